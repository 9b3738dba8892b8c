package app.ui;

import java.util.ArrayList;

public class NodeBuilder {
    public ArrayList<FileEntry> folders;
    public ArrayList<ArchiveEntry3> items = new ArrayList<>();
    public FileEntry source;
    public FileEntry target;
    public boolean followLinks;
    public boolean checkSource;
    public boolean fullPath;

    public interface Callback {
    }

    /**
     * cause and callback are not kept. source starts null and target holds editData. folders are
     * left out when items are expanded.
     */
    public NodeBuilder(FileEntry cause, boolean enabled, FileEntry editData, boolean aggregate, boolean editing, Callback callback) {
        this.checkSource = enabled;
        this.source = null;
        this.target = editData;
        this.followLinks = aggregate;
        this.fullPath = editing;
        this.folders = new ArrayList<>();
    }

    /**
     * Appends a child that wraps parent with a null first argument, and returns this so calls can
     * be chained.
     */
    public NodeBuilder addNode(FileEntry parent) {
        this.items.add(new ArchiveEntry3(null, parent));
        return this;
    }
}
