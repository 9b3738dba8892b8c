/*
 * Lowers or raises the priority of a configured app's process. isRequired finds the package's
 * entry in the config and stores its number in niceValue. After each Activity onStart and onStop,
 * and on app creation, the hook then broadcasts that value with the process pid to the receiver in
 * ccc71.um. A value is sent even when isRequired was never called, in which case it is 0.
 */
package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.util.Set;

public class lib3c_app_nicer extends ilib3c_hook_interface
{
	/**
	 * This holds 0 until isRequired parses a matching entry.
	 */
	public int niceValue;

	/**
	 * Sends the renice broadcast when the activity receives onStart() or onStop()
	 * 
	 * @param param the hook parameters
	 */
	private void renice(XC_MethodHook.MethodHookParam param)
	{
		Context context;
		if (param.thisObject instanceof Activity)
			context = ((Activity)param.thisObject).getApplicationContext();
		else {
			context = ((Application)param.thisObject).getApplicationContext();
		}

		renice(context);
	}
	
	@Override
	public void appCreate(Context context)
	{
		renice(context);
	}
	
	@Override
	public Set<XC_MethodHook.Unhook> hook()
	{
		Set<XC_MethodHook.Unhook> hooks = XposedBridge.hookAllMethods(Activity.class, "onStart", new XC_MethodHook() {
			@SuppressLint("InlinedApi")
			@Override
			public void afterHookedMethod(MethodHookParam param)
			{
				renice(param);
			}
		});
		hooks.addAll(XposedBridge.hookAllMethods(Activity.class, "onStop", new XC_MethodHook() {
			@SuppressLint("InlinedApi")
			@Override
			public void afterHookedMethod(MethodHookParam param)
			{
				renice(param);
			}
		}));
		
		return hooks;
	}
	
	@Override
	public boolean isRequired(String config, String packageName)
	{
		String groups[] = lib3c_xposed_provider.readConfig(lib3c_xposed_helper.getSystemContext(null), packageName, config);
		// Colons in the name become slashes and a trailing colon is added. For "com.app:svc" the
		// prefix is "com.app/svc:", so the entry "com.app/svc:-5" gives a niceValue of -5.
		String packName = packageName.replace(":", "/") + ":";
		for (String checkName : groups) {
			if (checkName.startsWith(packName)) {
				checkName = checkName.substring(packName.length());
				XposedBridge.log("Renice package " + packageName + " to " + checkName);
				// Only the first matching entry is used. A suffix that is not an integer makes
				// parseInt throw NumberFormatException.
				niceValue = Integer.parseInt(checkName);
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Perform renice of a package
	 *
	 * @param context the current context
	 */
	private void renice(Context context)
	{
		Intent intent = new Intent("lib3c.renice.package");
		intent.setClassName("ccc71.um", lib3c_xposed_receiver.class.getName());
		
		intent.setAction("lib3c.renice.package");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The keep-alive hook sends the same extra key, but as a boolean.
		intent.putExtra("lib3c.priority", niceValue);
		
		// The pid comes from the process the hook runs in, so only that process is reniced.
		int pid = android.os.Process.myPid();
		intent.putExtra("ccc71.at.pid", pid);
		
		XposedBridge.log("Sending renice broadcast for package pid " + pid + " prio " + niceValue);
		
		context.sendBroadcast(intent);
	}
	
	@Override
	public void unhook() {
		// Do nothing
	}

	@Override
	public boolean rehook() {
		return false;
	}
}
