/*
 * Asks the receiver in the ccc71.um package to keep the current process alive. After each Activity
 * onStart and onStop, and on app creation, it broadcasts this process's pid together with
 * priorityFlag. The flag stays false unless isRequired found a matching config entry, so
 * isRequired has to run before the broadcasts for them to carry true.
 */
package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.ui.StringUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.util.Set;

public class lib3c_app_keep_alive extends ilib3c_hook_interface
{
	/**
	 * Only isRequired sets this, and only to true; nothing here resets it to false.
	 */
	public boolean	priorityFlag;
	
	/**
	 * Sends the keep-alive broadcast when the activity receives onStart() or onStop()
	 * 
	 * @param param the hook parameters
	 */
	private void keepAlive(XC_MethodHook.MethodHookParam param)
	{
		Context context;
		// Activity hooks pass an Activity; any other object is cast to Application, so a different
		// type would throw ClassCastException.
		if (param.thisObject instanceof Activity)
			context = ((Activity)param.thisObject).getApplicationContext();
		else {
			context = ((Application)param.thisObject).getApplicationContext();
		}
		
		keepAlive(context);
	}
	
	@Override
	public void appCreate(Context context)
	{
		keepAlive(context);
	}
	
	@Override
	public Set<XC_MethodHook.Unhook> hook()
	{
		// hookAllMethods hooks every onStart overload declared on Activity, and the after-hook
		// sends the broadcast once the original method has returned.
		Set<XC_MethodHook.Unhook> hooks = XposedBridge.hookAllMethods(Activity.class, "onStart", new XC_MethodHook() {
			@SuppressLint("InlinedApi")
			@Override
			public void afterHookedMethod(MethodHookParam param)
			{
				keepAlive(param);
			}
		});
		hooks.addAll(XposedBridge.hookAllMethods(Activity.class, "onStop", new XC_MethodHook() {
			@SuppressLint("InlinedApi")
			@Override
			public void afterHookedMethod(MethodHookParam param)
			{
				keepAlive(param);
			}
		}));
		
		return hooks;
	}
	
	@Override
	public boolean isRequired(String config, String packageName)
	{
		String groups[] = lib3c_xposed_provider.readConfig(lib3c_xposed_helper.getSystemContext(null), packageName, config);
		for (String checkPackage : groups) {
			// This is a prefix test, so for package "com.app" both the entries "com.app" and
			// "com.appx" match.
			if (checkPackage.startsWith(packageName)) {
				XposedBridge.log(StringUtils.concat("Keep-alive package ", packageName));
				
				priorityFlag = true;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Perform keep-alive of a package
	 *
	 * @param context the current context
	 */
	private void keepAlive(Context context)
	{
		Intent intent = new Intent("lib3c.keep_alive.package");
		intent.setClassName("ccc71.um", lib3c_xposed_receiver.class.getName());
		
		intent.setAction("lib3c.keep_alive.package");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("lib3c.priority", priorityFlag);
		
		// The pid is that of the process running the hook, which is the hooked app, so the
		// receiver knows which process to act on.
		int pid = android.os.Process.myPid();
		intent.putExtra("ccc71.at.pid", pid);
		
		XposedBridge.log("Sending renice broadcast for package pid " + pid + " prio " + priorityFlag);
		
		context.sendBroadcast(intent);
	}
	
	@Override
	public void unhook()
	{
		// Do nothing
	}
	
	@Override
	public boolean rehook()
	{
		return false;
	}
}
