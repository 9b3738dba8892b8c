package app.ui;

/**
 * An entry of a Session; Session only holds them.
 */
public final class SessionItem {
}
