/*
 * Turns the typed name into an entry in the folder that holds parentDir, and reports it to the
 * copy task unless that entry already exists.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 *	Handles the OK button of the file name input dialog.
 */
public final class RenameClickListener implements DialogInterface.OnClickListener {
	public final FileCopyTask browser;
	public final FileEntry parentDir;
	public final EditText nameField;
	public final AlertDialog dialog;

	public RenameClickListener(FileCopyTask browser, FileEntry parentDir, EditText nameField, AlertDialog dialog) {
		this.browser = browser;
		this.parentDir = parentDir;
		this.nameField = nameField;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Example: parentDir /a/b with name c gives /a/c.
		FileEntry target = FileFactory.openSource(parentDir.getParent() + "/" + nameField.getText().toString());
		// A name already in use gives a null result.
		if (target.exists()) {
			dialog.dismiss();
			browser.setResult(null);
			return;
		}
		dialog.dismiss();
		browser.result = target;
		// Set last, after result has been assigned.
		browser.resultReady = true;
	}
}
