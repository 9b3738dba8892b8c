/*
 * Runs once in-app purchase state is known and decides how ads are set up for the host. Nothing
 * happens if the host is finishing, has bought ads removal, or is not an Activity. A stored
 * "eu_consent" answer is applied at once and the host is reloaded. Without one, a consent info
 * update is requested and handled by ConsentInfoHandler and ConsentCallback.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentInformation;

import lib3c.ads.AdsEnabler;

public final class AdsConsentInitializer implements Callback {
    public final ContextHost host;
    public final Context context;

    @Override
    public final void onChanged(boolean result) {
        ContextHost activity = this.host;
        Context context2 = this.context;
        // result is only logged, and the branch below depends on purchase state and stored
        // consent.
        Log.d("app.ui.utils", "at_activity.initInAppPurchase(" + result + ");");
        if (!activity.isFinishing() && !AppSettings.isPurchased(context2, AppSettings.getInAppIDs().getAdsRemovalID()) && (activity instanceof Activity)) {
            String consent = Prefs.getString("eu_consent", null);
            if (consent == null) {
                Activity activity2 = (Activity) activity;
                ConsentCallback consentCallback = new ConsentCallback(activity);
                ConsentInformation instance = ConsentInformation.getInstance(activity2);
                Log.d("app.ads", "Requesting consent info update");
                String[] strArr = {"pub-0000000000000000"};
                instance.requestConsentInfoUpdate(strArr, new ConsentInfoHandler(activity2, consentCallback));
                return;
            }
            // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
            // stored text turns personalized ads off.
            AdsEnabler.personalizedAds = Boolean.parseBoolean(consent);
            activity.reload();
        }
    }

    public AdsConsentInitializer(ContextHost contextHost, Context context2) {
        this.host = contextHost;
        this.context = context2;
    }
}
