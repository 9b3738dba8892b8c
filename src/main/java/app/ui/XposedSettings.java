package app.ui;

/**
 * Background check of the Xposed set-up: enabled when Xposed is installed, pending while the app
 * sits on SD card and can't use it yet.
 */
public abstract class XposedSettings extends BackgroundTask<Void, Void, Void> {
    public boolean enabled;
    public boolean pending;
}
