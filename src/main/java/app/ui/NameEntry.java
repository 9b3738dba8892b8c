package app.ui;

/**
 * An entry holding only a name. Size and time are always 0, and it is never a directory.
 */
public class NameEntry implements ArchiveEntry {
    public String name;
    
    /**
     * Creates an entry with the given name.
     *
     * @param name
     *            the name
     */
    public NameEntry(String name) {
        this.name = name;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public long getSize() {
        return 0L;
    }
    
    @Override
    public boolean isDirectory() {
        return false;
    }
    
    @Override
    public long getTime() {
        return 0L;
    }
}
