package app.ui;

/**
 * Downloader used when a local pack directory is given.
 */
public abstract class FileAssetPackDownloader implements AssetPackDownloader {
}
