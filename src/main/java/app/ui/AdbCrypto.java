package app.ui;

import java.security.KeyPair;

/**
 * The RSA key pair an ADB session authenticates with, and its public key in ADB's format.
 */
public abstract class AdbCrypto {
    public KeyPair keyPair;

    public abstract byte[] getPublicKeyBytes();
}
