/*
 * Joins arrays into '+'-separated text and splits such text back; null elements become empty
 * pieces between separators.
 */
package app.ui;

public class PlusJoiner {
    /**
     * Separators depend only on position, so {1, null, 3} gives "1++3" and an empty array gives
     * "".
     */
    public static String joinIntegers(Integer[] array) {
        StringBuilder sb = new StringBuilder();
        int len = array.length;

        for(int i = 0; i < len; ++i) {
            if (array[i] != null)
                sb.append(array[i]);
            if (i < len - 1)
                sb.append('+');
        }

        return sb.toString();
    }

    public static String joinStrings(String[] array) {
        StringBuilder sb = new StringBuilder();
        int len = array.length;

        for(int i = 0; i < len; ++i) {
            if (array[i] != null)
                sb.append(array[i]);
            if (i < len - 1)
                sb.append('+');
        }

        return sb.toString();
    }

    /**
     * A split that yields one piece that is null, empty or the text "null" returns null instead of
     * a one-element array.
     */
    public static String[] splitPlus(String source) {
        String[] ret = CompatUtils.split(source, '+');
        if (ret.length == 1 && (ret[0] == null || ret[0].length() == 0 || ret[0].equals("null"))) {
            ret = null;
        }
        return ret;
    }
}
