/*
 * Holds one shared ConstantsHelper built with its no-argument constructor.
 */
package app.ui;

public final class ConstantsHolderB {
    public static final ConstantsHelper helper = new ConstantsHelper();
}
