package app.ui;

import org.kamranzafar.jtar.TarEntry;

import java.util.Date;

public class FileEntry2 implements ArchiveEntry, Comparable {
    public TarEntry entry;
    public String name;

    /**
     * Entries built from a path alone have no archive entry, so size and time read as 0.
     */
    public FileEntry2(String path) {
        this.name = path;
    }

    public FileEntry2(TarEntry ae) {
        this.entry = ae;
        this.name = this.entry.getName();
    }

    @Override
    public int compareTo(Object other) {
        FileEntry2 fo = (FileEntry2) other;
        if (fo != null) {
            return this.name.compareTo(fo.name);
        }
        // A null argument makes this entry sort before it.
        return -1;
    }

    @Override // app.ui.ArchiveEntry
    public boolean isDirectory() {
        TarEntry archiveEntry2 = this.entry;
        if (archiveEntry2 != null) {
            return archiveEntry2.isDirectory();
        }
        String str = this.name;
        if (str != null) {
            // Without an archive entry, a trailing "/" marks the name as a directory.
            return str.endsWith("/");
        }
        return false;
    }

    @Override // app.ui.ArchiveEntry
    public long getSize() {
        TarEntry archiveEntry2 = this.entry;
        if (archiveEntry2 != null) {
            return archiveEntry2.getHeader().size;
        }
        return 0;
    }

    @Override // app.ui.ArchiveEntry
    public String getName() {
        return this.name;
    }

    @Override // app.ui.ArchiveEntry
    public long getTime() {
        TarEntry archiveEntry2 = this.entry;
        if (archiveEntry2 != null) {
            // The stored time is in seconds. For example, 1,700,000,000 becomes 1,700,000,000,000
            // ms.
            return new Date(archiveEntry2.getHeader().modTime * 1000L).getTime();
        }
        return 0;
    }
}
