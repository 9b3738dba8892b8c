/*
 * Presents one gzip file as an archive with a single entry named after the file without ".gz".
 * That entry is opened by wrapping the file's stream in a GZIPInputStream. refresh builds the
 * entry list once, and getFiles, findFile and isAvailable all use it.
 */
package app.ui;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Archive source over one gzip stream. Its only entry is the file name without ".gz".
 */
public class GzipArchive implements FileSource {
	public String path;
	public ArrayList<ArchiveEntry> entries = new ArrayList<>();

	public GzipArchive(String path) {
		this.path = path;
		refresh();
	}

	@Override
	public void refresh() {
		// Once the entry exists, later refresh calls keep it.
		if (entries.size() != 0)
			return;
		String name = FileFactory.openSource(path).getName();
		if (name == null)
			return;
		// The suffix test ignores case, so "log.GZ" yields the entry "log".
		if (name.toLowerCase(Locale.US).endsWith(".gz"))
			name = name.substring(0, name.length() - 3);
		entries.add(new NameEntry(name));
	}

	@Override
	public boolean isAvailable() {
		return entries.size() != 0 && FileFactory.openSource(path).exists();
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public ArrayList<ArchiveEntry> getFiles() {
		return entries;
	}

	@Override
	public InputStream openStream(ArchiveEntry file) {
		InputStream in = FileFactory.openSource(path).openInputStream();
		if (in != null) {
			try {
				// The constructor reads the gzip header, so a file that is not gzip throws here
				// and the raw stream is closed before null is returned.
				return new GZIPInputStream(in);
			} catch (IOException e) {
				Log.e("3c.files", "Failed to read gzip file " + path, e);
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
		}
		return null;
	}

	@Override
	public ArchiveEntry findFile(String fileName) {
		for (ArchiveEntry entry : entries) {
			if (entry.getName().equals(fileName))
				return entry;
		}
		return null;
	}
}
