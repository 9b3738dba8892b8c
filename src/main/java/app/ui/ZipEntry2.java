package app.ui;

/**
 * A zip entry as its header gives it: name, size of the stored data (-1 when unknown), compression
 * method, whether the header starts the central directory, whether sizes follow the data, and the
 * header's bytes.
 */
public final class ZipEntry2 {
    public final String name;
    public final long size;
    public final int compressionMethod;
    public final boolean centralDirectory;
    public final boolean dataDescriptor;
    public final byte[] header;

    public ZipEntry2(String name, long size, int compressionMethod, boolean centralDirectory, boolean dataDescriptor, byte[] header) {
        this.name = name;
        this.size = size;
        this.compressionMethod = compressionMethod;
        this.centralDirectory = centralDirectory;
        this.dataDescriptor = dataDescriptor;
        this.header = header;
    }
}
