package app.ui;

/**
 * Keeps the calls still pending on an API connection; a call attaches itself when queued.
 */
public class ResultTracker {
}
