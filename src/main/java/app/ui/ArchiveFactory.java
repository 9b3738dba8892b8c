package app.ui;

import java.io.File;
import java.util.Locale;

/**
 * Opens the archive source for a path, by its scheme (tar://, gzip://, gz://, zip://) or else by
 * its extension. The last archive is kept and handed out again while its file is unchanged, so
 * that entries listed from it still match when opened: TarFile finds them by identity.
 */
public final class ArchiveFactory {
	private static FileSource last;
	private static long lastModified;

	public static synchronized FileSource openArchive(String path) {
		String type = null;
		for (String scheme : new String[] { "tar", "gzip", "gz", "zip" }) {
			if (path.startsWith(scheme + "://")) {
				type = scheme;
				path = path.substring(scheme.length() + 3);
				break;
			}
		}
		String lower = path.toLowerCase(Locale.US);
		if (type == null) {
			if (lower.endsWith(".tar") || lower.endsWith(".tar.gz") || lower.endsWith(".tgz"))
				type = "tar";
			else if (lower.endsWith(".gz"))
				type = "gzip";
			else
				type = "zip";
		}

		long modified = new File(path).lastModified();
		if (last != null && path.equals(last.getPath()) && modified == lastModified && last.isAvailable())
			return last;

		FileSource source;
		if (type.equals("tar"))
			source = new TarFile(path, true);
		else if (type.startsWith("gz"))
			source = new GzipArchive(path);
		else
			source = new ZipArchive(path);
		last = source;
		lastModified = modified;
		return source;
	}
}
