/*
 * A plain mutable record: the no-argument constructor leaves every field at its default, and the
 * string constructor sets only name, pidString and pid.
 */
package app.ui;

import android.graphics.drawable.Drawable;

/**
 * One running process (or app, from usage stats) as listed by ProcessList.
 */
public class ProcessInfo {
    public int pid;
    public String pidString;
    public String name;
    public String packageName;
    public String label;
    public String summary;
    public String apkPath;
    public Drawable icon;
    public int uid;
    public boolean isSystem;
    public boolean isKernel;
    public boolean ignored;
    public boolean loaded;
    public boolean killRequested;
    public int oomScore;
    public int nice;
    public int sortValue;
    public long memory;
    public long startTime;
    public long totalTime;
    public long newTime;
    public long rxBytes;
    public long txBytes;
    public long rxPackets;
    public long txPackets;
    public long totalBytes;
    public long totalPackets;

    public ProcessInfo() {
    }

    /**
     * Parses an entry of the form "name|pid", e.g. "com.app|1234".
     */
    public ProcessInfo(String entry) {
        // Splits at the first '|', so "com.app|1234" gives name "com.app", pidString "1234" and
        // pid 1234. Without a '|', indexOf returns -1 and substring throws. The pid falls back to
        // the 0 passed to parseIntOrDefault.
        int sep = entry.indexOf('|');
        name = entry.substring(0, sep);
        pidString = entry.substring(sep + 1);
        pid = CompatUtils.parseIntOrDefault(pidString, 0);
    }
}
