/*
 * Base activity that adds localization, theming, ads and activity tracking to the AppCompat
 * lifecycle. attachBaseContext installs the preferred-language context before anything else.
 * onCreate reads a widget id from the intent and initializes shared UI state before the superclass
 * call, and setContentView themes each layout it is given. adsShown records whether this activity
 * loaded ads, so pause, destroy and configuration changes can remove them, while onResume reloads
 * them unless the ads-removal item is purchased. onStart and onStop register the activity with
 * lib3c_activity_control, and permission results go to the listener set through setListener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ccc71.um.R;

import java.lang.reflect.Method;

import lib3c.ads.AdsEnabler;
import lib3c.lib3c;
import lib3c.ui.activities.lib3c_activity_control;

public abstract class BaseActivity2 extends AppCompatActivity implements ContextHost, NameProvider {
    // members //

    public boolean adsShown = false;
    /**
     * Receives grant results in onRequestPermissionsResult; it stays null until setListener is
     * called.
     */
    public AbstractActionListener callback;


    // setters //

    @Override
    public void setListener(AbstractActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void reload() {
        // The flag is set together with the load, so the later lifecycle callbacks know there is
        // an ad view to remove.
        adsShown = true;
        AdsEnabler.loadAds(this);
    }

    // Activity overrides //

    @Override
    public void attachBaseContext(Context base) {
        // The localized context has to be attached here, before any resources are read, so strings
        // and layouts use the chosen language.
        super.attachBaseContext(UiUtils.createLocalizedContext(base));
        UiUtils.applyPreferredLanguage(this);
        CompatUtils.attach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String envpath = lib3c.suVersion;
        // take the widget ID from the intent, if any
        Intent intent = getIntent();
        if (intent != null) {
            // The current static widget id is the default, so an intent without the extra leaves
            // it unchanged.
            UiUtils.widgetId = intent.getIntExtra("ccc71.at.current_widget_id", UiUtils.widgetId);
        }

        // Shared UI state is set up before super.onCreate, which restores any saved fragments.
        UiUtils.initAll(this);

        super.onCreate(savedInstanceState);
        Prefs.initPrefs(this);
        float density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDestroy() {
        // The ad view is removed only if this activity loaded ads.
        if (adsShown) { AdsEnabler.removeAdView(this); }
        boolean isDebugSet = AppSettings.debug;
        // Ends the tracking that onStart began and onStop moved to the pending list.
        lib3c_activity_control.removePendingActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // With no action bar there is no menu to open, so the key is logged and consumed
            // instead of being passed on.
            if (getSupportActionBar() == null) {
                Log.w("3c.ui", "Menu key pressed (DOWN) while no action bar is present, event dismissed!");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSupportActionBar() == null) {
                Log.w("3c.ui", "Menu key pressed (UP) while no action bar is present, event dismissed!");
                return true;
            }
        }
        // Any exception from the superclass key handling is swallowed and reported as not handled.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume loads the ads again if they still apply.
        if (adsShown) { AdsEnabler.removeAdView(this); }
    }

    @Override
    public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
        // allow image in menu
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            // setOptionalIconsVisible is not public on MenuBuilder, so it is called through
            // reflection. If the call fails, the error is logged and the menu is shown as it is.
            try {
                Log.d("3c.ui", "Trying to set icons visible in menu");
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e("3c.ui", "Failed to set icons visible in menu", e);
            }
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Grant results go to the stored listener, which may still be null at this point.
        UiUtils2.onPermissionResult(grantResults, callback);
    }

    @Override
    public void onResume() {
        super.onResume();

        UiUtils.showPendingDialogs(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action-bar color is read from preferences on every resume, so a changed color
            // shows when the user returns.
            actionBar.setBackgroundDrawable(new ColorDrawable(Prefs.getActionBarColor()));
        }
        // Ads load only after UiUtils is initialized and while the ads-removal item is
        // unpurchased. Otherwise, ads loaded earlier are removed and the flag is cleared. For
        // example, if the purchase completes while the activity is paused, adsShown is still true
        // from before, so this resume takes the else branch.
        if (UiUtils.initialized && !AppSettings.isPurchased(this, AppSettings.getInAppIDs().getAdsRemovalID())) {
            AdsEnabler.loadAds(this);
            adsShown = true;
        } else if (adsShown) {
            AdsEnabler.removeAdView(this);
            adsShown = false;
        }
    }

    @Override
    public void onStart() {
        // The activity is registered before super.onStart. onStop moves it to pending, and
        // onDestroy removes it.
        lib3c_activity_control.addActivity(this);
        super.onStart();
        UiUtils.resetActivityTitle(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        lib3c_activity_control.moveToPending(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent, so all theming happens in the View overload below.
        setContentView(getLayoutInflater().inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // Theming starts from the layoutMain view of the new content.
        ViewGroup layout = findViewById(R.id.layoutMain);
        UiUtils.themeViews(this, layout);

        // Custom colors are applied after the base theming, and only when the preference enables
        // them.
        if (Prefs.useCustomColors()) {
            UiUtils.applyActivityColors(this, null);
        }
    }

    /**
     * Because super is not called, nothing is written to outState, and a recreated activity gets
     * no saved fragment or view state.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // instance state is intentionally not saved
    }


    /**
     * Does nothing here; subclasses may override it.
     */
    @Override
    public void close() {
    }


    //callbacks //

    public void onConfigChanged(Configuration newConfig) {
    }

    /**
     * The method is final, so subclasses hook onConfigChanged instead. Ads are removed before the
     * superclass handles the change, and if ads were shown, a TaskRunnable for this activity is
     * posted 50 ms later on a Handler bound to the calling thread's looper.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        // restore preferred language settings
        UiUtils.applyPreferredLanguage(this);
        Log.v("3c.ui", "Activity fragment have ads:" + adsShown);
        if (adsShown) {
            AdsEnabler.removeAdView(this);
            AdsEnabler.destroyInterstitial();
        }
        super.onConfigurationChanged(newConfig);
        onConfigChanged(newConfig);

        UiUtils.resetActivityTitle(this);
        if (adsShown) {
            new Handler().postDelayed(new TaskRunnable(this), 50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        boolean isDebugSet = AppSettings.debug;
        super.onActivityResult(requestCode, resultCode, intent);

        Log.w("3c.ui", "checking storage (" + "at_fragment_activity" + ").");

        // Only request code 10001 with a non-null result intent is handled; the result code and
        // the intent are passed on to persist the URI permission.
        if (requestCode == 10001 && intent != null) {
            UiUtils2.persistUriPermission(this, resultCode, intent);
        }
    }

    @Override
    public String getLabel() {
        // Returns a fixed string for every subclass that does not override it.
        return "https://support.example/android/?q=node/456";
    }
}
