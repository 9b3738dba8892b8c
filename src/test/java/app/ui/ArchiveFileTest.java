/*
 * Robolectric tests of FileFactory.openSource on zip, tar.gz and gzip archives written into a
 * temporary folder. Each test builds the archive with the helpers at the end, opens it through a
 * scheme prefix and the archive path, walks listEntries one folder level at a time with find, and
 * reads entries back as UTF-8 text with read. The zip test also covers sizes, write access and
 * parent links up to the folder holding the archive file.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ArchiveFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipListsOneLevelWithMadeUpFoldersAndReadsAnEntry() throws Exception {
        File zip = tmp.newFile("data.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "top.txt", "top");
            put(out, "dir/sub/deep.txt", "deep text");
        }
        FileEntry root = FileFactory.openSource("zip://" + zip.getPath());
        // Only the first level is listed, and dir appears though the archive holds no entry of its
        // own for it, only one for dir/sub/deep.txt.
        assertEquals(new TreeSet<>(Arrays.asList("top.txt", "dir")), names(root.listEntries()));

        FileEntry dir = find(root.listEntries(), "dir");
        assertTrue(dir.isDirectory());
        FileEntry sub = find(dir.listEntries(), "sub");
        FileEntry deep = find(sub.listEntries(), "deep.txt");
        assertEquals("deep text", read(deep));
        // "deep text" is nine ASCII characters, so nine bytes in UTF-8.
        assertEquals(9, deep.length());
        assertFalse(deep.canWrite());
        assertEquals(sub.getPath(), deep.getParentEntry().getPath());
        assertEquals(root.getPath(), dir.getParentEntry().getPath());
        // Above the archive root the parent is the real folder holding data.zip.
        assertEquals(zip.getParent(), root.getParentEntry().getPath());
        // a path written by the browser opens the same folder again
        assertEquals(new TreeSet<>(Arrays.asList("sub")), names(FileFactory.openSource(dir.getPath()).listEntries()));
    }

    @Test
    public void tarGzListsAndReadsEntriesInAnyOrder() throws Exception {
        File tgz = tmp.newFile("data.tar.gz");
        try (TarOutputStream out = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(tgz)))) {
            put(out, "a.txt", "first");
            put(out, "docs/b.txt", "second entry");
        }
        FileEntry root = FileFactory.openSource("tar://" + tgz.getPath());
        assertEquals(new TreeSet<>(Arrays.asList("a.txt", "docs")), names(root.listEntries()));

        // Reading b.txt first moves the archive stream past a.txt, which the next read has to
        // reach.
        FileEntry b = find(find(root.listEntries(), "docs").listEntries(), "b.txt");
        assertEquals("second entry", read(b));
        // the stream is past b.txt now: the earlier entry is read from a reopened archive
        assertEquals("first", read(find(root.listEntries(), "a.txt")));
    }

    @Test
    public void gzipHoldsOneEntryNamedAfterTheFile() throws Exception {
        File gz = tmp.newFile("notes.txt.gz");
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("plain".getBytes(StandardCharsets.UTF_8));
        }
        FileEntry[] entries = FileFactory.openSource("gzip://" + gz.getPath()).listEntries();
        assertEquals(1, entries.length);
        // The entry is named after the file without its .gz ending: notes.txt.gz gives notes.txt.
        assertEquals("notes.txt", entries[0].getName());
        assertEquals("plain", read(entries[0]));
    }

    /**
     * Writes one zip entry holding text as UTF-8.
     */
    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    /**
     * TarEntry is built from a temporary file holding the same bytes, so the header made from that
     * file matches the data written after it; the file is deleted once the entry is written.
     */
    private static void put(TarOutputStream out, String name, String text) throws Exception {
        File f = File.createTempFile("entry", ".txt");
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(data);
        }
        out.putNextEntry(new TarEntry(f, name));
        out.write(data);
        f.delete();
    }

    /**
     * A TreeSet lets the assertions ignore the order in which entries are listed.
     */
    private static TreeSet<String> names(FileEntry[] entries) {
        TreeSet<String> names = new TreeSet<>();
        for (FileEntry e : entries) names.add(e.getName());
        return names;
    }

    /**
     * Fails with the names that were listed, so a wrong listing shows in the message.
     */
    private static FileEntry find(FileEntry[] entries, String name) {
        for (FileEntry e : entries) if (e.getName().equals(name)) return e;
        throw new AssertionError(name + " not listed in " + names(entries));
    }

    /**
     * Reads to the end of the stream in 256-byte chunks and decodes the bytes as UTF-8.
     */
    private static String read(FileEntry entry) throws Exception {
        InputStream in = entry.openInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
