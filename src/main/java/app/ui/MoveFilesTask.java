/*
 * Background task that lists the target entry's children off the main thread. When it completes,
 * it starts a parallel FileCopyTask over those entries together with the source entry, labelled as
 * moving.
 */
package app.ui;

import android.app.Activity;

import ccc71.um.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class MoveFilesTask extends BackgroundTask
{
  public final Activity activity;
  public ArrayList<FileEntry> fileList;
  public FileEntry[] sourceFiles;
  public final FileEntry sourceFile;
  public final FileEntry targetFile;

  // === Instance initialisers ===
  { fileList = new ArrayList(); }

  // == Constructors ===
  public MoveFilesTask(FileEntry source, FileEntry target, Activity activity) {
    this.sourceFile = source;
    this.targetFile = target;
    this.activity = activity;
  }

  // final doInBackground(Object...) implementation
  @Override
  public final Object doInBackground(Object[] params) {
    sourceFile.canAccess();
    sourceFiles = targetFile.listEntries();
    return null;
  }

  // final onPostExecute(Object) implementation
  @Override
  public final void onPostExecute(Object result) {
    // A null listing starts no copy at all.
    if (sourceFiles != null) {
      this.fileList.addAll(Arrays.asList(sourceFiles));

      // Resets the shared overwrite-all and skip-all choices before the copy begins, so answers
      // given in an earlier copy do not carry over.
      UiUtils2.overwriteAll = false;
      UiUtils2.skipAll = false;
      (new FileCopyTask(activity, activity.getString(R.string.text_moving), R.drawable.flat_share, fileList, sourceFile, false, null))
                .executeParallel(new Void[0]);
    }
  }
}
