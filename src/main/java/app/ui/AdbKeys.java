package app.ui;

/**
 * PKCS#1 v1.5 padding and SHA-1 DigestInfo prefix put before a 20-byte ADB token, so that an RSA-2048
 * private-key operation over both gives the token's signature.
 */
public final class AdbKeys {
    public static final byte[] SIGNATURE_PADDING = new byte[236];

    static {
        byte[] digestInfo = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
        SIGNATURE_PADDING[1] = 0x01;
        for (int i = 2; i < 236 - digestInfo.length - 1; i++)
            SIGNATURE_PADDING[i] = (byte) 0xff;
        System.arraycopy(digestInfo, 0, SIGNATURE_PADDING, 236 - digestInfo.length, digestInfo.length);
    }
}
