package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import ccc71.um.R;

/**
 * Labels for the package(s) of a limit: one name, or several joined with "|" as apps_selection
 * returns them.
 */
public class AppListFormatter {
    // An app that is not installed shows its package name.
    public static String getAppName(Context context, String pkg) {
        ApplicationInfo info = pkg == null ? null : PackageUtils.getAppInfo(context, pkg);
        return info != null ? PackageUtils.getAppLabel(context, info) : pkg;
    }

    // No package gives the "select apps" prompt; several give their labels joined with ", ".
    public static String getAppsLabel(Context context, String packages) {
        if (packages == null || packages.length() == 0)
            return context.getString(R.string.text_select_app);
        StringBuilder label = new StringBuilder();
        for (String pkg : packages.split("\\|")) {
            if (label.length() != 0) label.append(", ");
            label.append(getAppName(context, pkg));
        }
        return label.toString();
    }
}
