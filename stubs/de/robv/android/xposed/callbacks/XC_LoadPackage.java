// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host, which fills a LoadPackageParam for handleLoadPackage.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    public static class LoadPackageParam {
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
    }
}
