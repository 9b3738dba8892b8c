package app.ui;

/**
 * One entry of an archive source: a file or a directory, whose name ends with "/".
 */
public interface ArchiveEntry {
	String getName();

	long getSize();

	boolean isDirectory();

	/** Modification time in ms, or 0 when unknown. */
	long getTime();
}
