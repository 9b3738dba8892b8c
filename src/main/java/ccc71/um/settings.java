package ccc71.um;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * The app's settings screen (named by lib3c_app_settings and the settings shortcut).
 */
public class settings extends lib3c_ui_settings {
}
