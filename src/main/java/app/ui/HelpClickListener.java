/*
 * Opens the help screen from a preference click inside the settings activity. It reuses a help
 * fragment already registered under its class's simple name, and otherwise creates one flagged as
 * in-app. The fragment goes into settings_container. The header's parent view decides whether a
 * back-stack entry is added.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class HelpClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_header_fragment headerFragment;

    public HelpClickListener(lib3c_header_fragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        final lib3c_header_fragment header = this.headerFragment;
        // The host activity must be a lib3c_ui_settings, or this cast throws.
        lib3c_ui_settings settings = (lib3c_ui_settings) header.getActivity();
        Bundle bundle = new Bundle();
        bundle.putBoolean("inapp", true);
        Fragment helpFragment = new lib3c_help_fragment();
        helpFragment.setArguments(bundle);
        String simpleName = lib3c_help_fragment.class.getSimpleName();
        // Fragments are tagged with their class's simple name when replaced below, so this lookup
        // finds a help fragment added by an earlier click.
        Fragment existingFragment = settings.getSupportFragmentManager().findFragmentByTag(simpleName);
        Log.w("3c.ui", "Existing fragment for tag " + simpleName + " = " + existingFragment);
        if (existingFragment != null) {
            helpFragment = existingFragment;
        }
        // in two-pane layout the help replaces the content without back stack entry
        if (((View) header.getView().getParent()).getId() == R.id.settings_header) {
            settings.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, helpFragment, helpFragment.getClass().getSimpleName()).commit();
            // Returning false reports the click as not consumed, so the Preference's own click
            // handling still runs afterwards.
            return false;
        }
        settings.getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, helpFragment, helpFragment.getClass().getSimpleName())
                .addToBackStack(null).setReorderingAllowed(true).commit();
        return false;
    }
}
