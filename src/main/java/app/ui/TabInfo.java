package app.ui;

import android.os.Bundle;

/**
 * One tab of a TabbedActivity. Its fragment is found by tag, which is the tab id, and is built
 * from fragmentClass with args when missing.
 */
public class TabInfo {
    public final String id;
    public final String tag;
    public String title;
    public final Class<?> fragmentClass;
    public final Bundle args;
    public FilterFragment fragment;
    public boolean hidden;

    public TabInfo(String id, String title, Class<?> fragmentClass, Bundle args) {
        this.id = id;
        this.tag = id;
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
