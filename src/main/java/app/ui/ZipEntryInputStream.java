package app.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipException;

/** Wraps an InputStream of zipped content and exposes a reader of zip archive entries. */
public final class ZipEntryInputStream extends FilterInputStream {

  public final ByteAccumulator buffer;

  /**
   * Bytes of the current entry's data not yet returned by read(). It is 0 between entries.
   */
  public long remaining = 0;
  public byte[] scratch = new byte[4096];
  public boolean eof = false;
  public boolean centralDirReached = false;

  public ZipEntryInputStream(InputStream inputStream) {
    super(inputStream);
    buffer = new ByteAccumulator();
  }

  @Override
  public final int read(byte[] b, int off, int len) throws IOException {
    // Reads never cross into the next entry's header. Once the entry's data is used up, or a short
    // read has happened, -1 is returned.
    if (remaining <= 0 || eof) {
      return -1;
    }
    // Don't read more than remaining bytes.
    len = (int) Math.min(remaining, len);
    int read = super.read(b, off, len);
    // Avoid infinite loop when the underlying InputStream returns -1.
    read = Math.max(0, read);
    remaining -= read;
    // A read of 0 bytes returns 0 once and marks eof, so every later call returns -1 and drain
    // loops end.
    if (read == 0) {
      eof = true;
      return 0;
    }
    return read;
  }

  /**
   * Returns the next {@link ZipEntry2} from the zipped InputStream.
   *
   * <p>Skips any existing contents of the ZipEntry2 returned by the previous invocation.
   *
   * @return The next {@link ZipEntry2} from the collections of entries in the archive, or an
   *     empty entry once the end of the zipped InputStream has been reached.
   */
  public final ZipEntry2 nextEntry() throws IOException {
    // Ensure the current buffer is cleared before reading next.
    if (remaining > 0) {
      // This drain always ends, because read() returns -1 once remaining reaches 0 or eof is set.
      while (read(scratch, 0, scratch.length) != -1) {
        // Keep on reading
      }
    }
    if (eof || centralDirReached) {
      // Once the end has been reached, every call returns a placeholder entry with size -1.
      return new ZipEntry2(null, -1, -1, false, false, null);
    }
    // Read the first 30 bytes of the entry's local header.
    if (!fillHeader(30)) {
      // Non-zip file or end of entries.
      eof = true;
      return buffer.toEntry();
    }
    ZipEntry2 entryHeader = buffer.toEntry();
    if (entryHeader.centralDirectory) {
      // Reached the central directory header, meaning all entries have been iterated.
      centralDirReached = true;
      return entryHeader;
    }
    // 0xFFFFFFFF in the 32-bit size field marks a ZIP64 entry, and that layout is not parsed here.
    if (entryHeader.size == 0xFFFFFFFFL) {
      throw new ZipException("Files bigger than 4GiB are not supported.");
    }
    // This is the variable part of the local header that follows the fixed 30 bytes.
    int headerSize = buffer.headerLength - 30;
    if (headerSize > scratch.length) {
      // Resize scratch
      int size = scratch.length;
      // Doubles the size until the header fits. For example, 4096 grows to 8192 for a 5000-byte
      // header.
      while (size < headerSize) {
        size += size;
      }
      scratch = Arrays.copyOf(scratch, size);
    }
    // Read the rest of the header.
    if (!fillHeader(headerSize)) {
      // EOF or non-zip file.
      eof = true;
      return buffer.toEntry();
    }
    ZipEntry2 entry = buffer.toEntry();
    // From here on, read() returns at most this entry's size in bytes.
    remaining = entry.size;
    return entry;
  }

  /**
   * A single read may return fewer bytes, so one further read is tried. On a short result, the
   * partial bytes are still appended and false is returned.
   */
  public final boolean fillHeader(int headerSize) throws IOException {
    int read = readRaw(scratch, 0, headerSize);
    if (read != headerSize) {
      int missing = headerSize - read;
      int diff = readRaw(scratch, read, missing);
      if (diff != missing) {
        // EOF or non-zip file.
        buffer.append(scratch, 0, read);
        return false;
      }
    }
    buffer.append(scratch, 0, headerSize);
    return true;
  }

  public final int readRaw(byte[] data, int offset, int length) throws IOException {
    // Maps the -1 end marker to 0, so that byte counts stay non-negative.
    return Math.max(0, super.read(data, offset, length));
  }

  @Override
  public final int read() throws IOException {
    byte[] one = new byte[1];
    int n = read(one, 0, 1);
    return n <= 0 ? -1 : one[0] & 0xFF;
  }

  @Override
  public final int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }
}
