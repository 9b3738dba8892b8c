/*
 * Turns a consent status from the Google consent SDK into one call to ConsentCallback.onResult
 * with a boolean and a Boolean. A known status is answered at once. For UNKNOWN, it builds a form
 * offering personalized and non-personalized ads, keeps it in the static AdsEnabler.consentForm
 * and loads it; the form's listener shows it when loaded and reports the user's choice when it
 * closes. The first argument is true only for a status other than NON_PERSONALIZED with no ad-free
 * choice, and the second is TRUE only when the user picked ad-free.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import lib3c.ads.AdsEnabler;

public final class ConsentInfoHandler implements ConsentInfoUpdateListener {
    public final Context context;
    public final ConsentCallback callback;

    public ConsentInfoHandler(Context context, ConsentCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        URL privacyUrl;
        Log.d("app.ads", "Got consent status: " + consentStatus);
        if (consentStatus == ConsentStatus.UNKNOWN) {
            try {
                privacyUrl = new URL("https://vendor.example/android/?q=node/913");
            } catch (MalformedURLException e) {
                Log.e("app.ads", "Failed to get privacy URL", e);
                // A malformed URL leaves null, which is still handed to the builder. If building
                // or load() throws, the outer catch drops the exception and the callback is not
                // called for this status.
                privacyUrl = null;
            }
            Log.d("app.ads", "Building consent form using context " + this.context);
            try {
                // The form is stored in AdsEnabler.consentForm so the load callback can show it.
                // Error, close and show failure each set it back to null.
                AdsEnabler.consentForm = new ConsentForm.Builder(this.context, privacyUrl).withListener(new ConsentFormListener() {

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        StringUtils.logError("Failed to open consent form: ", errorDescription, "app.ads");
                        // A form error reports the same result as a non-personalized choice and
                        // clears the shared form.
                        ConsentInfoHandler.this.callback.onResult(false, Boolean.FALSE);
                        AdsEnabler.consentForm = null;
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        Log.d("app.ads", "Loaded consent form");
                        try {
                            // The static may already be null if an error or close cleared it. A
                            // show() exception also clears it, without calling the callback.
                            if (AdsEnabler.consentForm != null) {
                                AdsEnabler.consentForm.show();
                            }
                        } catch (Exception ignore) {
                            AdsEnabler.consentForm = null;
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d("app.ads", "Loaded consent opened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("app.ads", "Closed consent form: " + consentStatus + " / " + userPrefersAdFree);
                        // Ad-free is checked before the status, so PERSONALIZED with ad-free still
                        // gives (false, TRUE). Otherwise NON_PERSONALIZED gives (false, FALSE) and
                        // any other status gives (true, FALSE).
                        if (userPrefersAdFree.booleanValue()) {
                            ConsentInfoHandler.this.callback.onResult(false, Boolean.TRUE);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            ConsentInfoHandler.this.callback.onResult(false, Boolean.FALSE);
                        } else {
                            ConsentInfoHandler.this.callback.onResult(true, Boolean.FALSE);
                        }
                        AdsEnabler.consentForm = null;
                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
                // show() is not called here; onConsentFormLoaded calls it once loading finishes.
                AdsEnabler.consentForm.load();
            } catch (Exception ignore) {
            }
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            this.callback.onResult(false, Boolean.FALSE);
        } else {
            this.callback.onResult(true, Boolean.FALSE);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        Log.w("app.ads", "Cannot get consent status: " + errorDescription);
        // Without a status, the result equals a non-personalized choice.
        this.callback.onResult(false, Boolean.FALSE);
    }
}
