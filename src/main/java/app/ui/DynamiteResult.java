package app.ui;

/**
 * Versions of a dynamite module and the one chosen: 1 remote, -1 local, 0 none.
 */
public final class DynamiteResult {
    public int localVersion;
    public int remoteVersion;
    public int selection;
}
