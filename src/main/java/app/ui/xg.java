package app.ui;

/**
 * Asset-pack service client (short name kept from the library copy): its log and its connection.
 */
public class xg {
    public static final AssetLogger f = new AssetLogger("AssetPackService");
    public AssetServiceConnection c;
}
