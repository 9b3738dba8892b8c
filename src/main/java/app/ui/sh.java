package app.ui;

/**
 * Object of the asset-pack library's graph (short name kept from the library copy); only built by its
 * factories.
 */
public class sh {
    public sh(gi context, zl settings, qh dispatcher, hj executor, si plugin, xi store, bj events, ji data) {
    }
}
