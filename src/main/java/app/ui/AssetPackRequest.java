package app.ui;

/**
 * An asset-pack download request.
 */
public class AssetPackRequest {
}
