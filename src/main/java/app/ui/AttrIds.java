/*
 * Holds one fixed table of nineteen int values in ascending order in a public static array; the
 * elements themselves are not final, so a write by any caller changes them for every reader.
 */
package app.ui;

public final class AttrIds
{
    public static final int[] ATTR_IDS = {
            2130968578,
            2130968579,
            2130968637,
            2130968877,
            2130968882,
            2130968900,
            2130968955,
            2130969018,
            2130969026,
            2130969027,
            2130969038,
            2130969250,
            2130969361,
            2130969463,
            2130969506,
            2130969507,
            2130969584,
            2130969707,
            2130969771
    };
}
