/*
 * Xposed entry point that installs the app-limit hooks in each app process. The first named
 * package loaded in a process is recorded in currentPackage. A descriptor is registered in hooks
 * unless the package is "android" or "system". Unless the process is "android",
 * Application.onCreate is hooked. After onCreate runs, every required descriptor is installed,
 * then a callback is registered that hooks or unhooks a descriptor by key when settings change. A
 * non-null unhookHandles always marks an installed descriptor.
 */
package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.ui.FormatUtils;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.Date;
import java.util.HashMap;

import lib3c.lib3c;

/**
 * Xposed module class factory for all Xposed apps
 */
public class lib3c_apps implements IXposedHookLoadPackage {
    /**
     * Set by the first handleLoadPackage call with a named package and never cleared, so later
     * packages loaded into the same process are ignored.
     */
    public static String                   currentPackage = null;
    /**
     * Keyed by hook name; notifyChanges looks up its packageName argument here, so a notification
     * only acts when that argument equals a key such as "at_limit_apps".
     */
    public static HashMap<String, lib3c_hook>  hooks = new HashMap<>();
    
    @Override
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam lpparam) {
        // Nameless packages return before any static state is touched.
        if (lpparam.packageName == null)
            return;
        
        // tell that root is ko
        lib3c.rootOk = false;

        // Only the first package seen in a process gets hooks.
        if (currentPackage == null) {
            // now hook in this application
            XposedBridge.log("Loading package " + lpparam.packageName + " in process " + lpparam.processName);
            
            currentPackage = lpparam.packageName;
            final ClassLoader classLoader = lpparam.classLoader;
            
            // Framework and system packages register no descriptor, so the onCreate loop installs
            // nothing for them.
            if (!currentPackage.equals("android") && !currentPackage.equals("system")) {
                // about to load package, create hooks and register them
                hooks.put("at_limit_apps", new lib3c_hook(new lib3c_app_limit(), "at_limit_apps"));
            }

            // currentPackage is already set at this point, so returning here also makes every
            // later call in the system process do nothing.
            if (lpparam.processName != null && lpparam.processName.equals("android")) {
                XposedBridge.log("Not loading package " + lpparam.packageName + " in process " + lpparam.processName);
                return;
            }

            // hook once the application is created
            XposedBridge.hookAllMethods(Application.class, "onCreate", new XC_MethodHook() {
                @SuppressLint("InlinedApi")
                @Override
                protected void afterHookedMethod(MethodHookParam param) {
                    try {
                        // thisObject is the Application being created; it becomes the Context
                        // passed to appCreate.
                        lib3c_xposed_helper.systemContext = (Context) param.thisObject;
                        Date startInit = new Date();
                        
                        // first time through, check what is required and hook
                        String[] keys = hooks.keySet().toArray(new String[0]);
                        // Iterates a copied key array rather than the live key set of the map.
                        for (String hook : keys) {
                            lib3c_hook hook_desc = hooks.get(hook);
                            // A key whose value is null is skipped.
                            if (hook_desc == null) continue;
                            if (hook_desc.hookImplementation.isRequired(hook_desc.hookName, currentPackage)) {
                                // Null handles mean not yet installed, so a repeated onCreate
                                // callback cannot install the same hook twice.
                                if (hook_desc.unhookHandles == null) {
                                    // appCreate gets the context before hook() is called.
                                    hook_desc.hookImplementation.appCreate(lib3c_xposed_helper.systemContext);
                                    hook_desc.unhookHandles = hook_desc.hookImplementation.hook();
                                }
                            }
                        }
                        
                        // register for changes and rehook as necessary
                        lib3c_xposed_provider.getNotified(currentPackage, null, new lib3c_xposed_provider.lib3c_xposed_callback() {
                            
                            @Override
                            public void notifyChanges(String packageName) {
                                // The notified name is used as a hook key, not as the current
                                // package.
                                lib3c_hook hook_desc = hooks.get(packageName);
                                XposedBridge.log("Package " + currentPackage + " xposed notification - hook = " + hook_desc + " (" + packageName + ", " + hooks.size() + ")!!!");
                                // Names that match no descriptor are ignored.
                                if (hook_desc != null) {
                                    // rehook or not based on current policy
                                    if (hook_desc.hookImplementation.isRequired(hook_desc.hookName, currentPackage))
                                        hook(hook_desc);
                                    else
                                        unhook(hook_desc);
                                }
                            }
                            
                            /**
                             * Hook an implementation
                             * 
                             * @param hook_desc
                             *            the hook description
                             */
                            private void hook(lib3c_hook hook_desc) {
                                // Not installed: install it and keep the returned handles so
                                // unhook can remove them.
                                if (hook_desc.unhookHandles == null) {
                                    XposedBridge.log("Hooking: " + currentPackage + " from " + hook_desc.hookName);
                                    hook_desc.unhookHandles = hook_desc.hookImplementation.hook();
                                } else if (hook_desc.hookImplementation.rehook()) {
                                    // Already installed and the implementation asks to rehook:
                                    // unhook sets the handles to null, so the recursive call takes
                                    // the first branch and recurses only one level.
                                    unhook(hook_desc);
                                    hook(hook_desc);
                                }
                            }
                            
                            /**
                             * Unhook an implementation
                             * 
                             * @param hook_desc
                             *            the hook description
                             */
                            private void unhook(lib3c_hook hook_desc) {
                                // Unhooking a descriptor that is not installed does nothing.
                                if (hook_desc.unhookHandles != null) {
                                    XposedBridge.log("Unhooking: " + currentPackage + " from " + hook_desc.hookName);
                                    for (Unhook handle : hook_desc.unhookHandles) {
                                        handle.unhook();
                                    }
                                    // The method hooks are removed before the implementation's own
                                    // cleanup runs.
                                    hook_desc.hookImplementation.unhook();
                                    // Clearing the handles lets a later hook() install it again.
                                    hook_desc.unhookHandles = null;
                                }
                            }
                        });
                        Date endInit = new Date();
                        // Logs the setup time in milliseconds, from just before the hook loop to
                        // after callback registration.
                        XposedBridge.log("Time to apply hook " + FormatUtils.formatMillis(endInit.getTime() - startInit.getTime()));

                    } catch (Exception e) {
                        // Descriptors installed before the exception stay installed.
                        XposedBridge.log("Failed to hook " + param.thisObject);
                    }
                }
            });
        }
    }
}
