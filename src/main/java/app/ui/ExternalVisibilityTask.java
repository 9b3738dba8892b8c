/*
 * Checks off the UI thread whether the dialog's package has a folder under /sdcard/Android/data.
 * If it does not, onPostExecute hides the passed views and refreshes the dialog's buttons.
 */
package app.ui;

import android.view.View;

/**
 * Hides the given buttons when the package has no external data folder.
 */
public final class ExternalVisibilityTask extends BackgroundTask {
    public final OpenAppDialog dialog;
    public View[] views;
    public boolean exists;

    public ExternalVisibilityTask(OpenAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The views arrive as the execute parameters and are kept for onPostExecute.
        views = (View[]) params;
        exists = FileFactory.openSource("/sdcard/Android/data/" + dialog.packageName).exists();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!exists) {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
            dialog.updateButtons();
        }
    }
}
