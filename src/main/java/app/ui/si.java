package app.ui;

/**
 * Object of the asset-pack library's graph (short name kept from the library copy); only built by its
 * factories.
 */
public class si {
    public si(eh source) {
    }
}
