/*
 * Abstract base for the module's hooks: subclasses install Xposed hooks in hook(), react to app
 * creation in appCreate, and isRequired decides from the configuration for a package whether the
 * hook applies.
 */
package lib3c.controls.xposed;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.util.Set;

public abstract class ilib3c_hook_interface
{
	public abstract Set<XC_MethodHook.Unhook> hook();

	public abstract void unhook();

	public abstract boolean rehook();

	public abstract void appCreate(Context context);
	
	public boolean isRequired(String config, String packageName)
	{
		String packages[] = lib3c_xposed_provider.readConfig(lib3c_xposed_helper.getSystemContext(null), packageName, config);
		
		// By default a hook is required whenever the config returns any entry at all for the
		// package, whatever the entries contain.
		boolean res = packages.length != 0;
		
		XposedBridge.log("Hook " + getClass().getSimpleName() + " is required: " + res);
		
		return res;
	}
}
