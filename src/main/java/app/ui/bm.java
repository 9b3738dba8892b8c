package app.ui;

/**
 * Turns a provider into a later-asked one (short name kept from the library copy).
 */
public final class bm {
    public static <T> zl<T> b(cm<T> provider) {
        return provider::a;
    }
}
