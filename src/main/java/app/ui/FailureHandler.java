/*
 * Acts as an ErrorCallback for a settings screen: on any failure it first shows the op-failed
 * toast, then resets the preference stored under the given key.
 */
package app.ui;

import ccc71.um.R;

import lib3c.ui.settings.lib3c_ui_settings;

public final class FailureHandler implements ErrorCallback
{
    public final lib3c_ui_settings settings;
    public final String key;

    public FailureHandler(lib3c_ui_settings settings, String key)
    {
        this.settings = settings;
        this.key = key;
    }

    @Override
    public final void onFailure(Exception ex)
    {
        UiUtils.showToastResId(this.settings, R.string.text_op_failed, false);
        Prefs.resetPreference(this.settings, this.key);
    }
}
