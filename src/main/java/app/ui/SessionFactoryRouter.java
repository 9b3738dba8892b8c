/*
 * Routes each asset pack request to one of two downloaders. On every enqueue it asks the directory
 * provider again, takes the chosen downloader from its provider and returns that downloader's
 * pending task for the same request.
 */
package app.ui;

import androidx.annotation.NonNull;

import java.io.File;

public final class SessionFactoryRouter implements AssetPackDownloader {
    public final Provider<DefaultAssetPackDownloader> primaryFactory;
    public final Provider<FileAssetPackDownloader> secondaryFactory;
    /**
     * Only whether this yields null matters here; the directory itself isn't passed on.
     */
    public final Provider<File> directoryFactory;

    public SessionFactoryRouter(Provider<DefaultAssetPackDownloader> primaryFactory, Provider<FileAssetPackDownloader> secondaryFactory, Provider<File> directoryFactory) {
        this.primaryFactory = primaryFactory;
        this.secondaryFactory = secondaryFactory;
        this.directoryFactory = directoryFactory;
    }

    @Override
    public final PendingTask<Integer> enqueue(@NonNull AssetPackRequest downloaderConfig) {
        // Without a directory the primary downloader is used, otherwise the secondary one.
        return ((AssetPackDownloader) (this.directoryFactory.get() == null ? this.primaryFactory : this.secondaryFactory).get()).enqueue(downloaderConfig);
    }
}
