/*
 * Filters directory listings down to APK files whose names start with the given package name
 * followed by a hyphen.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkNameFilter implements FilenameFilter {
    public final String packageName;

    public ApkNameFilter(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // For package "a.b", "a.b-2.apk" passes but "a.b.apk" does not; a null package name
        // becomes the prefix "null-".
        return name.startsWith(String.valueOf(this.packageName).concat("-")) && name.endsWith(".apk");
    }
}
