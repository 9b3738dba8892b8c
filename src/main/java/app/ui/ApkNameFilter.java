package app.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkNameFilter implements FilenameFilter {
    public final String packageName;

    public ApkNameFilter(String str) {
        this.packageName = str;
    }

    @Override
    public final boolean accept(File file, String str) {
        // Matches names like "com.example-2.apk". A null package name matches the prefix "null-".
        return str.startsWith(String.valueOf(this.packageName).concat("-")) && str.endsWith(".apk");
    }
}
