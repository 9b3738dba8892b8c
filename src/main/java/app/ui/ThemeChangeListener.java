package app.ui;

import lib3c.ui.shortcuts.lib3c_shortcut_create;

/**
 * Takes the colour picked for the shortcut icons and rebuilds the list with it.
 */
public final class ThemeChangeListener implements ColorPickerDialog.ColorCallback {
    public final lib3c_shortcut_create activity;

    public ThemeChangeListener(lib3c_shortcut_create activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorChanged(int color) {
        activity.themeId = color;
        activity.onItemSelected(null, activity.themeIndex);
    }
}
