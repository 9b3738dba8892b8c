/*
 * Contract for a source of archive entries that can be refreshed, checked, listed, searched by
 * name and opened.
 */
package app.ui;

import java.io.InputStream;
import java.util.ArrayList;

public interface FileSource {
    void refresh();

    boolean isAvailable();

    String getPath();

    ArrayList<ArchiveEntry> getFiles();

    InputStream openStream(ArchiveEntry file);

    ArchiveEntry findFile(String fileName);
}
