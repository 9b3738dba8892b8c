package app.ui;

/**
 * Base of the dialog redirects (IntentLaunch).
 */
public abstract class ra {
}
