package lib3c.service.watcher.data.conditions;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

/**
 * An abstract condition
 */
public abstract class lib3c_condition
{
	public abstract boolean isTrue();

	/**
	 * Get the user-facing name for this condition
	 *
	 * @param ctx The Context to retrieve localized resources from
	 *
	 * @return the name of this condition
	 */
	public abstract String getName(@NonNull Context ctx);

	/**
	 * Get the user-facing summary for this condition
	 *
	 * @param ctx The Context to retrieve localized resources from
	 *
	 * @return Returns the summary for this condition
	 */
	public abstract String getSummary(@NonNull Context ctx);

	/**
	 * Get the raw condition string data
	 *
	 * @return Returns the raw data of this condition
	 */
	public abstract String toData();

	public abstract boolean onApp();

	public abstract boolean onBattery();

	/**
	 * Set the condition from internal raw string data
	 *
	 * @param data Raw data for condition
	 */
	public abstract void fromData(String data);

	/**
	 * Parses the "<class name>_<data>" form written by toString(). The split is at the last '_'
	 * because condition class names contain underscores, so the data part must not contain one.
	 * Returns null for null input, for input with no '_', or if the class cannot be loaded or
	 * built. The class needs a public no-argument constructor.
	 */
	public static lib3c_condition fromString(String condition) {
		lib3c_condition c = null;
		if (condition != null) {
			Log.d("3c.watcher", "at_condition.fromString("+condition+")");
			int index = condition.lastIndexOf('_');
			if (index != -1) {
				try {
					Class<?> cls = Class.forName(condition.substring(0, index));
					Constructor<?> constructor = cls.getConstructor();
					c = (lib3c_condition) constructor.newInstance();
					c.fromData(condition.substring(index+1));
				} catch (Exception e) {
					Log.e("3c.watcher", "at_condition.fromString("+condition+") failed", e);
				}
			}
		}
		return c;
	}

	/**
	 * Writes the form that fromString() reads back: the full class name, '_', then toData().
	 */
	public @NonNull String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName());
		sb.append("_");
		sb.append(toData());
		Log.d("3c.watcher", "at_condition.toString("+sb.toString()+")");
		return sb.toString();
	}
}
