/*
 * Abstract browse listener whose final getIcon returns menu_explore for every entry.
 */
package app.ui;

import ccc71.um.R;

import lib3c.ui.browse.ilib3c_ui_browse_listener;

public abstract class DefaultBrowseListener implements ilib3c_ui_browse_listener {
    @Override
    public final int getIcon(FileEntry entry) {
        return R.drawable.menu_explore;
    }
}
