package app.ui;

/**
 * One entry of the shortcut catalogue and of the navigation drawer. A shortcut targets either a
 * class of this app or an external component written as "package/class". Groups head the entries
 * that follow them in the drawer. Id -1 marks an entry that cannot be started.
 */
public class Shortcut {
    public final boolean isGroup;
    public final int id;
    public final Class<?> targetClass;
    public final String component;
    // Colour icon, then the flat icons for dark and light themes
    public final int colorIcon;
    public final int icon;
    public final int lightIcon;
    public final String action;
    public final String extra;
    // Bit 1 hides the entry unless hidden items are shown
    public final int flags;
    public final int labelResId;
    public final int titleResId;

    public String label;
    public String title;
    public boolean expanded;
    public boolean isFirst;

    public Shortcut(boolean isGroup, int id, String component) {
        this(isGroup, id, component, 0, null, null);
    }

    public Shortcut(boolean isGroup, int id, String component, int colorIcon, String action, String extra) {
        this(isGroup, id, null, component, colorIcon, action, extra, 0, 0, 0, 0, 0);
    }

    public Shortcut(boolean isGroup, int id, Class<?> targetClass, int colorIcon, String action, String extra, int flags, int labelResId, int titleResId, int icon, int lightIcon) {
        this(isGroup, id, targetClass, null, colorIcon, action, extra, flags, labelResId, titleResId, icon, lightIcon);
    }

    private Shortcut(boolean isGroup, int id, Class<?> targetClass, String component, int colorIcon, String action, String extra, int flags, int labelResId, int titleResId, int icon, int lightIcon) {
        this.isGroup = isGroup;
        this.id = id;
        this.targetClass = targetClass;
        this.component = component;
        this.colorIcon = colorIcon;
        this.action = action;
        this.extra = extra;
        this.flags = flags;
        this.labelResId = labelResId;
        this.titleResId = titleResId;
        this.icon = icon;
        this.lightIcon = lightIcon;
    }
}
