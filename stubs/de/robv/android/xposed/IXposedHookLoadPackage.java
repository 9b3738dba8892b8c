// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host, which calls handleLoadPackage as Xposed does when an app's package loads.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam);
}
