/*
 * Preference click handler that resets the navigation bar layout. It clears the hidden-items list,
 * zeroes the stored item positions, applies the change, clears the settings cache and shows a
 * success toast.
 */
package app.ui;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class NavBarResetClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings settings;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_ui_settings settings2 = settings;
        int generalFlag = lib3c_general_fragment.flags;
        int defaultPosition = NavDrawerAdapter.DEFAULT_POSITION;
        SharedPreferences.Editor editor = Prefs.openEditor();
        // The cast requires Prefs.openEditor to return a PrefsEditor, and any other editor type
        // throws ClassCastException.
        PrefsEditor prefsEditor = (PrefsEditor) editor;
        prefsEditor.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
        prefsEditor.putInt("PREFS.NAV.BAR.ITEM.POSITIONS", 0);
        Prefs.applyEditor(editor);
        // The cache is cleared only after the editor has been applied.
        settings2.clearCache();
        UiUtils.showToastResId(settings2, R.string.text_op_success, false);
        // Returning true marks the click as handled.
        return true;
    }

    public NavBarResetClickListener(lib3c_ui_settings settings2) {
        this.settings = settings2;
    }
}
