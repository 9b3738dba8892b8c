/*
 * An item built from a string holding label, primary profile and secondary profile separated by
 * '|'; toString writes the three parts back in the same order.
 */
package app.ui;

import androidx.annotation.NonNull;

import ccc71.um.R;

import lib3c.lib3c;

public class NavItem {
	public long id = -1;
	public String label;
	public Profile primary;
	public Profile secondary;
	public long sortOrder;

	public NavItem(String sid) {
		if (sid != null) {
			String[] tmp = CompatUtils.split(sid, '|');
			// With fewer than three parts, label and both profiles stay null. For "a|b|c", label
			// is a and the profiles are built from b and c.
			if (tmp.length > 2) {
				label = tmp[0];
				if (label.equals("null"))
					label = lib3c.getAppContext().getString(R.string.on_boot_completed);
				primary = new Profile(tmp[1]);
				secondary = new Profile(tmp[2]);
			}
		} else {
			primary = new Profile(null);
			secondary = new Profile(null);
		}
	}

	@NonNull
    @Override
    public String toString() {
        return label + '|' + primary.toString() + '|' + secondary.toString();
    }
}
