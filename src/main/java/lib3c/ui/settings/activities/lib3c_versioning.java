/*
 * Decides whether to show a version notice after an update, and shows it as a dialog-themed
 * activity. shouldShowVersioning compares the version stored under KEY_INSTALLED_VERSION with the
 * running versionName and checks the keep-informed preference. The activity stores the running
 * version as soon as it is created, so each new version is announced once. Its check box writes
 * the preference, and the donate button is hidden when the launch asks for that.
 */
package lib3c.ui.settings.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppSettings;
import app.ui.FinishClickListener;
import app.ui.KeepInformedListener;
import app.ui.Prefs;
import app.ui.UiUtils;
import app.ui.VersionClickListener;
import app.ui.VersioningLinkClickListener;

import ccc71.um.R;

import lib3c.lib3c;

/**
 * Tells which version is installed after an update, with a link to the changes. Remembers the
 * version it was shown for, and whether the user wants to see it again.
 */
public class lib3c_versioning extends AppCompatActivity {
    public static final String KEY_INSTALLED_VERSION = "versioning.installed";
    public static final String KEY_KEEP_INFORMED = "versioning.keep.informed";

    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The version last recorded by setInstalledVersion, else the running one.
     */
    public static String getInstalledVersion() {
        String version = Prefs.getString(KEY_INSTALLED_VERSION, null);
        // With nothing stored, the running version is used, so a first install compares equal and
        // shows nothing.
        return version != null ? version : getCurrentVersion(lib3c.getAppContext());
    }

    public static void setInstalledVersion(Context context) {
        Prefs.putString(KEY_INSTALLED_VERSION, getCurrentVersion(context));
    }

    public static void setKeepInformed(boolean keepInformed) {
        Prefs.applyEditor(Prefs.openEditor().putBoolean(KEY_KEEP_INFORMED, keepInformed));
    }

    public static boolean isKeepInformed() {
        // Defaults to true, so a user who never touched the box keeps seeing the notice.
        return Prefs.getSharedPreferences().getBoolean(KEY_KEEP_INFORMED, true);
    }

    /**
     * True after an update (not a first install) to a version not shown yet, unless the user opted
     * out.
     */
    public static boolean shouldShowVersioning(Context context) {
        Prefs.initPrefs(context);
        String installed = getInstalledVersion();
        // Example: stored "1.2", running "1.3" and the preference unset give true; once onCreate
        // stores "1.3", the same check gives false.
        return installed != null && !installed.equals(getCurrentVersion(context)) && isKeepInformed();
    }

    public static void showVersioning(Context context, boolean showDonate) {
        Intent intent = new Intent(context, lib3c_versioning.class);
        intent.putExtra("show_donate", showDonate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is built.
        setTheme(UiUtils.getDialogThemeStyle());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_versioning);
        setTitle(R.string.label_support_version);
        // Recorded at creation, so the notice counts as seen even if the user leaves without
        // pressing OK.
        setInstalledVersion(this);

        ((TextView) findViewById(R.id.versioning_text)).setText(getString(R.string.text_versioning, getCurrentVersion(this)));
        CheckBox hide = findViewById(R.id.versioning_hide);
        // The box means "hide", so it is checked when keep-informed is off.
        hide.setChecked(!isKeepInformed());
        hide.setOnCheckedChangeListener(KeepInformedListener.instance);
        findViewById(R.id.button_changes).setOnClickListener(new VersioningLinkClickListener(this));
        findViewById(R.id.button_ok).setOnClickListener(new FinishClickListener(this));
        // A missing extra counts as true, so only an explicit false hides the donate button.
        if (getIntent().getBooleanExtra("show_donate", true))
            findViewById(R.id.button_donate).setOnClickListener(new VersionClickListener(this, AppSettings.getInAppIDs()));
        else
            findViewById(R.id.button_donate).setVisibility(View.GONE);
    }
}
