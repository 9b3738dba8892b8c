package app.ui;

/**
 * Marks a file source whose entries may report a zero length while holding data; a copy of such a
 * zero-length entry is not checked by size.
 */
public interface VirtualBackend {
}
