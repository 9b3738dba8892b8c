package app.ui;

/**
 * Builds the path or entry of a child inside a folder, a document tree or an archive.
 */
public final class ChildFileFactory {
	/** Schemes whose "://" is part of the path rather than an archive separator. */
	public static final String[] schemes = new String[] { "zip", "tar", "gzip", "gz", "content" };

	/** Joins with one "/": "/a/" and "b" give "/a/b", as do "/a" and "/b". */
	public static String combine(String dir, String name) {
		if (dir.endsWith("/"))
			dir = dir.substring(0, dir.length() - 1);
		return name.startsWith("/") ? dir + name : dir + "/" + name;
	}

	public static FileEntry create(String dir, String name) {
		return FileFactory.openSource(combine(dir, name));
	}

	public static FileEntry create(FileEntry dir, String name) {
		return create(dir.getPath(), name);
	}
}
