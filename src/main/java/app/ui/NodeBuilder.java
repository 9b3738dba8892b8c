package app.ui;

import java.util.ArrayList;

public class NodeBuilder {
    public ArrayList<FileEntry> parents;
    public ArrayList<ArchiveEntry3> children = new ArrayList<>();
    public FileEntry head;
    public FileEntry tail;
    public boolean visible;
    public boolean enabled;
    public boolean locked;

    public interface Callback {
    }

    /**
     * cause and callback are not kept. head starts null and tail holds editData.
     */
    public NodeBuilder(FileEntry cause, boolean enabled, FileEntry editData, boolean aggregate, boolean editing, Callback callback) {
        this.enabled = enabled;
        this.head = null;
        this.tail = editData;
        this.visible = aggregate;
        this.locked = editing;
        this.parents = new ArrayList<>();
    }

    /**
     * Appends a child that wraps parent with a null first argument, and returns this so calls can
     * be chained.
     */
    public NodeBuilder addNode(FileEntry parent) {
        this.children.add(new ArchiveEntry3(null, parent));
        return this;
    }
}
