package app.ui;

/**
 * Result of an asset-pack call that completes later.
 */
public abstract class PendingTask<ResultT> {
    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
