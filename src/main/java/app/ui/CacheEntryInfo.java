package app.ui;

/**
 * One asset pack's kept version and revision.
 */
public final class CacheEntryInfo {
    public final String name;
    public final int version;
    public final long revision;

    public CacheEntryInfo(String name, int version, long revision) {
        this.name = name;
        this.version = version;
        this.revision = revision;
    }
}
