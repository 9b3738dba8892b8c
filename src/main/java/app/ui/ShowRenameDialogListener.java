/*
 * Click listener that opens a rename dialog for a file. The dialog has an edit box prefilled with
 * the current name, a folder or file title, and Cancel and OK buttons. OK passes the edited text
 * to a RenameClickListener, and cancelling goes to a DialogCancelListener. Both listeners are
 * given the copy task and the outer dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_edit_text;

public final class ShowRenameDialogListener implements View.OnClickListener
{
  public final FileCopyTask handler;
  public final Activity activity;
  public final FileEntry file;
  public final AlertDialog dialog;

  public ShowRenameDialogListener(FileCopyTask handler, Activity activity, FileEntry file, AlertDialog dialog) {
    this.handler = handler;
    this.activity = activity;
    this.file = file;
    this.dialog = dialog;
  }

  // final onClick(View) implementation
  @Override
  public final void onClick(View v) {
    FileCopyTask handler = this.handler;
    Activity activity = this.activity;
    FileEntry file = this.file;
    AlertDialog dialog = this.dialog;

    EditText editText = new lib3c_edit_text(activity);
    editText.setText(file.getName());
    // The visible-password variation with no suggestions stops the keyboard from autocorrecting or
    // capitalising the file name.
    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    DialogBuilder builder = UiUtils2.createDialog(activity);
    builder.setTitle(file.isDirectory() ? R.string.title_rename_folder : R.string.title_rename_file);
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.setCancelable(true);
    builder.setView(editText);
    builder.setPositiveButton(android.R.string.ok, new RenameClickListener(handler, file, editText, dialog));
    builder.setOnCancelListener(new DialogCancelListener(handler, dialog));
    builder.show(true);
    // Selects all the text after the dialog is shown, so typing replaces the old name.
    UiUtils.selectAllText(handler.context, editText);
  }
}
