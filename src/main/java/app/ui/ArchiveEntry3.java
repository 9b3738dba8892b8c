package app.ui;

/**
 * A file to pack into an archive, with the name it gets there; a null name is taken from its path.
 */
public class ArchiveEntry3 {
	public String name;
	public FileEntry file;

	public ArchiveEntry3(String name, FileEntry file) {
		this.name = name;
		this.file = file;
	}
}
