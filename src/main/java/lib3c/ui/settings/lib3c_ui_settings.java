package lib3c.ui.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.ui.AppSettings;
import app.ui.BaseActivity2;
import app.ui.HeaderFragmentRunnable;
import app.ui.HueDrawables;
import app.ui.LimitPolicy;
import app.ui.SettingsChangeListener;
import app.ui.UiUtils;

import ccc71.um.R;

import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.fragments.lib3c_header_fragment;

/**
 * Settings screen: the header list (lib3c_header_fragment) and the selected page side by side on
 * large screens, otherwise one above the other on a back stack. Paid entries stay disabled unless
 * owned.
 */
public class lib3c_ui_settings extends BaseActivity2 implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    public final Preference.OnPreferenceChangeListener preferenceChangeListener = new SettingsChangeListener(this);

    /**
     * Drops the cached theme drawables and recreates the app's activities (this one included) so
     * they reload resources.
     */
    public static void clearCaches(Context context) {
        HueDrawables.clearCache(context);
        lib3c_activity_control.recreateActivities();
    }

    public void clearCache() {
        clearCaches(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(UiUtils.getThemeStyle());
        super.onCreate(savedInstanceState);

        boolean twoPane = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        LinearLayout layout = new LinearLayout(this);
        if (twoPane) {
            FrameLayout header = new FrameLayout(this);
            header.setId(R.id.settings_header);
            layout.addView(header, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.settings_container);
        layout.addView(container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        setContentView(layout);
        UiUtils.resetSettingsTitle(this);

        // no state is saved (BaseActivity2): the page shown last is named in the intent
        lib3c_header_fragment headers = new lib3c_header_fragment();
        getSupportFragmentManager().beginTransaction().replace(twoPane ? R.id.settings_header : R.id.settings_container, headers).commit();

        // a page named by the caller, else the first header's page next to the list
        String name = getIntent().getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT);
        if (name != null) {
            try {
                showPage(getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name));
            } catch (Exception e) {
                Log.w("3c.ui", "Cannot open settings page " + name, e);
            }
        } else if (twoPane) {
            new Handler().post(new HeaderFragmentRunnable(this, headers));
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        if (pref.getFragment() == null)
            return false;
        Fragment page = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        page.setArguments(pref.getExtras());
        showPage(page);
        return true;
    }

    /**
     * Shows page in the content pane; without a header pane it goes on the back stack.
     */
    public void showPage(Fragment page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, page, page.getClass().getSimpleName());
        if (findViewById(R.id.settings_header) == null)
            transaction.addToBackStack(null);
        transaction.commit();
        getIntent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getClass().getName());
    }

    /**
     * Removes the preference (or, when null, the one with key keyId) from wherever it sits under
     * group.
     */
    public boolean removePreferenceRecursive(PreferenceGroup group, int keyId, Preference pref) {
        if (pref == null)
            pref = group.findPreference(getString(keyId));
        return pref != null && pref.getParent() != null && pref.getParent().removePreference(pref);
    }

    /**
     * Sets listener on the preference with key keyId; while proId is not owned, the preference is
     * disabled and names the purchase it needs.
     */
    public void disableProPreference(PreferenceScreen ps, int keyId, String proId, Preference.OnPreferenceChangeListener listener) {
        Preference pref = ps.findPreference(getString(keyId));
        if (pref == null)
            return;
        pref.setOnPreferenceChangeListener(listener);
        if (proId != null && !AppSettings.isPurchased(this, proId)) {
            pref.setEnabled(false);
            pref.setSummary(LimitPolicy.getLabel(this, proId));
        }
    }
}
