package app.ui;

import java.io.File;

/**
 * Folder of the asset packs: one directory per pack.
 */
public final class FileStore {
    public final File root;

    public FileStore(File root) {
        this.root = root;
    }

    public File getDirectory(String name) {
        return new File(root, name);
    }

    /**
     * Deletes a file or a directory with its contents.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        return file.delete();
    }
}
