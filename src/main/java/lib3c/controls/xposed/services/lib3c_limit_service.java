/*
 * Shows a short on-screen warning that a limit ends at a given time, then stops the service.
 * onStartCommand reads the end time from the intent, checks the overlay permission, builds the
 * window parameters and posts showWarning to the main looper. showWarning inflates the message
 * view, builds a five-second alpha animation and posts addWarningOverlay to attach and start it.
 * When the animation ends, its listener removes the view and calls stopSelf, so each start shows
 * one warning.
 */
package lib3c.controls.xposed.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.CompatUtils;

import ccc71.um.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Service showing a short overlay warning when a limit is about to be reached
 *
 */
public class lib3c_limit_service extends Service {
    public static final int FLAGS_NONE = 0;
    /**
     * Set in onStartCommand before showWarning is posted, because showWarning formats the end time
     * with it.
     */
    public DateFormat timeFormat;

    /**
     * Binding is not supported; the service only runs through start requests.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Add and start animating overlay we just created
     * --> need a static function for Runnables
     *
     * @param manager the window manager
     * @param content the feedback view container
     * @param params  the overlay layout parameters
     * @param view    the feedback view
     * @param animation the view animation
     */
    public static void addWarningOverlay(WindowManager manager,
                                         LinearLayout content,
                                         LayoutParams params,
                                         TextView view,
                                         Animation animation)
    {
        // Attaches the container first, then makes the text visible and starts the animation, so
        // the animation listener can later remove the same container from this window manager. Any
        // exception is logged and not rethrown.
        try
        {
            manager.addView(content, params);
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
            view.startAnimation(animation);

            Log.d("3c.xposed", "Added warning overlay view");
        }
        catch (Exception e)
        {
            Log.e("3c.xposed", "Failed to add overlay view", e);
        }
    }

    /**
     * Show warning overlay
     */
    @SuppressWarnings("deprecation")
    private void showWarning(long limit_end, WindowManager manager, LayoutParams params)
    {
        // inflate view
        LinearLayout content = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.limit_warning, null, false);
        TextView view = (TextView) content.findViewById(R.id.message);
        // The end time is formatted as a clock time; for example, 14:05 gives "14:05" with the
        // 24-hour setting and "02:05 PM" in 12-hour mode in an English locale.
        view.setText(getString(R.string.text_limit_reaching, timeFormat.format(new Date(limit_end))));
        view.setTypeface(Typeface.DEFAULT_BOLD);

        // Changes only the view's alpha, never its position or size, so willChangeBounds returns
        // false.
        Animation animation = new Animation()
        {
            @Override
            public boolean willChangeBounds()
            {
                return false;
            }

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t)
            {
                // At the end of the run the text is hidden before the last alpha update.
                if (interpolatedTime >= 1) view.setVisibility(View.GONE);

                // fade out
                float alpha = 1.0f - ((float) (Math.abs(
                        Math.asin(4 * interpolatedTime % 1) * 2 / Math.PI)) / 2);
                // The alpha pulses four times rather than falling once. 4 * t % 1 rises from 0
                // toward 1 in each quarter of the run. At t = 0.125 it is 0.5, asin gives π/6, * 2
                // / π gives 1/3, and halving gives alpha 0.833. As the value nears 1, alpha nears
                // 0.5, then it jumps back to 1.
                view.setAlpha(alpha);

                view.requestLayout();
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            // Holds the container that was added to the window manager rather than the inner text
            // view, because the container is what removeView must receive.
            private final View overlay;

            {
                this.overlay = content;
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
                Log.d("3c.xposed", "Animating warning overlay view");
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                Log.d("3c.xposed", "Removing warning overlay view");
                overlay.setVisibility(View.GONE);
                try
                {
                    // removeView throws if the container is not attached. The exception is ignored
                    // so that stopSelf below still runs.
                    manager.removeView(overlay);
                }
                catch (Exception ignored)
                {
                }
                // Ends the service once the warning is gone.
                lib3c_limit_service.this.stopSelf();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                // do nothing
            }
        });
        // Runs for 5000 ms, so each of the four alpha pulses lasts 1250 ms.
        animation.setDuration(5000);

        // Adding the view is deferred to another main-looper message, after the view and animation
        // are fully built.
        Log.d("3c.xposed", "Adding warning overlay view");
        // display overlay
        new Handler(Looper.getMainLooper()).
                post(() -> addWarningOverlay(manager, content, params, view, animation));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        // format the time according to the user's 24-hour preference
        String format;
        // Follows the system's 24-hour clock setting each time a start request arrives.
        if (android.text.format.DateFormat.is24HourFormat(this))
        {
            format = "HH:mm";
        }
        else
        {
            format = "hh:mm aa";
        }
        timeFormat = new SimpleDateFormat(format, Locale.getDefault());

        // a sticky restart delivers no intent
        long limit_end = intent != null ? intent.getLongExtra("limit_time", 0) : 0;
        // The warning needs a non-zero end time. From API 23 on, it also needs the overlay
        // permission; older releases skip that check.
        if (limit_end != 0 && (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.M) || Settings.canDrawOverlays(this))) {
            WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            //noinspection ConstantConditions
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_OVERLAY,
                    LayoutParams.FLAG_NOT_FOCUSABLE | // make sure others can handle keys
                            LayoutParams.FLAG_NOT_TOUCHABLE | // make sure others get touches
                            LayoutParams.FLAG_KEEP_SCREEN_ON |
                            LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                    PixelFormat.TRANSLUCENT);
            // The overlay appears centered at the top. The flags above let touches and keys pass
            // through to other windows.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            // START_STICKY lets the system restart the service. A restart delivers a null intent,
            // which gives limit_end 0 and reaches stopSelf below.
            new Handler(Looper.getMainLooper()).
                    post(() -> showWarning(limit_end, manager, params));
            return START_STICKY;
        }

        // Reached when there is no end time or no overlay permission; nothing is shown.
        this.stopSelf();
        return START_NOT_STICKY;
    }
}
