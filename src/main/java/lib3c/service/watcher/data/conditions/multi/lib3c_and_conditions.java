/*
 * Combines child conditions with logical AND and joins their summaries with the localized "and"
 * word.
 */
package lib3c.service.watcher.data.conditions.multi;

import android.content.Context;

import ccc71.um.R;

import lib3c.service.watcher.data.conditions.lib3c_condition;

public class lib3c_and_conditions extends lib3c_multi_conditions
{
	@Override
	public boolean isTrue() {
		// Null children are skipped, so an array of only nulls stays true, while a null or empty
		// array returns false; &= evaluates every child with no short-circuit.
		boolean result = true;
		if (conditions == null || conditions.length == 0) return false;
		for (lib3c_condition condition : conditions) if (condition != null) result &= condition.isTrue();
		return result;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.text_and);
	}

	@Override
	public String getSummary(Context context) {
		StringBuilder sb = new StringBuilder();
		String and = getName(context);
		int len = conditions.length;
		for (int i = 0; i < len; i++) {
			if (conditions[i] != null) {
				sb.append(conditions[i].getSummary(context));
				if (i < len-1) sb.append(" ").append(and).append(" ");
			}
		}
		return sb.toString();
	}
}
