package app.ui;

import java.util.Arrays;

/**
 * <p>Abstract superclass for Base-N encoders and decoders.</p>
 */
public abstract class BaseCodec {
    /**
     * Holds the state of an encoding or decoding run.
     */
    public static class CodecState {
        /**
         * The buffer for streaming modes
         */
        public byte[] buffer;

        /**
         * Position where next character should be written in the buffer.
         */
        public int pos;

        /**
         * Position where next character should be read from the buffer.
         */
        public int readPos;

        /**
         * Boolean flag to indicate the EOF has been reached.
         */
        public boolean eof;

        /**
         * Variable tracks how many characters have been written to the current line.
         */
        public int currentLinePos;

        /**
         * Counts the reads between writes to the buffer.
         */
        public int modulus;

        @Override
        public String toString() {
            // lbitWorkArea is always printed as 0; the class has no such field.
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " +
                            "modulus=%s, pos=%s, readPos=%s]", CodecState.class.getSimpleName(), Arrays.toString(buffer),
                    Integer.valueOf(currentLinePos), Boolean.valueOf(eof),  Integer.valueOf(ibitWorkArea),
                    Long.valueOf(0L), Integer.valueOf(modulus), Integer.valueOf(pos), Integer.valueOf(readPos));
        }

        /**
         * Place holder for the bytes we're dealing with for our based logic. Bitwise operations store and extract the
         * encoding or decoding from this variable.
         */
        public int ibitWorkArea;
    }

    /**
     * Byte used to pad output.
     */
    public final byte padByte;

    /**
     * The number of bytes ignored in the encoding operation.
     */
    public final int unencodedBlockSize;

    /**
     * Chunksize for encoding. A value of zero implies no chunking of the encoded data.
     * Rounded down to nearest multiple of encodedBlockSize.
     */
    public final int lineLength;

    /**
     * Size of chunk separator.
     */
    public final int chunkSeparatorLength;

    /**
     * The number of bytes containing encoding output.
     */
    public final int encodedBlockSize;

    /**
     * Note <code>lineLength</code> is rounded down to the nearest multiple of the encoded block size. If
     * <code>chunkSeparatorLength</code> is zero, then chunking is disabled.
     *
     * @param unencodedBlockSize   the size of an unencoded block (e.g. Base64 = 3)
     * @param encodedBlockSize     the size of an encoded block (e.g. Base64 = 4)
     * @param lineLength           if &gt; 0, use chunking with a length <code>lineLength</code>
     * @param chunkSeparatorLength the chunk separator length, if relevant
     */
    public BaseCodec(final int unencodedBlockSize, final int encodedBlockSize,
                        final int lineLength, final int chunkSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        // Chunking needs both a positive line length and a separator; otherwise lineLength is 0.
        final boolean useChunking = lineLength > 0 && chunkSeparatorLength > 0;
        // Rounds down to whole encoded blocks. With Base64's block of 4, 76 stays 76 and 75
        // becomes 72.
        this.lineLength = useChunking ? lineLength / encodedBlockSize * encodedBlockSize : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;
        // The pad byte is always '=', whatever the subclass.
        this.padByte = (byte) '=';
    }

    /**
     * Ensure that the buffer has room for <code>size</code> bytes
     *
     * @param size            minimum spare space required
     * @param context         the context to be used
     * @return the buffer
     */
    public byte[] ensureCapacity(final int size, final CodecState context) {
        if (context.buffer == null) {
            // The first call allocates 8192 bytes and resets both positions, whatever size was
            // asked for.
            context.buffer = new byte[8192];
            context.pos = 0;
            context.readPos = 0;
        } else if (context.buffer.length < context.pos + size) {
            final byte[] b = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }
}
