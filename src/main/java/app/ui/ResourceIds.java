/*
 * Groups arrays of attribute identifiers. androidAttrs, buttonAttrs, colorAttrs and iconAttrs hold
 * fixed numeric IDs. menuAttrs instead lists the switch_ attributes through their generated R
 * constants, so only menuAttrs follows a change in how those resources are numbered.
 */
package app.ui;

import ccc71.um.R;

@SuppressWarnings("unused")
public final class ResourceIds {
    public static final int[] androidAttrs = {0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f0401ad, 0x7f0401b6, 0x7f040419, 0x7f04043b};
    public static final int[] buttonAttrs = {0x7f040036, 0x7f0400e1, 0x7f0401ee, 0x7f0403d8};
    public static final int[] colorAttrs = {0x7f04002c, 0x7f040157, 0x7f040158, 0x7f04045d};
    public static final int[] iconAttrs = {0x7f040298, 0x7f0402c6, 0x7f0403df, 0x7f0404ac};
    public static final int[] menuAttrs = {R.attr.switch_colors, R.attr.switch_orientation, R.attr.switch_texts, R.attr.switch_text_off, R.attr.switch_text_on, R.attr.switch_text_middle};
}
