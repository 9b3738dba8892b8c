package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import lib3c.lib3c;

/**
 * Finds the backups of a package: the folders under <backup folder>/<package>.
 */
public class BackupFinder {
    /**
     * Never returns null; with sorted, the newest name comes first.
     */
    public FileEntry[] findBackups(String packageName, boolean sorted) {
        FileEntry folder = ChildFileFactory.create(StoragePaths.getBackupFolder(lib3c.getAppContext()).getPath(), packageName);
        FileEntry[] entries = folder.exists() ? folder.listEntries() : null;
        ArrayList<FileEntry> backups = new ArrayList<>();
        if (entries != null) {
            for (FileEntry entry : entries) {
                if (entry.isDirectory()) {
                    backups.add(entry);
                }
            }
        }
        FileEntry[] result = backups.toArray(new FileEntry[0]);
        if (sorted) {
            Arrays.sort(result, ReverseNameComparator.instance);
        }
        return result;
    }
}
