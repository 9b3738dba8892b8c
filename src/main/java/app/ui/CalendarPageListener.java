package app.ui;

/**
 * Told when the calendar moves to another month page.
 */
public interface CalendarPageListener {
    void updateNavigationArrows();
}
