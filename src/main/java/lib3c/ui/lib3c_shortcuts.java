/*
 * Describes the launcher shortcuts this app offers. getAllShortcuts builds a fresh array of twelve
 * entries on each call. Ten open activities in other packages by component name, and two open this
 * app's usage manager and settings screens with their own icons and labels. The remaining methods
 * give fixed answers: each getShortcutFor lookup returns 0, every shortcut counts as usable, and
 * no activity start or result intent is provided.
 */
package lib3c.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.ui.AppPackages;
import app.ui.Shortcut;
import app.ui.ShortcutProvider;

import ccc71.um.R;
import ccc71.um.settings;

import lib3c.app.usage_manager.activities.usage_manager;

public class lib3c_shortcuts implements ShortcutProvider {
    /**
     * Ids must differ between shortcuts; 8, 10 and 13 are unused, and the external ids appear in
     * no numeric order in the array below.
     */
    private final static int SHORTCUT_MAIN = 0;
    private final static int SHORTCUT_SETTINGS = 1;
    private final static int SHORTCUT_EXTERNAL_TR = 2;
    private final static int SHORTCUT_EXTERNAL_E = 3;
    private final static int SHORTCUT_EXTERNAL_LR = 4;
    private final static int SHORTCUT_EXTERNAL_TE = 5;
    private final static int SHORTCUT_EXTERNAL_SB = 6;
    private final static int SHORTCUT_EXTERNAL_CPU = 7;
    private final static int SHORTCUT_EXTERNAL_BM = 9;
    private final static int SHORTCUT_EXTERNAL_BS = 11;
    private final static int SHORTCUT_EXTERNAL_KT = 12;
    private final static int SHORTCUT_EXTERNAL_TM = 14;

    @Override
    public Shortcut[] getAllShortcuts() {
        // External entries come first, each a component string made of package, slash and class
        // name. Only the task manager and task recorder entries also pass a 0, a display label and
        // an empty string. The last two entries use classes in this app, two string labels, and a
        // drawable together with its _light variant.
        return new Shortcut[]{
                new Shortcut(true, SHORTCUT_EXTERNAL_TM, AppPackages.tmPackage + "/lib3c.app.task_manager.activities.task_manager", 0, "Task Manager", ""),
                new Shortcut(true, SHORTCUT_EXTERNAL_TR, AppPackages.trPackage + "/lib3c.app.task_recorder.activities.recordings_list", 0, "Task Recorder", ""),
                new Shortcut(true, SHORTCUT_EXTERNAL_BM, AppPackages.bmwPackage + "/ccc71.at.activities.battery.at_batt_tabs"),
                new Shortcut(true, SHORTCUT_EXTERNAL_BS, AppPackages.bsPackage + "/ccc71.bs.bs_activity"),
                new Shortcut(true, SHORTCUT_EXTERNAL_CPU, AppPackages.cpuPackage + "/lib3c.app.cpu_manager.activities.cpu_tabs"),
                new Shortcut(true, SHORTCUT_EXTERNAL_KT, AppPackages.ktPackage + "/lib3c.app.kernel_tweaker.activities.at_tweaks"),
                new Shortcut(true, SHORTCUT_EXTERNAL_E, AppPackages.explorerPackage + "/lib3c.app.explorer.explorer"),
                new Shortcut(true, SHORTCUT_EXTERNAL_SB, AppPackages.sbPackage + "/ccc71.sb.activities.main"),
                new Shortcut(true, SHORTCUT_EXTERNAL_TE, AppPackages.tePackage + "/lib3c.app.terminal.activities.terminal"),
                new Shortcut(true, SHORTCUT_EXTERNAL_LR, AppPackages.lrPackage + "/lib3c.app.log_reader.logreader"),

                new Shortcut(true, SHORTCUT_MAIN, usage_manager.class, R.mipmap.ic_launcher, null, null, 0, R.string.activity_usage_manager, R.string.activity_task_manager, R.drawable.hardware_dock, R.drawable.hardware_dock_light),
                new Shortcut(true, SHORTCUT_SETTINGS, settings.class, R.drawable.shortcut_settings, null, null, 0, R.string.menu_settings, R.string.menu_settings, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light),
        };
    }

    /**
     * 0 is the id of SHORTCUT_MAIN, and every getShortcutFor method below returns it whatever the
     * feature.
     */
    public int getShortcutForAnalyzer() {
        return 0;
    }

    public int getShortcutForApps() {
        return 0;
    }

    public int getShortcutForCPU() {
        return 0;
    }

    public int getShortcutForFirewall() {
        return 0;
    }

    public int getShortcutForMain() {
        return 0;
    }

    @Override
    public int getShortcutForScheduler() {
        return 0;
    }

    public int getShortcutForTweaksMEM() {
        return 0;
    }

    public int getShortcutForTweaksSD() {
        return 0;
    }

    @Override
    public boolean isRequirementFullfilled(Context context, Shortcut shortcut) {
        // No check is made; the context and shortcut are ignored.
        return true;
    }

    @Override
    public boolean startActivityForResult(Activity caller, Shortcut shortcut) {
        // Returns false for every shortcut, and nothing is started here.
        return false;
    }

    @Override
    public Intent getIntentForResult(Context context, Shortcut shortcut, int shortcutId, Intent shortcutIntent, int shortcutIcon, int shortcutIconResource) {
        // No intent is built; null comes back for any arguments, shortcutIntent included.
        return null;
    }
}
