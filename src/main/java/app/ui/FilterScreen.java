package app.ui;

/**
 * A screen whose fragments share one filter and one search history, kept under its screen id.
 */
public interface FilterScreen {
    String getScreenId();
}
