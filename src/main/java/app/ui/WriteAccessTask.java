/*
 * Checks in a background step whether a path on a listed storage root can be written, then asks in
 * the UI step for the access that is missing. doInBackground resolves the path, defaulting to the
 * default storage directory, and finds the first storage root that contains it. Only for such a
 * root does it probe by creating, writing and deleting a test directory and file. It leaves the
 * outcome in checkResult and accessGranted, which onPostExecute reads. onPostExecute does nothing
 * when access was granted. Otherwise it tries the all-files access settings on newer platforms,
 * then either a runtime permission request or a yes/no dialog wired to a SafPermissionRequest.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import ccc71.um.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Task to verify we have write permission to the filesystem
 *
 */
public final class WriteAccessTask extends BackgroundTask
{
    /**
     * Activity associated to this task
     */
    public final Activity activity;
    /**
     * The path to check
     */
    public final String path;
    /**
     * String resource of the grant prompt, also passed on with the permission request
     */
    public final int requestCode;
    /**
     * Code passed on with the grant and permission requests
     */
    public final int grantCode;
    /**
     * The result of the check, -1 when no grant is needed
     */
    public int checkResult = -1;
    /**
     * Do we have write access ?
     */
    public boolean accessGranted = true;
    /**
     * Path being verified, the default storage path when none was given
     */
    public String currentPath;

    /**
     * Create the task
     *
     * @param path           the path to verify
     * @param activity       the Activity for request
     * @param requestCode    the string resource of the grant prompt
     * @param grantCode      the grant code
     */
    public WriteAccessTask(String path, Activity activity, int requestCode, int grantCode)
    {
        this.path = path;
        this.activity = activity;
        this.requestCode = requestCode;
        this.grantCode = grantCode;
        // currentPath starts as the given path and stays null until doInBackground fills it with
        // the default directory.
        currentPath = path;
    }

    /** {@inheritDoc} */
    @Override
    public Object doInBackground(Object[] params)
    {
        if (currentPath == null)
            currentPath = StoragePaths.getDefaultDirectory(activity.getApplicationContext()).getPath();

        Context context = activity.getApplicationContext();
        String path = currentPath;
        // cleanup path
        FileEntry fp = FileFactory.openSource(path);
        // The canonical path has /emulated/legacy replaced by /emulated/0, so
        // /storage/emulated/legacy/Download is probed as /storage/emulated/0/Download, and the
        // probe targets the _.test_directory child of that folder.
        String cleanPath = fp.getCanonicalPath().replace("/emulated/legacy", "/emulated/0");
        fp = FileFactory.openSource(cleanPath + "/_.test_directory");
        // index of the SD card holding the path, -1 when not on SD or when write access works
        int ret;
        // Only paths starting with / are probed; any other path ends with ret -1 and counts as
        // writable.
        if (fp.getPath().startsWith("/"))
        {
            Log.d("3c.ui", StringUtils.startBuilder("Verifying write access to ").append(fp.getDisplayPath()).append(" (").append(path).append(")").toString());
            // loading all existing SD cards
            ArrayList<String> folders = new ArrayList<>();
            ArrayList<String> sd = new ArrayList<>();
            ArrayList<String> removable = new ArrayList<>();

            Context appContext = context.getApplicationContext();
            folders.clear();
            folders.addAll(Arrays.asList(StorageUtils.getStoragePaths(appContext)));

            String[] folderArray = folders.toArray(new String[0]);
            ret = -1;
            // The index of the first root in StorageUtils' list that prefixes the probe path
            // becomes ret, so the order of that list decides which index is reported.
            for (int index = 0; index < folderArray.length; index++)
            {
                String folder = folderArray[index];
                Log.d("3c.ui", "Verify write access for SD card:" + folder);
                if (fp.getPath().startsWith(folder))
                {
                    ret = index;
                    break;
                }
            }

            // A path under no listed root skips the probe and keeps ret at -1, which counts as
            // granted.
            if (ret == -1)
            {
                Log.d("3c.ui", "Not on SD card, no need to verify write access");
            }
            else
            {
                // now verify if we can use the file system
                boolean ok;

                // verify we can delete
                if (fp.exists())
                {
                    // A test directory left from an earlier run is deleted first; if that delete
                    // fails, ok stays false and every later step is skipped.
                    ok = fp.delete();
                    StringUtils.appendPathAndLog(fp, StringUtils.startBuilder("Deleted existing test directory "), " ok: ", ok, "3c.ui");
                }
                else
                {
                    ok = true;
                }

                // verify we can create a directory
                if (ok)
                {
                    ok = fp.mkdirs(false);
                    StringUtils.appendPathAndLog(fp, StringUtils.startBuilder("Created temp directory "), " ok: ", ok, "3c.ui");
                }

                // now verify that directory exists
                if (ok)
                {
                    // Checking exists() after mkdirs means that a create call which reports
                    // success without a visible directory still fails the probe.
                    ok = fp.exists();
                    StringUtils.appendPathAndLog(fp, StringUtils.startBuilder("Checked temp directory "), " ok: ", ok, "3c.ui");
                }

                // try to write a file in it !
                FileEntry fe = ChildFileFactory.create(fp.getPath(), "_.test_file");
                if (ok)
                {
                    // A null stream is the only failure signal here. When a stream opens, one byte
                    // is written and the stream is closed, with any IOException ignored, so a
                    // write or close error leaves ok unchanged.
                    OutputStream fos = fe.openOutputStream();
                    ok = fos != null;
                    StringUtils.appendPathAndLog(fe, StringUtils.startBuilder("Created temp file "), " ok: ", ok, "3c.ui");

                    // clean up
                    if (fos != null)
                    {
                        try
                        {
                            fos.write(0);
                            fos.close();
                        }
                        catch (IOException ignored)
                        {
                        }
                    }

                    // delete test file
                    if (ok)
                    {
                        ok = fe.delete();
                        StringUtils.appendPathAndLog(fe, StringUtils.startBuilder("Deleted temp file "), " ok: ", ok, "3c.ui");
                    }

                    if (!ok)
                    {
                        // After a failed file step the directory is deleted without checking the
                        // result, so the probe still tries to remove it.
                        fp.delete();
                        Log.d("3c.ui", "Deleted temp directory " + fp.getPath() + " NOK");
                    }
                }

                // delete test dir
                if (ok)
                {
                    ok = fp.delete();
                    StringUtils.appendPathAndLog(fp, StringUtils.startBuilder("Deleted temp directory "), " ok: ", ok, "3c.ui");
                }

                // At this stage, if !ok then we would like to trigger a grant
                Log.d("3c.ui", "Verify write access: " + ok + " / " + ret);
                // A fully successful probe resets ret to -1, while a failed one keeps the root
                // index: a path on the second listed root whose directory cannot be created leaves
                // checkResult 1 and accessGranted false.
                if (ok)
                    ret = -1;
            }
        }
        else
        {
            ret = -1;
        }
        checkResult = ret;
        // accessGranted is true exactly when ret is -1, so checkResult holds a root index only
        // after a failed probe.
        accessGranted = ret == -1;

        Log.d("3c.ui", StringUtils.startBuilder("Verifying write access to ").append(currentPath).append(" (").append(accessGranted).append(" - ").append(checkResult).append(")").toString());

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void onPostExecute(Object result)
    {
        if (!accessGranted)
        {
            // check for android.permission.MANAGE_EXTERNAL_STORAGE
            if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.R))
            {
                // On R and later, an app that already has external storage manager access stops
                // here with no prompt.
                if (Environment.isExternalStorageManager())
                    return;

                Log.d("3c.ui", "Checking for permission android.permission.MANAGE_EXTERNAL_STORAGE");
                boolean gotIt = false;
                try
                {
                    //check manifest for permission
                    PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                    // The settings screen is tried only when the manifest requests
                    // MANAGE_EXTERNAL_STORAGE. Any lookup error, including a null
                    // requestedPermissions array, is caught and leaves gotIt false.
                    for (String perm : pi.requestedPermissions)
                    {
                        if (perm.equals("android.permission.MANAGE_EXTERNAL_STORAGE"))
                        {
                            gotIt = true;
                            break;
                        }
                    }
                }
                catch (Exception ignored)
                {
                }

                if (gotIt)
                {
                    Log.d("3c.ui", "Requesting permission android.permission.MANAGE_EXTERNAL_STORAGE");
                    try
                    {
                        // The package-specific settings screen is tried first and the general
                        // all-files screen second. A successful start returns; only when both
                        // throw is the error logged and the permission checks below run.
                        activity.startActivity(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION").setData(Uri.parse("package:" + activity.getPackageName())));
                        return;
                    }
                    catch (Exception ignored)
                    {
                    }
                    try
                    {
                        activity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                        return;
                    }
                    catch (Exception e)
                    {
                        Log.e("3c.ui", "Cannot gain permission android.permission.MANAGE_EXTERNAL_STORAGE");
                    }
                }
            }

            // Runtime permissions are requested below LOLLIPOP, or when WRITE_EXTERNAL_STORAGE is
            // not held and the platform is below Q or uses legacy storage. Otherwise the grant
            // dialog is shown; for example, on Q without the permission and without legacy
            // storage, the dialog path runs.
            if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) || (activity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED &&
                    (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.Q) || Environment.isExternalStorageLegacy())))
            {
                UiUtils2.requestPermissions(activity, null, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode, grantCode);
            }
            else
            {
                Log.d("3c.ui", StringUtils.startBuilder("Verifying write access to ").append(currentPath).append(" requesting grant now!").toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    Log.d("3c.ui", "Verifying write access to " + currentPath + " requesting grant now from " + activity + " (" + activity.isFinishing() + ")");
                    // The prompt is the requestCode string formatted with currentPath, with a
                    // SafPermissionRequest for that path and grantCode as its handler; the dialog
                    // cannot be dismissed by back or an outside touch.
                    YesNoDialog yesNo = new YesNoDialog(activity, activity.getString(requestCode, currentPath), new SafPermissionRequest(currentPath, activity, grantCode), false, false);
                    yesNo.dialog.setCancelable(false);
                    yesNo.dialog.setCanceledOnTouchOutside(false);
                }
                else
                {
                    new YesNoDialog(activity, R.string.yes_no_remove_sd_protection, null);
                }
            }
        }
    }
}
