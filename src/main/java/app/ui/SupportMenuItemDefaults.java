package app.ui;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

/**
 * Static helpers that forward to the item's own setters. Each returns the item so further setters
 * can be chained.
 */
public final class SupportMenuItemDefaults {
    /**
     * Change the tooltip text for this menu item.
     *
     * @param tooltipText Tooltip text to set.
     * @return This Menu item so additional setters can be called.
     */
    public static MenuItem $default$setTooltipText(SupportMenuItem supportMenuItem, CharSequence tooltipText) {
        return supportMenuItem.setTooltipText(tooltipText);
    }

    public static MenuItem $default$setContentDescription(SupportMenuItem supportMenuItem, CharSequence contentDescription) {
        return supportMenuItem.setContentDescription(contentDescription);
    }
}
