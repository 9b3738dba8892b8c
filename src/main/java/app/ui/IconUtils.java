package app.ui;

/**
 * Array helpers for the icon tables.
 */
public final class IconUtils {
	/** first followed by second. */
	public static String[] concat(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
