/*
 * Builds the standard and URL-safe Base64 alphabets when the class loads, and turns each into a
 * 256-entry lookup indexed by byte value.
 */
package app.ui;

/**
 * Base64 alphabets and their reverse tables for FileFactory's codec. In the reverse tables -1
 * marks a character to skip and -2 the '=' padding.
 */
public final class Base64Tables {
    public static final byte[] ENCODE = alphabet('+', '/');
    public static final byte[] ENCODE_URL_SAFE = alphabet('-', '_');
    public static final int[] DECODE = reverse(ENCODE);
    public static final int[] DECODE_URL_SAFE = reverse(ENCODE_URL_SAFE);

    private static byte[] alphabet(char c62, char c63) {
        byte[] table = new byte[64];
        // Indices 0-25 get A-Z and 26-51 get a-z; for example, index 27 maps to 'b'.
        for (int i = 0; i < 26; i++) {
            table[i] = (byte) ('A' + i);
            table[i + 26] = (byte) ('a' + i);
        }
        for (int i = 0; i < 10; i++) {
            table[i + 52] = (byte) ('0' + i);
        }
        table[62] = (byte) c62;
        table[63] = (byte) c63;
        return table;
    }

    private static int[] reverse(byte[] alphabet) {
        int[] table = new int[256];
        java.util.Arrays.fill(table, -1);
        for (int i = 0; i < alphabet.length; i++) {
            // Every alphabet byte is ASCII, so it indexes the table without going negative.
            table[alphabet[i]] = i;
        }
        // This is set after the loop; '=' is in neither alphabet, so nothing gets overwritten.
        table['='] = -2;
        return table;
    }
}
