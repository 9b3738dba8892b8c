/*
 * When Xposed loads the package ccc71.um, hooks lib3c_xposed_helper.isXposedEnabled in that
 * package's class loader so that it returns 23; the logcat service treats any non-zero result as
 * the hook being active.
 */
package lib3c.controls.xposed;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class lib3c_xposed_enabled implements IXposedHookLoadPackage
{
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam loadPackageParam)
    {
        if (loadPackageParam.packageName.equals("ccc71.um"))
        {
            XC_MethodHook.Unhook methodHook = XposedHelpers.findAndHookMethod(
                    "lib3c.controls.xposed.lib3c_xposed_helper",
                    loadPackageParam.classLoader,
                    "isXposedEnabled",
                    new XC_MethodHook() {
                        public void beforeHookedMethod(MethodHookParam param)
                        {
                            XposedBridge.log("Xposed enabled in package " + loadPackageParam.packageName + " vs " + "ccc71.um" + " version " + 23);
                            // Setting the result in the before hook skips the original method
                            // body.
                            param.setResult(23);
                        }
                    });
            // A null unhook handle is logged as the hook not being in place.
            if (methodHook == null)
                XposedBridge.log("Xposed not enabled in package " + loadPackageParam.packageName + " vs " + "ccc71.um" + " version " + 23);
        }
    }
}
