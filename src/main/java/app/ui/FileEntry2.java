/*
 * Archive entry backed either by a tar entry or by a bare path. With a tar entry, its header
 * supplies the directory flag, size and modification time. With only a path, a trailing slash
 * marks a directory and size and time are reported as 0. Entries sort by name.
 */
package app.ui;

import org.kamranzafar.jtar.TarEntry;

import java.util.Date;

public class FileEntry2 implements ArchiveEntry, Comparable {
    public TarEntry entry;
    public String name;

    public FileEntry2(String path) {
        this.name = path;
    }

    public FileEntry2(TarEntry ae) {
        this.entry = ae;
        this.name = this.entry.getName();
    }

    @Override
    public int compareTo(Object other) {
        // A null argument reaches the check below and ranks this entry first (-1); an argument of
        // another type throws ClassCastException here.
        FileEntry2 fo = (FileEntry2) other;
        if (fo != null) {
            return this.name.compareTo(fo.name);
        }
        return -1;
    }

    @Override // app.ui.ArchiveEntry
    public boolean isDirectory() {
        TarEntry entry = this.entry;
        if (entry != null) {
            return entry.isDirectory();
        }
        String name = this.name;
        if (name != null) {
            return name.endsWith("/");
        }
        return false;
    }

    @Override // app.ui.ArchiveEntry
    public long getSize() {
        TarEntry entry = this.entry;
        if (entry != null) {
            return entry.getHeader().size;
        }
        return 0;
    }

    @Override // app.ui.ArchiveEntry
    public String getName() {
        return this.name;
    }

    @Override // app.ui.ArchiveEntry
    public long getTime() {
        TarEntry entry = this.entry;
        if (entry != null) {
            // The header time is in seconds since the epoch, so multiplying by 1000 gives
            // milliseconds, e.g. 1,000,000 s becomes 1,000,000,000 ms.
            return new Date(entry.getHeader().modTime * 1000L).getTime();
        }
        return 0;
    }
}
