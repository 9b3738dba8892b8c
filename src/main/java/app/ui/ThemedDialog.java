/*
 * AppCompat dialog that applies the UiUtils dialog theme whenever content is set, then themes the
 * content views, tints the title and, if mono icons are on, tints chosen icons. All setContentView
 * overloads lead to the (View, LayoutParams) one, so theming, padding and tinting happen in one
 * place. Subclasses choose the icons to tint by overriding getTintTargets.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class ThemedDialog extends AppCompatDialog {
    public Activity activity;

    public View contentView;

    public ThemedDialog(Activity activity) {
        super(activity, UiUtils.getDialogThemeStyle());
        this.activity = activity;
    }

    /**
     * Posts ShowDialogRunnable with this dialog 100 ms later on a Handler bound to the calling
     * thread's Looper, so the calling thread must have one.
     */
    public void showDelayed() {
        Handler handler = new Handler();
        Runnable r = new ShowDialogRunnable(this);
        handler.postDelayed(r, 100);
    }

    @Override
    public void setContentView(int layoutResID) {
        Context context = getContext();
        context.setTheme(UiUtils.getDialogThemeStyle());
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        View view = inflater.inflate(layoutResID, null, false);
        setContentView(view, null);
        Window w = getWindow();
        if (w != null) {
            // Re-lays out the whole decor tree after content and theme changed.
            ViewGroup group = (ViewGroup) w.getDecorView();
            UiUtils.requestLayoutRecursive(group);
        }
    }

    public int[][] getTintTargets() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        return false;
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(getContext().getString(titleId));
    }

    @Override
    public void setContentView(@NonNull View view) {
        setContentView(view, null);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        getContext().setTheme(UiUtils.getDialogThemeStyle());
        contentView = view;
        if (params == null) {
            super.setContentView(view);
        } else {
            super.setContentView(view, params);
        }
        // Padding is in pixels, not dp.
        view.setPadding(4, 4, 4, 4);
        // Theming errors are only logged, so a failure still leaves the content set.
        try {
            if (view instanceof ViewGroup)
                UiUtils.themeViews(activity, (ViewGroup) view);
            UiUtils.tintDialogTitle(activity, this);
        } catch (Exception e) {
            Log.d("app.ui", "Failed to init views", e);
        }
        // tint icons
        if (Prefs.useMonoIcons()) {
            int[][] targets = getTintTargets();
            if (targets != null) {
                // Mode 2 is passed for a light theme and 1 otherwise; each target's first element
                // is the view id, and the whole array goes to setIconResource.
                int mode = Prefs.isLightTheme() ? 2 : 1;
                for (int[] target : targets) {
                    UiUtils.setIconResource(getContext(), findViewById(target[0]), target, mode);
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
