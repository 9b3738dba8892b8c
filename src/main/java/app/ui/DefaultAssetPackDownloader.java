package app.ui;

/**
 * Downloader used when no local pack directory is given.
 */
public abstract class DefaultAssetPackDownloader implements AssetPackDownloader {
}
