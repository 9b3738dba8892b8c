/*
 * Searches a path for backups in the background, then hands the outcome to a callback once the
 * search completes.
 */
package app.ui;

public final class AsyncLoadTask extends BackgroundTask {
    public final ResultCallback callback;
    public FileEntry[] files;
    public final String path;

    public AsyncLoadTask(String path, ResultCallback callback) {
        super();
        this.path = path;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        this.files = new BackupFinder().findBackups(this.path, true);
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        FileEntry[] loaded = this.files;
        // Success needs a non-null, non-empty array; an empty result still passes the array along.
        this.callback.onResult(loaded != null && loaded.length != 0, loaded);
    }
}
