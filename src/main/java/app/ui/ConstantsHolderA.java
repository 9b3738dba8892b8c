/*
 * Holds one shared ConstantsHelper built with a null short array.
 */
package app.ui;

public final class ConstantsHolderA {
    public static final ConstantsHelper helper = new ConstantsHelper((short[]) null);
}
