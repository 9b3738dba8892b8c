package app.ui;

/**
 * Interface to select items.
 */
public interface ItemMatcher<T> {
    /**
     * Evaluates this matcher on the given argument.
     *
     * @param t the input argument
     *
     * @return {@code true} if the provided argument matches, otherwise {@code false}
     */
    boolean test(T t);

}
