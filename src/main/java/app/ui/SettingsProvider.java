package app.ui;

import android.content.Context;

/**
 * What the app adds to the shared settings screens: the settings activity and headers, support
 * files, imported settings, widget export and cache reset.
 */
public interface SettingsProvider {
    void addSupportFiles(Context context, SupportFileSet files, String version, MarkerInterface markers);

    Class<?> getSettingsActivity();

    void updateImportedSettings(Context context, String setting, String value);

    int getHeaderId();

    void clearCache(Context context);

    void exportWidgets(Context context);
}
