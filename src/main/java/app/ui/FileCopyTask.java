/*
 * Copies or moves a list of FileEntry items into a destination folder on a background task, with
 * per-file progress and a prompt before overwriting. runInBackground refuses when source and
 * destination are the same folder, opens an unwritable local destination to mode 777 after
 * recording its info, tries renames when moving, copies when copying or when a rename fails,
 * deletes moved sources, then restores the recorded mode and owner. The outcome is left in
 * copySucceeded, pathNotFound and failedFiles, which reportResult turns into a listener call and a
 * toast after completion or cancellation.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import ccc71.um.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib3c.lib3c;

public final class FileCopyTask extends ProgressTask {
    /**
     * Read as FileEntry items; the parent of the first one is the base for every relative target
     * path. Folder contents are appended to this same list during copying, so the list passed in
     * grows.
     */
    public final ArrayList sourceFiles;
    public final FileEntry destinationFile;
    public String sourcePath;
    public String destinationPath;
    /**
     * May be null. Called with true and {source, target} after each rename or move, {target} after
     * a verified copy, {entry} after a deferred delete, and finally with copySucceeded and null.
     */
    public final AbstractCommandTask listener;
    public final boolean copyMode;
    /**
     * Starts true, so an empty source list reports success; later paths overwrite it.
     */
    public boolean copySucceeded = true;
    /**
     * Set only when source and destination resolve to the same folder, selecting the path error
     * toast.
     */
    public boolean pathNotFound = false;
    /**
     * Sources whose copy iteration ended unsuccessful; an empty list at the end means success.
     */
    public ArrayList<FileEntry> failedFiles = new ArrayList<>();

    public FileCopyTask(Object parent, String title, int operation, ArrayList files, FileEntry dest, boolean copy, AbstractCommandTask cmdTask) {
        super(parent, title, operation, false, true);
        this.sourceFiles = files;
        this.destinationFile = dest;
        this.copyMode = copy;
        this.listener = cmdTask;
    }

    @Override
    public void runInBackground() {
        // Returns before any path is read, leaving copySucceeded true.
        if (sourceFiles.size() == 0) {
            return;
        }
        sourcePath = ((FileEntry) sourceFiles.get(0)).getParentEntry().getAbsolutePath();
        destinationPath = destinationFile.getAbsolutePath();
        String sourceLabel = sourcePath;

        // When a path maps to a SAF document, its URI string is compared instead of the raw path;
        // the null checks fall back to the raw path.
        DocumentFile sourceDocument = StorageUtils.mapToSafDocument(this.context, sourceLabel);
        if (sourceDocument != null) {
            sourceLabel = sourceDocument.getUri().toString();
        }
        if (sourceLabel == null) {
            sourceLabel = sourcePath;
        }
        String destLabel = destinationPath;
        DocumentFile destDocument = StorageUtils.mapToSafDocument(this.context, destLabel);
        if (destDocument != null) {
            destLabel = destDocument.getUri().toString();
        }
        if (destLabel == null) {
            destLabel = destinationPath;
        }
        // Both labels are URL-decoded so escaped and plain forms compare equal, e.g. %2F becomes
        // /; an unsupported charset leaves the label undecoded.
        try {
            sourceLabel = URLDecoder.decode(sourceLabel, CompatUtils.defaultCharset().name());
        } catch (UnsupportedEncodingException ignored) {
        }
        try {
            destLabel = URLDecoder.decode(destLabel, CompatUtils.defaultCharset().name());
        } catch (UnsupportedEncodingException ignored) {
        }
        Log.v("3c.files", "Checking SAF source " + sourceLabel + " and destination " + destLabel);
        Log.v("3c.files", "Checking source " + sourcePath + " and destination " + destinationPath);
        // Copying a folder onto itself is rejected before anything is touched.
        if (sourcePath.equals(destinationPath) || sourceLabel.equals(destLabel)) {
            this.copySucceeded = false;
            this.pathNotFound = true;
            return;
        }

        Context applicationContext = this.activity.getApplicationContext();
        ArrayList<FileEntry> createdEntries = new ArrayList<>();
        ArrayList<FileEntry> pendingDeletes = new ArrayList<>();
        HashMap<String, DocumentFile> documentCache = StorageUtils.safDocumentCache;
        // One 64 KiB buffer is reused for every file passed to UiUtils2.copyFile.
        byte[] buffer = new byte[65536];
        boolean success;
        if (sourceFiles.size() != 0) {
            FileEntry first = (FileEntry) sourceFiles.get(0);
            // Targets are built by cutting basePath off each source path: with basePath /sdcard/a,
            // /sdcard/a/b/c.txt becomes /b/c.txt under targetPath. Sources outside basePath are
            // skipped in both loops.
            String basePath = first.getParentEntry().getPath();
            int baseLength = basePath.length();
            String targetPath = destinationFile.getAbsolutePath();
            Log.d("3c.ui", StringUtils.startBuilder("Copying/moving from ").append(first.getParentEntry().getDisplayPath()).append(" to ").append(destinationFile.getDisplayPath()).toString());
            // When the base and target paths match, control drops to the end and the task fails.
            if (!basePath.equals(targetPath)) {
                // remember the destination's permissions and owner, then open it up for writing
                String[] targetInfo;
                // Only a local destination that is not writable is recorded and given chmod 777,
                // passing lib3c.useRoot; a non-local entry opened from that path records nothing.
                if (destinationFile.isLocalFile() && !destinationFile.canWrite()) {
                    FileEntry target = FileFactory.openSource(targetPath);
                    if (!target.isLocalFile()) {
                        targetInfo = null;
                    } else {
                        String path = target.getPath();
                        String binaryPath = lib3c.binaryPath;
                        ArrayList info;
                        try {
                            // The info comes from a getinfo shell command or the native call; any
                            // throwable is logged and treated as no info.
                            if (lib3c.useShell()) {
                                info = lib3c.runmulti(new StringBuilder().append("getinfo ").append(path).toString());
                            } else {
                                info = lib3c.nativegetinfo(path);
                            }
                        } catch (Throwable e) {
                            StringUtils.logErrorWithCause("Failed to getinfo ", path, "3c.lib", e);
                            info = null;
                        }
                        if (info != null) {
                            targetInfo = (String[]) info.toArray(new String[0]);
                        } else {
                            targetInfo = null;
                        }
                        // Fewer than three fields become three nulls, so the restore step at the
                        // end, which needs field 0 for the mode and fields 1 and 2 for chown, is
                        // skipped.
                        if (targetInfo == null || targetInfo.length <= 2) {
                            targetInfo = new String[]{null, null, null};
                        }
                    }
                    lib3c.chmod(lib3c.useRoot, false, "777", targetPath);
                } else {
                    targetInfo = null;
                }

                // when moving, try a plain rename first
                boolean needsCopy;
                // The loop stops at the first failed rename, which sets needsCopy and sends the
                // whole list through the copy pass below.
                if (!copyMode) {
                    int count = sourceFiles.size();
                    needsCopy = false;
                    for (int i = 0; i < count && !needsCopy; i++) {
                        if (isCancelled()) {
                            this.copySucceeded = false;
                            return;
                        }
                        FileEntry source = (FileEntry) sourceFiles.get(i);
                        // Rename progress always uses type 3 with the size in KiB.
                        this.progressType = 3;
                        publishStepProgress((int) (source.length() / 1024L), 0, source.getDisplayPath());
                        publishItemProgress(count, i, null);
                        String path = source.getPath();
                        Log.d("3c.ui", "Checking file/folder " + path + " within " + basePath);
                        if (path.startsWith(basePath)) {
                            FileEntry target = ChildFileFactory.create(targetPath, path.substring(baseLength));
                            needsCopy = !source.renameTo(target);
                            // A successful rename is reported to the listener with the old and new
                            // entries.
                            if (!needsCopy && listener != null) {
                                listener.execute(true, new Object[]{source, target});
                            } else {
                                Log.d("3c.ui", StringUtils.startBuilder("Need to copy ").append(source.getDisplayPath()).append(": ").append(needsCopy).toString());
                            }
                        }
                    }
                } else {
                    needsCopy = false;
                }

                // The expansion loop re-reads the list size each pass, so appended children are
                // visited too and nested folders are flattened with every folder before its
                // contents.
                if (copyMode || needsCopy) {
                    // expand folders so that their content gets copied too
                    for (int i = 0; i < sourceFiles.size(); i++) {
                        FileEntry entry = (FileEntry) sourceFiles.get(i);
                        if (entry.isDirectory()) {
                            FileEntry[] children = entry.listEntries();
                            if (children != null) {
                                Collections.addAll(sourceFiles, children);
                            }
                        }
                    }
                    // Count is taken after expansion, so it includes every nested entry.
                    int count = sourceFiles.size();
                    success = true;
                    for (int i = 0; i < count; i++) {
                        if (isCancelled()) {
                            this.copySucceeded = false;
                            return;
                        }
                        FileEntry source = (FileEntry) sourceFiles.get(i);
                        // Files above 1 MiB report progress in KiB as type 3, smaller ones in
                        // bytes as type 2: a 5 MiB file reports 5120, a 500000-byte file 500000,
                        // keeping the value within int range.
                        if (source.length() > 1048576L) {
                            this.progressType = 3;
                            publishStepProgress((int) (source.length() / 1024L), 0, source.getDisplayPath());
                        } else {
                            this.progressType = 2;
                            publishStepProgress((int) source.length(), 0, source.getDisplayPath());
                        }
                        publishItemProgress(count, i, null);
                        String path = source.getPath();
                        Log.v("3c.ui", "Checking if " + path + " within " + basePath);
                        if (path.startsWith(basePath)) {
                            String targetFilePath = ChildFileFactory.combine(targetPath, path.substring(baseLength));
                            Log.v("3c.ui", "Creating dest path " + targetFilePath);
                            FileEntry target = FileFactory.openSource(targetFilePath);
                            Log.v("3c.ui", StringUtils.startBuilder("Created dest path ").append(target.getPath()).append(" as ").append(target).toString());
                            FileEntry targetParent = target.getParentEntry();
                            // Parent creation falls back in turn: mkdirs, then lib3c.makeDirs plus
                            // chmod 777, then a shell mkdir and chmod run with lib3c.useRoot; the
                            // shell step runs when mkdirs fails and either lib3c call fails.
                            if (!targetParent.exists() && !targetParent.mkdirs(false)
                                    && (!lib3c.makeDirs(targetParent.getPath()) || !lib3c.chmod(true, false, "777", targetParent.getPath()))) {
                                new ShellRunner(StringUtils.startBuilder("mkdir ").append(CompatUtils.quote(targetParent.getPath())).append("\nchmod 777 ")
                                        .append(CompatUtils.quote(targetParent.getPath())).append("\n").toString(), lib3c.useRoot).execute(15000);
                            }
                            // An existing file target is skipped under skipAll and overwritten
                            // directly under overwriteAll; otherwise awaitConfirmation is asked, a
                            // null answer skips the file, and the entry it returns is deleted
                            // before the copy.
                            if (!((BaseFileEntry) target).isDirectory() && target.exists()) {
                                if (UiUtils2.skipAll) {
                                    continue;
                                }
                                if (!UiUtils2.overwriteAll) {
                                    target = (FileEntry) awaitConfirmation(target);
                                    if (isCancelled()) {
                                        this.copySucceeded = false;
                                        return;
                                    }
                                    if (target == null) {
                                        continue;
                                    }
                                    if (!target.delete()) {
                                        Log.w("3c.ui", "Could not delete destination file!");
                                    }
                                }
                            }
                            Log.d("3c.ui", StringUtils.startBuilder("Copying ").append(source.getDisplayPath()).append(" to ").append(target.getDisplayPath()).toString());
                            // success combines this copy's result with the running value; the size
                            // checks below can override it.
                            success = UiUtils2.copyFile(applicationContext, source, target, this, buffer) & success;
                            // Entries created directly inside the destination folder are
                            // remembered so the restored mode and owner are applied to them as
                            // well.
                            if (target.getParentEntry().isSameFile(destinationFile)) {
                                createdEntries.add(target);
                            }
                            if (isCancelled()) {
                                this.copySucceeded = false;
                                return;
                            }
                            // A copy counts as good when the target exists and is a folder or has
                            // the source's length; a length mismatch is a failure unless the
                            // source is a zero-length VirtualBackend entry, which keeps the result
                            // from copyFile.
                            if (target.exists()) {
                                if (target.isDirectory() || target.length() == source.length()) {
                                    if (listener != null) {
                                        listener.execute(true, new Object[]{target});
                                    }
                                    success = true;
                                } else if (!(source.getFileSource() instanceof VirtualBackend) || source.length() != 0L) {
                                    Log.w("3c.ui", StringUtils.startBuilder("Failed to copy (different sizes) ").append(source.getDisplayPath()).append(" / ")
                                            .append(target.length()).append(" vs ").append(source.length()).toString());
                                    success = false;
                                }
                            } else {
                                Log.w("3c.ui", StringUtils.startBuilder("Failed to copy ").append(source.getDisplayPath()).toString());
                                success = false;
                            }
                            // After a good move step, local plain files are deleted at once;
                            // folders, non-local sources and files that refuse deletion are queued
                            // at the front of pendingDeletes. Since folders precede their contents
                            // in the list, front insertion puts contents before their folders when
                            // the queue is processed.
                            if (!copyMode && success) {
                                if (source.isLocalFile() && !source.isDirectory()) {
                                    Log.d("3c.ui", StringUtils.startBuilder("Deleting moved file ").append(source.getDisplayPath()).toString());
                                    if (!source.delete()) {
                                        Log.w("3c.ui", StringUtils.startBuilder("Failed to delete file ").append(source.getDisplayPath()).toString());
                                        pendingDeletes.add(0, source);
                                    } else if (listener != null) {
                                        listener.execute(true, new Object[]{source, target});
                                    }
                                } else {
                                    pendingDeletes.add(0, source);
                                }
                            }
                        }
                        if (!success) {
                            failedFiles.add(source);
                        }
                    }
                } else {
                    success = true;
                }

                // Queued entries fall back to lib3c.rm when delete fails, and the listener is
                // called for each whether or not removal worked.
                int deleteCount = pendingDeletes.size();
                for (int i = 0; i < deleteCount; i++) {
                    FileEntry entry = pendingDeletes.get(i);
                    Log.d("3c.ui", StringUtils.startBuilder("Deleting moved directory ").append(entry.getDisplayPath()).toString());
                    if (!entry.delete()) {
                        lib3c.rm(false, entry.getPath());
                    }
                    if (listener != null) {
                        listener.execute(true, new Object[]{entry});
                    }
                }

                // restore the destination's original permissions and owner
                if (targetInfo != null && targetInfo[0] != null) {
                    // The first nine characters of the recorded permission string give the mode as
                    // decimal digits read like octal: rwxr-x--- sums 400+200+100+40+10 to "750". A
                    // mode of 0 skips the restore; otherwise chmod and chown, passing
                    // lib3c.isRooted, apply to the destination and each created entry.
                    String permissions = targetInfo[0];
                    char[] flags = {'r', 'w', 'x', 'r', 'w', 'x', 'r', 'w', 'x'};
                    int[] values = {400, 200, 100, 40, 20, 10, 4, 2, 1};
                    int mode = 0;
                    for (int j = 0; j < 9; j++) {
                        if (j < permissions.length() && permissions.charAt(j) == flags[j]) {
                            mode += values[j];
                        }
                    }
                    if (mode != 0) {
                        lib3c.chmod(lib3c.isRooted(), false, String.valueOf(mode), targetPath);
                        lib3c.chown(lib3c.isRooted(), false, targetInfo[1], targetInfo[2], targetPath);
                        int createdCount = createdEntries.size();
                        for (int j = 0; j < createdCount; j++) {
                            String path = createdEntries.get(j).getPath();
                            lib3c.chmod(lib3c.isRooted(), false, String.valueOf(mode), path);
                            lib3c.chown(lib3c.isRooted(), false, targetInfo[1], targetInfo[2], path);
                        }
                    }
                }
                // Success means no source was recorded as failed.
                this.copySucceeded = failedFiles.size() == 0;
                return;
            }
        }
        // Reached only when the base path equals the target path.
        this.copySucceeded = false;
    }

    /**
     * Shows the overwrite prompt for one conflicting target, naming it, with six buttons: yes, yes
     * to all, no to all, rename, no and abort. Each button gets its own listener object built with
     * this task and the dialog, plus the file or the activity where needed.
     */
    @Override
    public void confirm(Activity ctx, Object item) {
        FileEntry result = (FileEntry) item;

        // creating yes/no dialog
        LayoutInflater inflater = ctx.getLayoutInflater();
        // Inflated with a null root, which the suppression covers.
        @SuppressLint("InflateParams")
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.at_explorer_confirm_copy, null, false);
        TextView name = layout.findViewById(R.id.info_name);
        name.setText(result.getName());
        DialogBuilder builder = UiUtils2.createDialog(ctx);
        builder.setView(layout);
        // Not cancelable, so back or an outside touch cannot close the prompt; only the buttons
        // can.
        builder.setCancelable(false);
        final AlertDialog alert = builder.show();
        Button button;
        button = layout.findViewById(R.id.button_yes);
        button.setOnClickListener(new YesClickListener(this, alert, result));
        button = layout.findViewById(R.id.button_yes_all);
        button.setOnClickListener(new ConfirmClickListener(this, alert, result));
        button = layout.findViewById(R.id.button_no_all);
        button.setOnClickListener(new DismissClickListener(this, alert, result));
        button = layout.findViewById(R.id.button_rename);
        button.setOnClickListener(new ShowRenameDialogListener(this, ctx, result, alert));
        button = layout.findViewById(R.id.button_no);
        button.setOnClickListener(new NoClickListener(this, alert));
        button = layout.findViewById(R.id.button_abort);
        button.setOnClickListener(new ClickDismissListener(this, alert));
    }

    /**
     * Calls the listener with the final outcome, then picks one toast by priority: interrupted,
     * success, same-folder path error, a count of failed files such as 3 formatted into
     * text_op_failed_on, or a generic failure.
     */
    @SuppressLint("StringFormatInvalid")
    public final void reportResult() {
        if (this.listener != null) {
            this.listener.execute(this.copySucceeded, null);
        }

        if (this.listener != null) {
            this.listener.getClass();
        }

        if (this.isCancelled()) {
            UiUtils.showToastResId(this.context, R.string.text_op_interrupted, false);
        } else if (this.copySucceeded) {
            UiUtils.showToastResId(this.context, R.string.text_op_success, false);
        } else if (this.pathNotFound) {
            UiUtils.showToastResId(this.context, R.string.text_op_path_error, false);
        } else if (failedFiles.size() != 0) {
            UiUtils.showToastText(this.context, this.context.getResources().getString(R.string.text_op_failed_on, failedFiles.size()), false);
        } else {
            UiUtils.showToastResId(this.context, R.string.text_op_failed, false);
        }
    }

    /**
     * Cancellation still reports, so the listener and toast appear on both endings.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        reportResult();
    }

    /**
     * Reports before handing on to the superclass.
     */
    @Override
    public void onPostExecute(Object item) {
        Void result = (Void) item;
        reportResult();

        super.onPostExecute(result);
    }

}
