/*
 * Loads one app entry's icon from the adapter's icon database as a background task, stores it on
 * the entry, and then puts it into the given image view.
 */
package app.ui;

import androidx.appcompat.widget.AppCompatImageView;

import lib3c.ui.select_apps.apps_selection;

public class AppIconLoader extends BackgroundTask {
    public final apps_selection.AppAdapter selection;
    public final apps_selection.AppEntry app;
    public final AppCompatImageView imageView;

    public AppIconLoader(apps_selection.AppAdapter selection, apps_selection.AppEntry app, AppCompatImageView imageView) {
        this.selection = selection;
        this.app = app;
        this.imageView = imageView;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // With no database the icon field keeps its previous value, possibly null.
        if (selection.database != null)
            app.icon = selection.database.getIcon(app.appInfo.packageName, PackageUtils.getApkPath(app.appInfo));
        return null;
    }

    @Override
    public void onPostExecute(Object param) {
        // Shows whatever doInBackground left in app.icon; a null drawable clears the view.
        imageView.setImageDrawable(app.icon);
    }
}
