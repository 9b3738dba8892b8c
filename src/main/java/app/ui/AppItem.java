package app.ui;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * An installed app as listed by the app picker. Items sort by label, ignoring case.
 */
public class AppItem implements Comparable<AppItem> {
    public ApplicationInfo appInfo;
    public String packageName;
    public String label;
    public Drawable icon;
    public boolean systemApp;

    @Override
    public int compareTo(@NonNull AppItem other) {
        return String.valueOf(label).compareToIgnoreCase(String.valueOf(other.label));
    }
}
