/*
 * Lists and opens the entries of a ZIP archive named by a path. Paths starting with "/" are opened
 * as a ZipFile with random access; any other path is resolved through FileFactory and read as a
 * forward-only ZipInputStream. readEntries fills entries once and adds directory entries for
 * parent folders the archive does not list. On a MALFORMED name error it reopens the archive with
 * ISO-8859-1. Equality and ordering compare path only.
 */
package app.ui;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipArchive implements FileSource, Comparable {
	/**
	 * Set by the constructor for paths starting with "/"; close sets it back to null.
	 */
	public ZipFile zipFile;
	/**
	 * Set for all other paths; it reads forward only, so after readEntries it sits at its end.
	 */
	public ZipInputStream zipStream;
	/**
	 * Filled once by readEntries; getFiles returns this same list.
	 */
	public ArrayList<ArchiveEntry> entries = new ArrayList<>();
	public String path;

	public ZipArchive (String parent) {
		this(parent, true);
	}

	@Override
	public boolean isAvailable() {
		return zipFile != null || zipStream != null;
	}

	@Override
	public ArrayList<ArchiveEntry> getFiles() {
		return entries;
	}

	@Override
	public void refresh () {
		// readEntries returns at once while entries is not empty, so a refresh after a successful
		// read changes nothing.
		readEntries(true);
	}

	@Override
	public int compareTo(@NonNull Object o) {
		ZipArchive other = (ZipArchive) o;
		return this.path.compareTo(other.path);
	}

	@Override
	public InputStream openStream(ArchiveEntry entry) {
		try {
			if (entry != null) {
				if (zipFile != null)
					return zipFile.getInputStream((ZipEntry) entry);
				// A read stream cannot rewind, so the archive is reopened with read false, which
				// skips the entry scan; the fresh stream is searched from its start and the first
				// entry with the same name wins.
				if (zipStream != null) {
					// ZIP input streams cannot be reset, so reload them...
					ZipArchive other = new ZipArchive(path, false);
					boolean found = false;
					try {
						ZipEntry next;
						while ((next = other.zipStream.getNextEntry()) != null) {
							if (next.getName().equals(entry.getName())) {
								found = true;
								break;
							}
						}
					}
					catch (IOException e) {
						// After a read error, any entry not yet reached is treated as not found,
						// and null is returned.
						Log.d("app.files", "Failed loading ZIP content from input stream", e);
					}
					if (found) {
						// The whole stream is returned, positioned at the matching entry.
						// ZipInputStream reads stop at the end of the current entry. The stream
						// is detached from the new archive and belongs to the caller.
						InputStream result = other.zipStream;
						other.zipStream = null;
						return result;
					}
				}
			}
		} catch (IOException e) {
			Log.e("app.files", "Failed to get input stream", e);
		}
		return null;
	}

	@Override
	public ArchiveEntry findFile(String filePath) {
		// Linear search by exact name that returns the first match. Directory names end in "/", so
		// "a/b" does not find "a/b/".
		int sz = entries.size();
		for (int i=0; i<sz; i++) {
			if (entries.get(i).getName().equals(filePath))
				return (ZipEntryWrapper) entries.get(i);
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ZipArchive) {
			ZipArchive other = (ZipArchive) o;
			return this.path.compareTo(other.path) == 0;
		}
		return false;
	}
	
	public void close () {
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {}
			zipFile = null;
		}
		else if (zipStream != null) {
			try {
				zipStream.close();
			} catch (IOException e) {}
		}
	}

	@Override
	public void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/********************* Zip support ***********************************/

	public boolean readEntries (boolean canRetry) {
		// With no source there is nothing to read, which still counts as success.
		if (zipFile == null && zipStream == null)
			return true;

		if (entries.size() != 0)
			return true;

		// need2Dirs collects parent folders to check after the scan. seenDirs holds every
		// directory name seen as an entry or already queued, so each one is handled once.
		ArrayList<String> need2Dirs = new ArrayList<>();
		ArrayList<String> seenDirs = new ArrayList<>();
		try {
			if (zipFile != null) {
				Enumeration<? extends ZipEntry> fileEntries = zipFile.entries();
				while (fileEntries.hasMoreElements()) {
					ZipEntry ze = fileEntries.nextElement();
					// Files are always added; a directory entry is added only the first time its
					// name appears.
					if (!ze.isDirectory() || !seenDirs.contains(ze.getName()))
						entries.add(new ZipEntryWrapper(ze));
					if (ze.isDirectory())
						seenDirs.add(ze.getName());

					String name = ze.getName();
					// For "a/b/c.txt" the direct parent is "a/b/". If that was seen already, the
					// grandparent "a/" is queued instead, found by searching from before the
					// trailing slash.
					int idx = name.lastIndexOf('/');
					if (idx != -1) {
						name = name.substring(0,idx+1);
						if (!need2Dirs.contains(name)) {
							if (seenDirs.contains(name)) {
								// we already have the direct parent, so should make sure we have all other parents
								idx = name.lastIndexOf('/',name.length()-2);
								if (idx != -1) {
									name = name.substring(0,idx+1);
									if (!need2Dirs.contains(name) && !seenDirs.contains(name)) {
										Log.d("app.files", "Adding secondary ZIP directory " + name);
										seenDirs.add(name); // to avoid duplicate computation
										need2Dirs.add(name);
									}
								}
							}
							else {
								Log.d("app.files", "Adding primary ZIP directory " + name);
								seenDirs.add(name); // to avoid duplicate parent check
								need2Dirs.add(name);
							}
						}
					}
				}
			}
			else {
				// stream
				try {
					ZipEntry ze;
					while ((ze = zipStream.getNextEntry()) != null) {
						if (!ze.isDirectory() || !seenDirs.contains(ze.getName())) {
							Log.d("app.files", "Got zip stream entry " + ze.getName() + " size " + ze.getSize());
							entries.add(new ZipEntryWrapper(ze));
						}
						if (ze.isDirectory())
							seenDirs.add(ze.getName());

						String name = ze.getName();
						int idx = name.lastIndexOf('/');
						if (idx != -1) {
							name = name.substring(0, idx + 1);
							if (!need2Dirs.contains(name)) {
								if (seenDirs.contains(name)) {
									// we already have the direct parent, so should make sure we have all other parents
									idx = name.lastIndexOf('/', name.length() - 2);
									if (idx != -1) {
										name = name.substring(0, idx + 1);
										if (!need2Dirs.contains(name) && !seenDirs.contains(name)) {
											Log.d("app.files", "Adding secondary ZIP directory " + name);
											seenDirs.add(name); // to avoid duplicate computation
											need2Dirs.add(name);
										}
									}
								} else {
									Log.d("app.files", "Adding primary ZIP directory " + name);
									seenDirs.add(name); // to avoid duplicate parent check
									need2Dirs.add(name);
								}
							}
						}
					}
				}
				catch (IOException e) {
					// On a read error the entries gathered so far are kept, and the parent fix-up
					// below still runs.
					Log.d("app.files", "Failed loading ZIP content from input stream", e);
				}
			}
		}
		catch (IllegalArgumentException e) {
			// Names that cannot be decoded in the charset throw IllegalArgumentException. A retry
			// happens only once, because the retry passes false; only on API N and later, where a
			// charset can be given; and only for a MALFORMED message.
			Log.w("app.files", "Failed loading ZIP content from input stream " + e.getMessage());
			if (canRetry && CompatUtils.isSdkAtLeast(Build.VERSION_CODES.N) && e.getMessage() != null && e.getMessage().contains("MALFORMED")) {
				// try with ISO Latin 1 encoding, which should read any value
				ZipArchive other = new ZipArchive(path, false,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StandardCharsets.ISO_8859_1 : Charset.forName("ISO-8859-1"));
				// On success this object takes over the retry's source, entries and path. The
				// retry's fields are cleared so that its finalize does not close them.
				if (other.readEntries(false)) {
					zipStream = other.zipStream;
					zipFile = other.zipFile;
					entries = other.entries;
					path = other.path;
					other.zipStream = null;
					other.zipFile = null;
					return true;
				}
			}
			// False is returned when no retry was made or the retry also failed.
			return false;
		}

		int count = need2Dirs.size();
		for (int i=0; i<count; i++) {
			// Example: queued "a/b/" with only "a/b/c.txt" listed. "a/b/" is missing and is added;
			// the search moves on to "a/", which is also added, then stops because no '/' remains
			// before it. The loop stops earlier at the first parent that already exists.
			String need2Dir = need2Dirs.get(i);

			// always add parent
			int idx = need2Dir.length() - 1;
			boolean found = false;
			do {
				need2Dir = need2Dir.substring(0, idx + 1);
				int max = entries.size();
				found = false;
				for (int j = 0; j < max; j++) {
					if (entries.get(j).getName().equals(need2Dir)) {
						found = true;
						break;
					}
				}
				if (!found) {
					Log.d("app.files", "Adding MISSING ZIP directory " + need2Dir);
					ZipEntryWrapper zipEntry = new ZipEntryWrapper(new ZipEntry(need2Dir));
					entries.add(zipEntry);

					// check parent path
					idx = need2Dir.lastIndexOf('/', need2Dir.length() - 2);
				}
			}
			while (!found && idx != -1);
		}

		return true;
	}

	@Override
	public String getPath() {
		return path;
	}

	public ZipArchive(String parent, boolean read) {
		this(parent, read, CompatUtils.defaultCharset());
	}

	public ZipArchive(String parent, boolean read, Charset charset) {
		this.path = parent;
		try {
			if (parent.startsWith("/")) {
				// The charset-taking constructors exist from API N; earlier versions use the form
				// without a charset.
				if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.N))
					zipFile = new ZipFile(parent, charset);
				else
					zipFile = new ZipFile(parent);
			} else {
				FileEntry root = FileFactory.openSource(parent);
				Log.w("app.files", "Trying to access ZIP from content provider " + parent + " = " + root + " / " + root.isValid());
				if (root.isValid()) {
					InputStream is = root.openInputStream();
					if (is != null) {
						if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.N))
							zipStream = new ZipInputStream(is, charset);
						else
							zipStream = new ZipInputStream(is);
						// For a stream with read true, readEntries runs here and again below; the
						// second call returns at once when the first one found entries.
						if (read)
							readEntries(true);
					}
				}
			}

			if (read)
				readEntries(true);
		} catch (Exception e) {
			// Errors are only logged and the constructor does not throw, so callers check
			// isAvailable before using the archive.
			Log.w("app.files", "Failed to read ZIP file from " + parent, e);
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e1) {
					// ignored
				}
			}
		}
	}
}
