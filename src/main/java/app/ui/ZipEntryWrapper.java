package app.ui;

import java.util.zip.ZipEntry;

/**
 * ZipEntry that can be handled as an archive entry.
 */

public class ZipEntryWrapper extends ZipEntry implements ArchiveEntry {
    public ZipEntryWrapper(String name) {
        super(name);
    }

    /**
     * Copies every field of an existing entry so it can be used as an ArchiveEntry.
     */
    public ZipEntryWrapper(ZipEntry entry) {
        super(entry);
    }
}
