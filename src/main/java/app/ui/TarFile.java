/*
 * Reads a TAR archive, gzipped or plain, as a FileSource over one shared TarInputStream. The
 * constructor opens the stream, trying gzip first and falling back to plain. refresh scans all
 * headers once. It fills entries with a parallel entryPositions list holding the uncompressed byte
 * offset where each entry's header starts. It also adds entries for parent directories that have
 * no header of their own. openStream moves the shared stream to a requested entry, reopening the
 * file when the stream is already past it. Only one entry can be read at a time.
 */
package app.ui;

import android.util.Log;

import org.kamranzafar.jtar.TarEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class TarFile implements FileSource, Comparable {
	public String path;
	public TarInputStream tarStream;
	public ArrayList<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();
	public boolean gzipped = false;
	public ArrayList<Long> entryPositions = new ArrayList<Long>();
	
	public TarFile(String path, boolean loadNow) {
		this.path = path;
		gzipped = path.endsWith(".gz");
		// GZIP is always tried first, plain TAR is the fallback
		gzipped = true;
		
		Exception failure;
		try {
			// GZIPInputStream reads the gzip header when it is built, so a plain tar throws here
			// and goes to the fallback below.
			try {
				Log.w("3c.files", "Loading tar from: " + this.path + " / " + gzipped);
				InputStream raw = FileFactory.openSource(this.path).openInputStream();
				try {
					tarStream = new TarInputStream(gzipped ? new GZIPInputStream(raw) : raw);
				} catch (IOException e) {
					// The first handle is closed before rethrowing, because the fallback opens the
					// file a second time.
					raw.close();
					throw e;
				}
			} catch (Exception e) {
				gzipped = false;
				Log.w("3c.files", "Loading tar (not gz) from: " + this.path);
				tarStream = new TarInputStream(FileFactory.openSource(this.path).openInputStream());
			}
			
			// With loadNow false, the entry list stays empty until refresh is called.
			if (loadNow)
				refresh();
			return;
		} catch (Exception e) {
			// Only a failure of the plain open or of refresh reaches here; the gzip attempt's
			// failure was already absorbed.
			failure = e;
		}
		
		Log.e("3c.files", "Failed to read TAR file from " + path, failure);
		if (tarStream != null) {
			try {
				tarStream.closeArchive();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public boolean isAvailable() {
		// True whenever a stream was opened, even if no entries were found.
		return tarStream != null;
	}
	
	@Override
	public ArrayList<ArchiveEntry> getFiles() {
		return entries;
	}

	@Override
	public void refresh() {
		// A non-empty list means the archive was already scanned. An archive that yielded nothing
		// is rescanned from wherever the stream now is.
		if (tarStream == null || (entries.size() != 0)) 
			return;
		Log.w("3c.files", StringUtils.startBuilder("Init from tar file: ").append(path).toString());
		
		FileEntry2 lastEntry = null;
		String aPath = null;
		// 0 is the offset of the first header; each pass stores the value left by the previous
		// entry.
		long position = 0L;
		// existingDirectories holds every directory seen, from a header or as a parent prefix.
		// missingDirectories holds those seen only as prefixes.
		ArrayList<String> missingDirectories = new ArrayList<String>();
		ArrayList<String> existingDirectories = new ArrayList<String>();
		try {
			TarEntry entry;
			while ((entry = tarStream.getNextEntry()) != null) { //Get entry list
				// Skip the archive's root entries
				if (entry.getName().equals(".") || entry.getName().equals("./"))
					continue;

				// remove double entries - remove the one before if the case
				if ((aPath != null) && aPath.equals(entry.getName())) {
					// Only a repeat of the immediately preceding name is caught: "a.txt" then
					// "a.txt" keeps the second. Both lists drop their last item so they stay
					// aligned.
					entries.remove(lastEntry);
					entryPositions.remove(entryPositions.size() - 1);
				}
				
				// if we have a directory, make sure it's cleared from missing
				if (entry.isDirectory()) {
					String dirPath = entry.getName();
					if (!dirPath.endsWith("/"))
						dirPath += "/";
					// A directory first met as a prefix of "d/f" is already in existing, so its
					// own "d/" header takes the else branch and leaves missing.
					if (!existingDirectories.contains(dirPath)) {
						Log.d("3c.files", "Found existing directory " + dirPath);
						existingDirectories.add(dirPath);
					}
					else {
						Log.d("3c.files", "Removing missing directory " + dirPath);
						missingDirectories.remove(dirPath);
					}
				}
				
				// Register parent directories that have no entry of their own
				String subPath = entry.getName();
				// For "a/b/c.txt", i=3 gives "a/b/", then lastIndexOf('/', 2)=1 gives "a/", then
				// -1 ends the loop. A directory name registers itself first, but it is already
				// known.
				int i = subPath.lastIndexOf('/');
				while (i != -1) {
					subPath = subPath.substring(0, i + 1);
					if (!missingDirectories.contains(subPath) && !existingDirectories.contains(subPath)) {
						Log.d("3c.files", "Found missing directory " + subPath);
						existingDirectories.add(subPath);
						missingDirectories.add(subPath);
					}
					i = subPath.lastIndexOf('/', i - 1);
				}
				
				lastEntry = new FileEntry2(entry);
				entries.add(lastEntry);
				
				aPath = entry.getName();
				entryPositions.add(position);
				
				// Move past the entry to record where the next one starts
				TarInputStream buf = tarStream;
				try {
					// Skipping the rest of the entry's data leaves buf.position at the next
					// header. A failed skip still reads whatever position was reached.
					buf.closeEntry();
				} catch (IOException e) {
				}
				position = buf.position;
			}
			
			// Add missing directories to the list
			for (String directory : missingDirectories) {
				// Directories with no header get the end-of-scan offset, so entries and
				// entryPositions keep the same length.
				entries.add(new FileEntry2(directory));
				entryPositions.add(position);
			}
			Log.v("3c.files", "Stored " + entryPositions.size() + " positions for " + entries.size() + " entries");
		} catch (IOException e) {
			// Both lists are cleared together on a parse error so they never fall out of step.
			entries.clear();
			entryPositions.clear();
			Log.e("3c.files", "Failed to parse tar file", e);
		}
	}

	@Override
	public int compareTo(Object another) {
		// A null argument casts without error and sorts before this archive; a non-TarFile throws
		// ClassCastException.
		TarFile archive2 = (TarFile) another;
		if (archive2 == null)
			return 1;
		return path.compareTo(archive2.path);
	}

	@Override
	public InputStream openStream(ArchiveEntry entry) {
	    try {
	    	// A null entry gets the stream wherever it currently is.
	    	if (entry == null) {
				Log.w("3c.files", "No input stream for NULL tar entry " + path);
	    		return tarStream;
	    	}

			// Offsets are used only when the two lists match in size. Otherwise the search below
			// runs forward from the current position.
			if (entries.size() == entryPositions.size()) {
		    	for (int i = 0; i < entries.size(); i++) {
		    		if (entries.get(i).equals(entry)) {
		    			TarInputStream buf = tarStream;
		    			try {
		    				buf.closeEntry();
		    			} catch (IOException e) {
		    			}
		    			long position = buf.position;
		    			// Reopen the archive when the stream is already past the entry
		    			if (position > entryPositions.get(i)) {
		    				try {
		    					buf.closeArchive();
		    				} catch (IOException e) {
		    				}
		    				tarStream = new TarInputStream(gzipped ? new GZIPInputStream(new FileInputStream(path)) : new FileInputStream(path));
		    				tarStream.skip(entryPositions.get(i));
		    			}
		    			break;
		    		}
		    	}
			}
			else {
				Log.e("3c.files", "Cannot check TAR entry position for " + entry.getName() + " because " + entryPositions.size() + " != " + entries.size());
			}
			
	    	TarEntry tarEntry = null;
	    	// The scan stops at the first header whose name and size both match, leaving the
	    	// stream at that entry's data.
	    	while ((tarEntry = tarStream.getNextEntry()) != null) {
	    		if (tarEntry.getHeader().name.toString().equals(((FileEntry2) entry).entry.getHeader().name.toString()) &&
	    				(tarEntry.getHeader().size == entry.getSize())) {
	    			return tarStream;
	    		}
	    	}
	    } catch (IOException e) {
			Log.e("3c.files", StringUtils.startBuilder("Failed to get input stream for tar entry ").append(entry.getName()).toString(), e);
	    }
		
		// Reached when the scan ends without a match or after an IOException; the caller gets
		// null.
		StringUtils.appendAndLogWarning(StringUtils.startBuilder("Could not find entry ").append(entry.getName()).append(" in "), path, "3c.files");
	    return null;
	}

	@Override
	public ArchiveEntry findFile(String findPath) {
		// Names must match exactly and the first match wins, so added directories are found only
		// with their trailing slash.
		int count = entries.size();
		for (int i = 0; i < count; i++) {
			if (entries.get(i).getName().equals(findPath))
				return entries.get(i);
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		// Two archives are equal exactly when their paths are equal, as decided by compareTo.
		if ((o instanceof TarFile) &&
				(compareTo(o) == 0))
			return true;
		return false;
	}

	@Override
	public void finalize() throws Throwable {
		// Nulling the stream after closing keeps isAvailable false for this object.
		if (tarStream != null) {
		    try {
				tarStream.closeArchive();
			} catch (IOException e) {
			}
		    tarStream = null;
		}
		super.finalize();
	}

	@Override
	public String getPath() {
		return path;
	}
}
