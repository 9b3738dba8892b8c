package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * jtar's tar reader, with the entry skip, offset and close that TarFile calls.
 */
public class TarInputStream extends org.kamranzafar.jtar.TarInputStream {
	/** Stream offset after the last closeEntry: where the next header starts. */
	public long position;

	public TarInputStream(InputStream in) {
		super(in);
	}

	public void closeEntry() throws IOException {
		closeCurrentEntry();
		position = getCurrentOffset();
	}

	public void closeArchive() throws IOException {
		close();
	}
}
