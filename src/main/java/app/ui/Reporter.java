package app.ui;

/**
 * Passes a state record to its listeners.
 */
public interface Reporter {
    void notifyListeners(ResultRecord record);
}
