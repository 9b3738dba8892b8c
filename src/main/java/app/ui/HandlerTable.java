/*
 * Holds a fixed two-entry array of the first and second HandlerEntries.
 */
package app.ui;

public final class HandlerTable {

    public static final ByteArrayBase[] handlers = { HandlerEntries.first, HandlerEntries.second };

}
