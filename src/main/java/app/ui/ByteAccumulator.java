package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Collects the bytes of one zip header and reads it: a local file header (30 fixed bytes, then name
 * and extra field) or the start of the central directory. Once a whole header was read, the next
 * bytes start a new one.
 */
public final class ByteAccumulator {
    public byte[] data = new byte[64];
    public int count = 0;
    /**
     * Length of the whole header; 30 until the fixed part was read.
     */
    public int headerLength = 30;
    public boolean complete = false;

    public void append(byte[] bytes, int offset, int length) {
        if (length > 0 && complete) {
            count = 0;
            headerLength = 30;
            complete = false;
        }
        if (count + length > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + length));
        System.arraycopy(bytes, offset, data, count, length);
        count += length;
    }

    public ZipEntry2 toEntry() {
        if (count < 30)
            return new ZipEntry2(null, -1, -1, false, false, null);
        int signature = readInt(0);
        if (signature != 0x04034b50) {
            // 0x02014b50 starts the central directory; anything else is no zip header
            complete = true;
            return new ZipEntry2(null, -1, -1, signature == 0x02014b50, false, null);
        }
        int nameLength = readShort(26);
        headerLength = 30 + nameLength + readShort(28);
        complete = count >= headerLength;
        String name = complete ? new String(data, 30, nameLength, StandardCharsets.UTF_8) : null;
        return new ZipEntry2(name, readInt(18) & 0xFFFFFFFFL, readShort(8), false, (readShort(6) & 8) != 0, Arrays.copyOf(data, count));
    }

    private int readShort(int at) {
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8;
    }

    private int readInt(int at) {
        return readShort(at) | readShort(at + 2) << 16;
    }
}
