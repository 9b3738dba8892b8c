package app.ui;

/**
 * Queues an asset-pack download; the task answers a download id.
 */
public interface AssetPackDownloader {
    PendingTask<Integer> enqueue(AssetPackRequest request);
}
