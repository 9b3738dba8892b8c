/*
 * Interface for a source of Shortcut objects. It lists shortcuts, checks whether one can run in a
 * context, launches one, builds a result intent, and names the scheduler's shortcut.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ShortcutProvider {
    Shortcut[] getAllShortcuts();

    Intent getIntentForResult(Context context, Shortcut shortcut, int i, Intent intent, int i2, int i3);

    int getShortcutForScheduler();

    boolean isRequirementFullfilled(Context context, Shortcut shortcut);

    boolean startActivityForResult(Activity activity, Shortcut shortcut);
}
