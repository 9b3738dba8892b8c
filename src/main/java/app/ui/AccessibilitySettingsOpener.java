/*
 * Works as a yes/no dialog callback: a positive answer opens the system accessibility settings
 * screen, and if starting that activity throws, a not-available dialog is shown instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import ccc71.um.R;

public final class AccessibilitySettingsOpener implements YesNoDialog.Callback {
    public final Activity activity;

    public AccessibilitySettingsOpener(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(boolean z) {
        if (z) {
            try {
                this.activity.startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 0);
            } catch (Exception unused) {
                new YesNoDialog(this.activity, R.string.text_not_available, null, false, false);
            }
        }
    }
}
