package app.ui;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file the app can list, read and write: a local file (RootAwareFile), a storage access framework
 * document (DocumentWrapper) or an entry inside an archive (ArchiveFile). BaseFileEntry holds the
 * shared rules; the defaults below serve the classes that have no such member of their own.
 */
public interface FileEntry {
	String getName();

	String getPath();

	/** Name of the parent path, or null at the top. */
	String getParent();

	FileEntry getParentEntry();

	default String getAbsolutePath() {
		return getPath();
	}

	/** Path with links resolved. */
	default String getCanonicalPath() {
		return getAbsolutePath();
	}

	default FileEntry getCanonicalFile() {
		return this;
	}

	default String getDisplayPath() {
		return getPath();
	}

	default String getDisplayName() {
		return getPath();
	}

	/** Target path of a link, or null. */
	String getRealPath();

	/** Sets the type field from the backing store. */
	void getType();

	boolean isValid();

	boolean exists();

	boolean isDirectory();

	boolean isFile();

	boolean isLink();

	boolean isSymlink();

	boolean isSpecial();

	long length();

	/** Local file behind this entry, or null. */
	File toFile();

	default boolean isLocalFile() {
		return toFile() != null;
	}

	default boolean canWrite() {
		File file = toFile();
		return file != null && file.canWrite();
	}

	/** Whether a local file can be read, or made when it is missing; with root it always can. */
	default boolean checkAccess(boolean root) {
		File file = toFile();
		if (file == null || root || file.canRead())
			return true;
		File parent = file.getParentFile();
		return !file.exists() && parent != null && parent.canWrite();
	}

	boolean canAccess();

	default boolean requiresRoot() {
		return !checkAccess(false);
	}

	InputStream openInputStream();

	OutputStream openOutputStream();

	FileEntry[] listFiles(BaseFileEntry.FileFilter filter);

	FileEntry[] listEntries();

	String[] listNames();

	/** create_link also tries root. Read-only entries (archives) make nothing. */
	default boolean mkdirs(boolean create_link) {
		return false;
	}

	default boolean renameTo(FileEntry dest) {
		return false;
	}

	boolean delete();

	boolean isSameFile(FileEntry other);

	Uri getUri();

	/** Archive holding this entry, or null. */
	FileSource getFileSource();

	FileEntry asEntry();

	/** Error text to show when nothing could be listed, or null. */
	default String getError() {
		return null;
	}

	int getIconResource(boolean for_list, boolean light_theme);
}
