/*
 * Checks in the background whether a storage path can actually be listed, then asks for permission
 * on the UI side if it cannot. doInBackground resolves the path, finds the storage volume that
 * contains it and, for a local path on such a volume, sets readable from the directory listing.
 * onPostExecute reads that shared flag afterwards. A path outside every volume, or not backed by a
 * local file, leaves readable true, so no request is made.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ccc71.um.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission check
 */

public final class StoragePermissionCheckTask extends BackgroundTask {
    public final Activity activity;
    public final FilterFragment callback;
    public final int requestCode;
    public final String path;
    public boolean readable = true;
    public String storageRoot;

    // Constructor
    public StoragePermissionCheckTask(String path, Activity activity, FilterFragment callback, int requestCode) {
        this.path        = path;
        this.activity    = activity;
        this.callback    = callback;
        this.requestCode = requestCode;
    }

    // Actual work
    @Override
    public Object doInBackground(final Object[] params) {
        // The path is canonicalized first and then the legacy emulated mount is mapped onto the
        // user 0 mount, so "/storage/emulated/legacy/DCIM" is checked as
        // "/storage/emulated/0/DCIM".
        final FileEntry dir = FileFactory.openSource(FileFactory.openSource(path).getCanonicalPath().replace("/emulated/legacy", "/emulated/0"));
        Log.d("3c.ui", "Verifying read access to " + dir.getPath() + " (" + path + ")");
        final Context context = activity.getApplicationContext();
        final List<String> storagePaths = new ArrayList<>();
        final List<File> storageVolumes = new ArrayList<>();
        final List<String> filteredStorageVolumes = new ArrayList<>();
        final Context appContext = context.getApplicationContext();
        filteredStorageVolumes.clear();
        filteredStorageVolumes.addAll(Arrays.asList(StorageUtils.getStoragePaths(appContext)));
        final String[] paths = filteredStorageVolumes.toArray(new String[0]);
        for (final String s0 : paths) {
            final String sx = FileFactory.openSource(s0).getCanonicalPath();
            // This is a prefix match on canonical paths. The first volume, in the order returned
            // by getStoragePaths, that prefixes the directory wins, and storageRoot keeps that
            // volume's original string.
            if (dir.getCanonicalPath().startsWith(sx)) {
                storageRoot = s0;
                break;
            }
        }

        if (storageRoot == null) {
            Log.w("3c.ui", "NOT Verifying read access to non-SD path " + dir.getDisplayPath());
        } else if (dir.toFile() == null) {
            Log.w("3c.ui", "NOT Verifying read access to non-local path " + dir.getDisplayPath());
        } else {
            final RootAwareFile file = (RootAwareFile) dir;
            readable = file.isDirectory();
            final String[] list = file.listNames();
            Log.v("3c.ui", "verify read access: " + list.length);
            // An empty listing counts as unreadable, so an empty directory also triggers a
            // permission request.
            readable = list.length != 0;
        }
        return null;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onPostExecute(final Object continueTask) {
        // Only an unreadable result requests read and write external storage, and requestCode is
        // passed along with the callback when one was given.
        if (!readable) {
            if (callback != null) {
                UiUtils2.requestPermissions(activity, callback, new String[] {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, R.string.permission_read_external, requestCode);
            } else {
                UiUtils2.requestPermissions(activity, null, new String[] {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, R.string.permission_read_external, requestCode);
            }
        }
    }
}
