/*
 * Inserts a Google banner ad into an activity's main LinearLayout and keeps shared ad state in
 * static fields. showBannerAd builds, once per activity, a RelativeLayout frame that holds a
 * placeholder image and an AdView sized from the layout or screen width, then requests an ad. A
 * later call that finds the AdView already there only resumes it. The AdView's listener retries
 * some failed loads through AdsSizeTask, and on success it hides the placeholder in whichever
 * activity activityRef last recorded. removeAdView tears down the AdView and its frame so a later
 * showBannerAd rebuilds both, and destroyInterstitial drops the shared interstitial.
 */
package lib3c.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.AdCloseListener;
import app.ui.AdsSizeTask;

import ccc71.um.R;

import com.google.ads.consent.ConsentForm;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Managed and utility functions to add ads to views directly in code
 */
public class AdsEnabler {
    /**
     * Rewritten on every showBannerAd call, even when the activity has no main layout, and read by
     * the banner listener's onAdLoaded. Being weak, it does not keep a finished activity from
     * being garbage collected, so readers must handle a null get().
     */
    public static WeakReference<Activity> activityRef = null;

    /**
    * Try to destroy and delete interstitial ad
    */
    public static void destroyInterstitial() {
        // The full-screen callback is cleared before the reference is dropped, so the discarded ad
        // holds no link back to app code.
        if (AdsEnabler.interstitialAd != null) {
            AdsEnabler.interstitialAd.setFullScreenContentCallback(null);
            AdsEnabler.interstitialAd = null;
        }
    }

    /**
     * When false, each banner request carries the AdMob network extra npa=1. It is read at request
     * time, so it must be set before showBannerAd runs.
     */
    public static boolean personalizedAds;

    /**
     * The EU consent form while it loads or shows, else null.
     */
    public static ConsentForm consentForm = null;

    /**
     * Shows the banner of an activity, with the app icon as placeholder until an ad arrives.
     */
    public static void loadAds(Activity activity) {
        showBannerAd(activity, R.drawable.icon, R.drawable.icon, AdSize.SMART_BANNER);
    }

    public static InterstitialAd interstitialAd = null;
    /**
     * Counts consecutive banner load failures that were retried; onAdLoaded sets it back to 0.
     */
    public static int failedLoadCount = 0;

    /**
     * Does nothing unless an adView is found. The frame is removed only in that case, and with it
     * the placeholder image, so the next showBannerAd creates a fresh frame instead of reusing it.
     */
    public static void removeAdView(Activity activity) {
        View fv = activity.findViewById(R.id.frameLayout);
        View av = activity.findViewById(R.id.adView);
        if (av != null) {
            if (av instanceof AdView) {
                AdView aa = ((AdView) av);
                Log.i("3c.ads", "Deleting Google AdView " + aa);
                try {
                    // pause and destroy sit in one try, so an exception in pause skips destroy,
                    // but the view is still detached below.
                    aa.pause();
                    aa.destroy();
                } catch (Exception e) {
                    Log.w("3c.ads", "Failed deleting Google AdView", e);
                }
            }
            ViewGroup vp = (ViewGroup)av.getParent();
            if (vp != null) {
                vp.removeView(av);
            } else {
                Log.e("3c.ads", "Cannot remove AdView " + av + " because it has no parent");
            }
            if (fv != null) {
                ViewGroup rv = (ViewGroup)fv.getParent();
                if (rv != null) {
                    rv.removeView(fv);
                }
            }
            System.gc();
        }
    }
    
    /**
     * Insert an add banner to a given view and activity
     *
     * @param activity the activity where this should be inserted
     * @param normal normal image
     * @param large large image
     */
    @SuppressLint({"InlinedApi", "MissingPermission"})
    public static void showBannerAd(final Activity activity, final int normal, final int large, final AdSize adSize) {
        // save for later use
        AdsEnabler.activityRef = new WeakReference<>(activity);

        // find main layout
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layoutMain);
        // Activities without layoutMain get no banner, but activityRef above has already been
        // updated.
        if (layout == null) {
            return;
        }

        AdView adView = (AdView) activity.findViewById(R.id.adView);
        // An existing adView means this activity was set up before, so the else branch only
        // resumes it and sends no new ad request.
        if (adView == null) {
            // tablets like large ads
            final boolean isLarge = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

            // create the adview
            adView = new AdView(activity);
            adView.setId(R.id.adView);
            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            adView.setAdUnitId(activity.getString(R.string.text_aid));
            AdSize as = null;
            // The width comes from the first positive source: the measured width, then the
            // layout-param width, then the screen width. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // are not positive, so an unmeasured match-parent layout falls back to the screen
            // width in pixels.
            int w = layout.getWidth();
            if (w <= 0 && layout.getLayoutParams() != null) {
                w = layout.getLayoutParams().width;
                if (w <= 0) {
                    w = activity.getResources().getDisplayMetrics().widthPixels;
                    Log.i("3c.ads", "Using screen width " + w);
                }
                else Log.i("3c.ads", "Using layout param width " + w);
            } else if (w <= 0) {
                w = activity.getResources().getDisplayMetrics().widthPixels;
                Log.i("3c.ads", "Using screen width " + w);
            } else {
                Log.i("3c.ads", "Using linear layout width " + w);
            }

            // Only SMART_BANNER requests try an adaptive size. The pixel width is turned into dp
            // for the call: for example 1080 px at density 2.625 gives 411 dp.
            if (w > 0 && adSize.equals(AdSize.SMART_BANNER)) {
                as = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (w / activity.getResources().getDisplayMetrics().density));
                // The adaptive size is kept only if its width does not exceed w; otherwise as goes
                // back to null and the requested size is used. Later sizing depends on that null.
                if (as.getWidth() <= w) {
                    adView.setAdSize(as);
                    Log.i("3c.ads", "Using special adaptative size " + as);
                } else {
                    Log.w("3c.ads", "Cannot use special adaptative size " + as.getWidth() + " vs " + w);
                    as = null;
                    adView.setAdSize(adSize);
                }
            } else {
                Log.i("3c.ads", "Using default size " + adSize + " eg " + adSize.equals(AdSize.SMART_BANNER));
                adView.setAdSize(adSize);
            }
            Log.i("3c.ads", "Created Google AdView orientation " + activity.getResources().getConfiguration().orientation + " ads " + adView);

            // add a frame relative layout
            RelativeLayout fl = (RelativeLayout) activity.findViewById(R.id.frameLayout);
            // The frame is reused if it already exists, so the placeholder image is created only
            // once per frame.
            if (fl == null) {
                fl = new RelativeLayout(activity);
                fl.setId(R.id.frameLayout);
                ImageView iv = new ImageView(activity);
                iv.setImageResource(isLarge ? large : normal);
                iv.setOnClickListener(new AdCloseListener(activity));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setId(R.id.imgAdView);
                try {
                    fl.addView(iv);
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    // The four alignment rules make the placeholder cover the same box as the
                    // AdView. They name R.id.adView, which resolves once the AdView is added to
                    // the same frame further down.
                    rp.addRule(RelativeLayout.ALIGN_LEFT, R.id.adView);
                    rp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.adView);
                    rp.addRule(RelativeLayout.ALIGN_TOP, R.id.adView);
                    rp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.adView);
                } catch (Exception e) {
                    Log.w("3c.ads", "Failed creating Google AdView", e);
                }
                // The frame is appended as the last child of the main layout, filling its width
                // and wrapping its height.
                layout.addView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setPadding(0, 0, 0, 0);
            }

            // create adview parameters
            RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The AdView gets an explicit pixel size from whichever AdSize was applied, so its box
            // matches the size actually requested.
            if (as != null) {
                Log.d("3c.ads", "Ads " + as + " size: " + as.getWidthInPixels(activity) + " x " + as.getHeightInPixels(activity));
                cp.height = as.getHeightInPixels(activity);
                cp.width = as.getWidthInPixels(activity);
            } else {
                Log.d("3c.ads", "Ads " + adSize + " size: " + adSize.getWidthInPixels(activity) + " x " + adSize.getHeightInPixels(activity));
                cp.height = adSize.getHeightInPixels(activity);
                cp.width = adSize.getWidthInPixels(activity);
            }
            cp.setMargins(0, 0, 0, 0);
            cp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.frameLayout);
            Log.d("3c.ads", "view size: " + cp.width + " x " + cp.height);
            fl.addView(adView, cp);
            fl.setPadding(0, 0, 0, 0);
            adView.setPadding(0, 0, 0, 0);

            // setup listener
            adView.setAdListener(new AdListener(){

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    int code = error.getCode();
                    Log.w("3c.ads", "Google ads banner failed to load " + code + " - " + error.getMessage() + " / " + error.getResponseInfo() + " attempts: " + failedLoadCount);
                    // Only code 1 and ERROR_CODE_NO_FILL retry, each 500 ms later and at most three
                    // times in a row (counter values 0, 1, 2). Because of short-circuiting, other
                    // codes leave the counter unchanged.
                    if ((code == AdRequest.ERROR_CODE_NO_FILL || code == 1) && failedLoadCount++ < 3) {
                        Handler handler = new Handler();
                        // The retry runs on a Handler bound to the current thread's Looper and
                        // receives the same activity, size and images as this call.
                        handler.postDelayed(new AdsSizeTask(activity, adSize, normal, large), 500);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Resetting here gives later failures a fresh set of retries.
                    failedLoadCount = 0;
                    Log.i("3c.ads", "Google ads banner received!");
                    // Looks the views up in the activity that last called showBannerAd, which may
                    // differ from the one this listener was built for. Nothing happens if that
                    // activity has been collected.
                    Activity activity = AdsEnabler.activityRef.get();
                    if (activity != null) {
                        View adView = activity.findViewById(R.id.adView);
                        View imgAdView = activity.findViewById(R.id.imgAdView);
                        if (imgAdView != null && adView != null) {
                            if (adView.getVisibility() == View.VISIBLE) {
                                imgAdView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            if (!personalizedAds) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            Log.d("3c.ads", "Now requesting ad");
            adView.loadAd(builder.build());
        } else {
            Log.i("3c.ads", "Resuming Google AdView ads " + adView);
            adView.resume();
        }
    }
}
