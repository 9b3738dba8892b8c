/*
 * Holds the parsed fields of a TAR header, with a helper that turns a fixed-width byte field into
 * text.
 */
package app.ui;

public class TarHeader {
    public StringBuffer name = new StringBuffer();
    public byte typeFlag;
    public long size;
    public long modifiedTime;

    public TarHeader() {
        String userName = System.getProperty("user.name", "");
        if (userName.length() > 31) {
            userName = userName.substring(0, 31);
        }
        new StringBuffer(userName);
    }

    // Reads a NUL-terminated string from a header field
    public static StringBuffer parseString(byte[] bArr, int i, int i2) {
        // Reads at most i2 bytes starting at i, stopping at the first zero byte and casting each
        // byte to a char. For example, bytes a, b, 0, c with length 4 give "ab".
        StringBuffer stringBuffer = new StringBuffer(i2);
        int i3 = i2 + i;
        while (i < i3 && bArr[i] != 0) {
            stringBuffer.append((char) bArr[i]);
            i++;
        }
        return stringBuffer;
    }
}
