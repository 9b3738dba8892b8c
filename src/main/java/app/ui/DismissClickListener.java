package app.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * "No to all": dismisses the dialog and answers null, so this file and the later existing ones are
 * skipped. resultReady is set last, after result.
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
		UiUtils2.skipAll = true;
		controller.result = null;
		controller.resultReady = true;
	}
	
}
