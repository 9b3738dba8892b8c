/*
 * Tests whether the shared static running_app matches one of the packages stored in the inherited
 * data string, which holds packages joined by '+' and may end with ':' and a display name.
 */
package lib3c.service.watcher.data.conditions;

import android.content.Context;

import app.ui.CompatUtils;

import ccc71.um.R;

public class lib3c_condition_app extends lib3c_condition_string
{
	public static String running_app;

	/**
	 * For data "a.b+c.d:Maps" this returns "Maps"; with no colon the whole string is returned.
	 */
	public String getAppName(Context context) {
		if (data == null) return context.getString(R.string.text_n_a);
		int colon = data.indexOf(":");
		if (colon != -1) return data.substring(colon+1);
		return data;
	}
	
	public String[] getPackageNames() {
		if (data == null) return null;
		int colon = data.indexOf(":");
		if (colon != -1) return CompatUtils.split(data.substring(0, colon), '+');
		return new String[] {data};
	}
	
	@Override
	public boolean isTrue() {
		// If no running app has been recorded, the condition is false.
		if (lib3c_condition_app.running_app == null) return false;
		for (String app : getPackageNames())
			if (lib3c_condition_app.running_app.equals(app)) return true;
		return false;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.text_current_app);
	}

	@Override
	public String getSummary(Context context) {
		return getName(context)+ ": " + getAppName(context);
	}

	@Override
	public boolean onApp() {
		return true;
	}
	
	@Override
	public boolean onBattery() {
		return false;
	}
}
