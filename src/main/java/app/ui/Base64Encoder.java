package app.ui;

/**
 * State of one Base64 encoding pass. Flags as android.util.Base64: 1 no padding, 2 no line wrap,
 * 4 CR LF line ends, 8 URL-safe alphabet.
 */
public class Base64Encoder extends Base64Coder {
    public final byte[] tail = new byte[2];
    public int tailLen = 0;
    public int count;
    public final boolean doPadding;
    public final boolean doNewline;
    public final boolean doCr;
    public final byte[] alphabet;

    public Base64Encoder(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        doCr = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? Base64Tables.ENCODE : Base64Tables.ENCODE_URL_SAFE;
        count = doNewline ? 19 : -1;
    }
}
