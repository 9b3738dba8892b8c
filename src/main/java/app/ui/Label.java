package app.ui;

/**
 * Holds a single string identifier.
 */
public final class Label {
    public final String value;

    public Label(String id) {
        // The id is stored as given; null is not rejected.
        value = id;
    }
}
