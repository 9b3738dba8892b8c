/*
 * Callbacks a file browser uses to report a pick or a cancel and to get entry icons.
 */
package lib3c.ui.browse;

import app.ui.FileEntry;

public interface ilib3c_ui_browse_listener {
	void onSelected(FileEntry file);
	void onCancelled();
	int getIcon(FileEntry file);
}
