/*
 * Runnable that sets a stored drawable as the window background of owner.overlay.zzb, so the
 * change can be posted and run later.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public final class WindowBackgroundSetter implements Runnable {
    public final AdImageLoader owner;
    public final Drawable background;

    @Override // java.lang.Runnable
    public final void run() {
        // owner, overlay, zzb and its window all have to be non-null when this runs.
        this.owner.overlay.zzb.getWindow().setBackgroundDrawable(this.background);
    }

    public WindowBackgroundSetter(AdImageLoader adImageLoader, Drawable drawable) {
        this.owner = adImageLoader;
        this.background = drawable;
    }
}
