/*
 * Shared listener that stores the inverse of the checkbox, so checking it turns keep-informed off.
 * The same log line is written for every change, checked or not.
 */
package app.ui;

import android.util.Log;
import android.widget.CompoundButton;

import lib3c.ui.settings.activities.lib3c_versioning;

public final class KeepInformedListener implements CompoundButton.OnCheckedChangeListener {
    public static final KeepInformedListener instance = new KeepInformedListener();

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.v("app.ui", "User no longer wants to be informed about version information");
        lib3c_versioning.setKeepInformed(!isChecked);
    }
}
