/*
 * Edit field that lets an attached activity or dialog handle the Back key before the input method
 * sees it, and recolors its background drawable to the user's accent color. Either
 * setActivityBackButton or setDialogDismissButton decides what Back does; the activity takes
 * precedence when both are set.
 */
package lib3c.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.Prefs;

public class lib3c_edit_text extends AppCompatEditText {
    public Activity activity;
    public Dialog dialog;
    public ColorFilter colorFilter;

    public lib3c_edit_text(Context context) {
        super(context);
    }

    public lib3c_edit_text(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivityBackButton(Activity activity) {
        this.activity = activity;
    }

    public void setDialogDismissButton(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (activity != null) {
                // Both the down and up events are consumed, but onBackPressed runs only on the up
                // event, so it happens once per press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    activity.onBackPressed();
                }
                return true;
            } else if (dialog != null) {
                // Dismisses on the first Back event, usually the down event, and consumes it.
                dialog.dismiss();
                return true;
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        try {
            if (!isInEditMode()) {
                if (colorFilter == null) {
                    int color = Prefs.getAccentColor();
                    // A 4x5 color matrix with zero input weights: each pixel's red, green and blue
                    // become the accent color's components, and alpha is copied unchanged, so the
                    // drawable's shape is painted flat in the accent color.
                    float[] colorTransform = { 0, 0, 0, 0, (0xff0000 & color) >> 16, 0, 0, 0, 0, (0xff00 & color) >> 8, 0, 0, 0,
                    0, (0xff & color), 0, 0, 0, 1.0f, 0 };
                    // Built once per view and reused, so an accent change after the first
                    // background is set is not picked up.
                    colorFilter = new ColorMatrixColorFilter(colorTransform);
                }
                background.setColorFilter(colorFilter);
            }
        } catch (Exception ignored) {
        }
        super.setBackgroundDrawable(background);
    }
}
