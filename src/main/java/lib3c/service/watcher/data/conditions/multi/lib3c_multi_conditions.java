/*
 * Holds an array of child conditions and serializes it: each child's class-and-data string from
 * toString is Base64-encoded and the pieces are joined with '^', and fromData reverses this
 * through lib3c_condition.fromString.
 */
package lib3c.service.watcher.data.conditions.multi;

import app.ui.CompatUtils;
import app.ui.FileFactory;

import lib3c.service.watcher.data.conditions.lib3c_condition;

abstract public class lib3c_multi_conditions extends lib3c_condition
{
	public lib3c_condition conditions[];

	@Override
	public void fromData(String data) {
		// Null or empty data leaves the existing array untouched; a piece that fails to parse
		// becomes a null entry.
		if ((data != null) && data.length() != 0) {
			String arr[] = CompatUtils.split(data, '^');
			int len = arr.length;
			conditions = new lib3c_condition[len];
			for (int i = 0; i < len; i++) {
				String condition = new String(FileFactory.decodeBase64(arr[i], 0));
				conditions[i] = lib3c_condition.fromString(condition);
			}
		}
	}

	@Override
	public String toData() {
		StringBuilder sb = new StringBuilder();
		int len = 0;
		if (conditions != null) {
			len = conditions.length;
			for (int i = 0; i < len; i++) {
				if (conditions[i] != null) {
					String arg = conditions[i].toString();
					sb.append(FileFactory.encodeBase64String(arg.getBytes(), 0));
					if (i < len-1) sb.append("^");
				}
			}
		}
		return sb.toString();
	}

	@Override
	public boolean onApp() {
		// Reports true as soon as any non-null child does, and false for a null array.
		if (conditions != null)
			for (lib3c_condition condition : conditions)
				if (condition != null && condition.onApp()) return true;
		return false;
	}

	@Override
	public boolean onBattery() {
		if (conditions != null)
			for (lib3c_condition condition : conditions)
				if (condition != null && condition.onBattery()) return true;
		return false;
	}
}
