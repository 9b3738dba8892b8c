/*
 * Handles the end of the consent flow. A Boolean true result first starts the ads-removal
 * purchase. Then the consent flag becomes the personalized-ads setting and is saved as the
 * "eu_consent" string, "true" or "false", and the host reloads.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import lib3c.ads.AdsEnabler;

public final class ConsentCallback extends ResultCallback {
    public final ContextHost activity;

    public ConsentCallback(ContextHost activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean consent, Object result) {
        Log.d("3c.ui.utils", "Consent processing completed(" + consent + "," + result + ");");
        if (result instanceof Boolean) {
            if ((Boolean)result) {
                // Casts the host to Activity, so this branch needs a ContextHost that is one.
                AppSettings.launchPurchase((Activity) activity, AppSettings.getInAppIDs().getAdsRemovalID());
            }
        }
        // If granted, use personalized ads, else false
        AdsEnabler.personalizedAds = consent;
        // Save the consent state to preferences
        Prefs.putString("eu_consent", String.valueOf(consent));
        // Apply selection
        activity.reload();
    }
}
