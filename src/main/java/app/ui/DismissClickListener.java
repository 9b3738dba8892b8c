package app.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismisses the dialog and hands the chosen entry to the copy task. selectionMade is set last,
 * after selectedEntry.
 */
public final class DismissClickListener implements View.OnClickListener
{
	public final FileCopyTask controller;
	public final AlertDialog dialog;
	public final FileEntry entry;
	
	public DismissClickListener(FileCopyTask controller, AlertDialog dialog, FileEntry entry) {
		this.controller = controller;
		this.dialog = dialog;
		this.entry = entry;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		UiUtils2.skipAllExisting = true;
		controller.selectedEntry = entry;
		controller.selectionMade = true;
	}
	
}
