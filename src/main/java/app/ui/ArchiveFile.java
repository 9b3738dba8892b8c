package app.ui;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lib3c.lib3c;

public class ArchiveFile extends BaseFileEntry {
    public FileSource      archive;
    public ArchiveEntry    entry;
    /**
     * Path inside the archive; empty or "/" denotes the archive root, and a trailing slash makes
     * getType report a directory.
     */
    public String          innerPath;

    /**
     * Only archive.getPath() is used from the given source. With a null entry, the root is the
     * archive's first listed file when that file is named "/", and innerPath becomes "/";
     * otherwise innerPath stays empty and entry stays null.
     */
    public ArchiveFile(FileSource archive, ArchiveEntry entry) {
        this.archive = ArchiveFactory.openArchive(archive.getPath());
        this.entry = entry;
        if (this.entry != null) {
            innerPath = this.entry.getName();
            type = this.entry.isDirectory() ? lib3c.FileType.Directory : lib3c.FileType.File;
            size = this.entry.getSize();
            this.entry.getTime();
        } else {
            ArrayList<ArchiveEntry> entries = this.archive.getFiles();
            if (entries.size() == 0 || !entries.get(0).getName().equals("/"))
                innerPath = "";
            else {
                this.entry = entries.get(0);
                innerPath = "/";
            }
        }
    }

    /**
     * A colon splits the path first: after a known scheme prefix and any '@', or else at the first
     * colon. Then the first ".gz" found anywhere in the path, or else ".zip", ".apk" or ".tar",
     * overrides that split: the archive path ends after the extension, and one separator character
     * is skipped. For example, "/sdcard/a.zip/dir/f.txt" and "/sdcard/a.zip:dir/f.txt" both give
     * archive "/sdcard/a.zip" and innerPath "dir/f.txt".
     */
    public ArchiveFile(String path) {
        String archivePath = path;
        innerPath = "";

        int compressedFileIndex = path.indexOf(":");
        if (compressedFileIndex != -1) {
            boolean bFound = false;
            for (String prefix : ChildFileFactory.schemes) {
                if (path.startsWith(prefix + "://")) {
                    bFound = true;
                    // Look for the separator after any '@'
                    int nestedIndex = path.indexOf("@", prefix.length() + 3);
                    if (nestedIndex != -1) {
                        compressedFileIndex = path.indexOf(":", nestedIndex);
                    } else {
                        compressedFileIndex = path.indexOf(":", prefix.length() + 3);
                    }
                    if (compressedFileIndex != -1) {
                        innerPath = path.substring(compressedFileIndex + 1);
                        archivePath = path.substring(0, compressedFileIndex);
                    } else {
                        innerPath = "";
                        archivePath = path;
                    }
                    break;
                }
            }
            if (!bFound) {
                // get first colon
                archivePath = path.substring(0, compressedFileIndex);
                innerPath = path.substring(compressedFileIndex + 1);
            }
        } else {
            innerPath = "";
            archivePath = path;
        }

        compressedFileIndex = path.indexOf(".gz");
        if (compressedFileIndex != -1) {
            // When the path ends right at the extension (index + 3 equals the length), the whole
            // path is the archive and innerPath is the root.
            if (compressedFileIndex + 3 < path.length()) {
                archivePath = path.substring(0, compressedFileIndex + 3);
                innerPath = path.substring(compressedFileIndex + 4);
            } else {
                innerPath = "";
                archivePath = path;
            }
        } else {
            compressedFileIndex = path.indexOf(".zip");
            // The || chain reassigns compressedFileIndex, so the first of ".zip", ".apk" and
            // ".tar" that is present wins, in that order, even if another appears earlier in the
            // path.
            if (compressedFileIndex != -1 || (compressedFileIndex = path.indexOf(".apk")) != -1 || (compressedFileIndex = path.indexOf(".tar")) != -1) {
                if (compressedFileIndex + 4 < path.length()) {
                    archivePath = path.substring(0, compressedFileIndex + 4);
                    innerPath = path.substring(compressedFileIndex + 5);
                } else {
                    innerPath = "";
                    archivePath = path;
                }
            }
        }
        if (archivePath.startsWith("zip://")) {
            archivePath = archivePath.substring(6);
        }
        Log.v("3c.lib", "Got compressed file " + archivePath + " PATH " + innerPath + " from " + path);

        archive = ArchiveFactory.openArchive(archivePath);
        // If the root has no entry under "", a "/" entry is tried; entry stays null if neither
        // exists, which isValid and exists accept for the root.
        entry = archive.findFile(innerPath);
        if (entry == null && innerPath.length() == 0) {
            entry = archive.findFile("/");
            if (entry != null)
                innerPath = "";
        }
    }

    public final String getTypeName() {
        if (archive instanceof TarFile) {
            return "tar";
        }
        if (archive instanceof GzipArchive) {
            return "gzip";
        }
        if (archive instanceof ZipArchive) {
            return "zip";
        }
        return "unknown";
    }

    @Override
    public boolean isValid() {
        return archive != null && archive.isAvailable() && (innerPath.length() == 0 || entry != null);
    }

    @Override
    public InputStream openInputStream() {
        if (archive != null) {
            Log.v("3c.lib", "Retrieving Input Stream for compressed file " +
                    buildPath() + " / " + (entry != null ? entry.getName() : null));
            return archive.openStream(entry);
        }
        return null;
    }

    /**
     * Archive contents are read-only: there is no output stream, and canWrite, delete and
     * canMoveFrom all return false.
     */
    @Override
    public OutputStream openOutputStream() {
        return null;
    }

    public boolean canMoveFrom(FileEntry src) {
        return false;
    }

    @Override
    public boolean isSameFile(FileEntry other) {
        return other instanceof BaseFileEntry && equals((BaseFileEntry) other);
    }

    @Override
    public FileEntry getParentEntry() {
        // For a non-root entry, the parent is looked up in the same archive. For "a/b/c.txt",
        // File.getParent gives "a/b", which is tried as "a/b" and then as "a/b/". A top-level
        // entry such as "c.txt" has no parent name and yields the archive root.
        if (archive != null && entry != null && !entry.getName().equals("/")) {
            String dirPath = new File(entry.getName()).getParent();
            ArchiveEntry dirEntry = null;
            if (dirPath != null) {
                dirEntry = archive.findFile(dirPath);
                if (dirEntry == null)
                    dirEntry = archive.findFile(dirPath + "/");
            }
            if (dirEntry == null &&
                    dirPath != null && !dirPath.equals("")) {
                // When the archive lists no parent directory, one is made as a new entry of the
                // same wrapper class, named with a trailing slash; other entry classes leave
                // dirEntry null, which gives the root.
                if (entry instanceof ZipEntryWrapper) {
                    dirEntry = new ZipEntryWrapper(dirPath + "/");
                } else if (entry instanceof FileEntry2) {
                    dirEntry = new FileEntry2(dirPath + "/");
                } else if (entry instanceof NameEntry) {
                    dirEntry = new NameEntry(dirPath + "/");
                }
            }
            return new ArchiveFile(archive, dirEntry);
        }
        if (archive != null) {
            // Remove the inner path from the archive path if any
            String path = archive.getPath();
            Log.d("3c.files", "Getting ZIP parent from " + innerPath + " / " + path);
            // At the root, the parent is the folder holding the archive file, so "/sdcard/x.zip"
            // gives "/sdcard". A path without '/' falls through to opening the archive path.
            if (innerPath == null || innerPath.length() == 0) {
                int sep = path.lastIndexOf('/');
                if (sep != -1) {
                    return FileFactory.openSource(path.substring(0, sep));
                }
            }
            int sep = innerPath.lastIndexOf('/');
            if (sep != -1) {
                return FileFactory.openSource(getTypeName() + "://" + path + "/" + innerPath.substring(0, sep));
            }
            return FileFactory.openSource(path);
        }
        return null;
    }

    @Override
    public FileEntry getCanonicalFile() {
        return this;
    }

    @Override
    public String getName() {
        // Trims one trailing slash and takes the last segment, so "dir/sub/" gives "sub"; at the
        // root the archive's file name, such as "x.zip", is returned instead.
        if (archive != null) {
            String path = innerPath;
            if (path.endsWith("/"))
                path = path.substring(0, innerPath.length() - 1);
            int lastSlash = path.lastIndexOf('/');
            if (lastSlash != -1) {
                path = path.substring(lastSlash + 1);
            }
            if (path.length() == 0 && archive.getPath() != null) {
                File f = new File(archive.getPath());
                return f.getName();
            }
            return path;
        }
        return null;
    }

    @Override
    public String getPath() {
        return buildPath();
    }

    public String buildPath() {
        if (archive != null) {
            path = getTypeName() + "://" + archive.getPath() + "/" + innerPath;
            return path;
        }
        return null;
    }

    @Override
    public boolean exists() {
        return archive != null && FileFactory.openSource(archive.getPath()).exists() && (entry != null || (innerPath.length() == 0));
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public void getType() {
        if (archive != null) {
            if (innerPath.length() == 0 || innerPath.endsWith("/"))
                type = lib3c.FileType.Directory;
            else if (entry != null)
                type = entry.isDirectory() ? lib3c.FileType.Directory : lib3c.FileType.File;
        }
    }

    @Override
    public String getDisplayPath() {
        if (archive != null) {
            File f = new File(archive.getPath());
            return getTypeName() + "://" + f.getName() + "/" + innerPath;
        }
        return null;
    }

    @Override
    public long length() {
        // A size of -1 means not yet known. The first call fills it from the entry, else from the
        // archive file's own length, else 0, and later calls reuse it.
        if (size != -1)
            return size;
        if (entry != null) {
            size = entry.getSize();
            return size;
        }
        if (archive != null) {
            // Return the .gz / .tar / .zip / .apk size
            File f = new File(archive.getPath());
            size = f.length();
            return size;
        }
        size = 0;
        return 0;
    }

    @Override
    public FileEntry [] listFiles(FileFilter filter) {
        // Keeps entries that start with this entry's name and differ from it, provided the
        // remainder after that name has no '/' or only a single trailing one. Under "a/",
        // "a/b.txt" and "a/c/" are kept, while "a/c/d.txt" is skipped. With no entry, every
        // archive entry is checked on its full name; a "/" entry searches with an empty prefix.
        ArrayList<ArchiveEntry> children = new ArrayList<>();
        ArrayList<ArchiveEntry> entries = archive.getFiles();
        String search = entry != null ? entry.getName() : "";
        if (search.equals("/"))
            search = "";
        for (int i = 0, n = entries.size(); i < n; i++) {
            ArchiveEntry child = entries.get(i);
            String name = child.getName();
            // Exclude the search entry and all not starting with it
            if (entry != null && (!name.startsWith(search) || name.equals(search)))
                continue;
            if (child.isDirectory()) {
                // We want to exclude all but one level of directories
                name = name.substring(entry != null ? entry.getName().length() : 0);
                if (name.length() == 0)
                    continue;
                int sep = name.indexOf('/');
                int last = name.lastIndexOf('/');
                // Keep names without a slash or with a single trailing slash
                if (sep != -1 && (sep != last || sep != (name.length() - 1)))
                    continue;
                if (children.contains(child))
                    continue;
                children.add(child);
            } else {
                // We want to exclude all but one level of files
                name = name.substring(entry != null ? entry.getName().length() : 0);
                int sep = name.indexOf('/');
                int last = name.lastIndexOf('/');
                // Keep names without a slash or with a single trailing slash
                if ((sep != -1) && (sep != last || sep != (name.length() -1)))
                    continue;
                if (children.contains(child))
                    continue;
                children.add(child);
            }
        }

        // Each child goes through the two-argument constructor, which calls
        // ArchiveFactory.openArchive again with the archive's path.
        FileEntry files [] = new FileEntry[children.size()];
        for (int i = 0; i < files.length; i++) {
            ArchiveEntry c = children.get(i);
            files[i] = new ArchiveFile(archive, c);
        }
        return files;
    }

    @Override
    public FileSource getFileSource() {
        return archive;
    }

    @Override
    public String getDisplayName() {
        if (name == null)
            name = buildPath();
        return name;
    }
}
