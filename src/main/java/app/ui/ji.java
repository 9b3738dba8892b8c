package app.ui;

/**
 * Object of the asset-pack library's graph (short name kept from the library copy); only named by
 * its factories.
 */
public class ji {
}
