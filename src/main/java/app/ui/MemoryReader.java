/*
 * Each refresh fills the same MemoryInfo object and stores its available memory divided by 1024.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Reads the available system memory, in KB, on each refresh().
 */
public class MemoryReader {
    public final ActivityManager manager;
    public final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    public long available;

    public MemoryReader(Context context) {
        manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void refresh() {
        // Without an ActivityManager, available keeps its last value, which starts at 0.
        if (manager != null) {
            manager.getMemoryInfo(info);
            // For example, 2147483648 bytes give 2097152 KB.
            available = info.availMem / 1024;
        }
    }
}
