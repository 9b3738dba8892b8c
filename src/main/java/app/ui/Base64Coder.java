package app.ui;

/**
 * Output buffer and write position of a Base64 coding pass.
 */
public abstract class Base64Coder {
    public byte[] output;
    public int op;
}
