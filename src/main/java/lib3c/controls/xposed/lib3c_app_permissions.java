/*
 * Hook type that installs nothing. hook() returns null rather than a set, isRequired reports false
 * for every package, and getPermissions returns an empty array.
 */
package lib3c.controls.xposed;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class lib3c_app_permissions extends ilib3c_hook_interface
{
	private HashMap<String, AtomicLong> usageMap = new HashMap<>();
	
	@Override
	public Set<XC_MethodHook.Unhook> hook() {
		return null;
	}
	
	@Override
	public void unhook() {
		// Do nothing
	}
	
	@Override
	public boolean rehook() {
		return false;
	}
	
	@Override
	public void appCreate(Context context) {
		// Do nothing
	}

	@Override
	public boolean isRequired(String config, String packageName)
	{
		// This overrides the base check, so the config provider is never queried.
		return false;
	}
	
	public String[] getPermissions()
	{
		return new String[0];
	}
}
