/*
 * Starts the main screen and samples the banner's size from the adView's layout params as "width x
 * height", or null when there is no adView. Three paths decide whether a banner appears and which
 * one. Unknown consent delays it to the next resume, a consent stored in settings shows it at
 * once, and owning the ads-removal product removes it on the next resume. The qualifiers give a
 * width of 411 dp at density 1, so one dp is one pixel and the adaptive width reads as 411.
 */
package lib3c.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.AppSettings;
import app.ui.Idle;
import app.ui.Prefs;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.app.usage_manager.activities.usage_manager;

/**
 * The banner on the main screen, on the ads stand-in whose requests never fill (at 411 dp wide, density 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-mdpi")
public class AdsEnablerTest {
    @Before
    public void setUp() {
        // The reset also zeroes AdsEnabler.failedLoadCount, so each test starts the size fallback
        // from the first size.
        TestStatics.reset();
    }

    private static ActivityController<usage_manager> start() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<usage_manager> controller = Robolectric.buildActivity(usage_manager.class, launch).setup();
        Idle.settle();
        return controller;
    }

    private static String bannerSize(Activity activity) {
        View ad = activity.findViewById(R.id.adView);
        return ad == null ? null : ad.getLayoutParams().width + "x" + ad.getLayoutParams().height;
    }

    @Test
    public void theBannerFallsBackThroughItsSizesOnLoadErrors() throws Exception {
        ActivityController<usage_manager> controller = start();
        // consent is unknown and its form never loads: the banner comes with the next resume
        assertNull(bannerSize(controller.get()));
        controller.pause().resume();
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // The first sample is taken with no time passing and the rest 500 ms apart; each
            // failed load moves the banner to its next size.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 0 : 500));
            sizes.add(bannerSize(controller.get()));
        }
        // adaptive width, BANNER, FULL_BANNER, full width; three retries, then the last one stays
        assertEquals(Arrays.asList("411x50", "320x50", "468x60", "411x50", "411x50"), sizes);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.imgAdView).getVisibility());
    }

    @Test
    public void aStoredConsentShowsTheBannerOnceTheAppIsInitialised() throws Exception {
        // A stored "false" consent turns personalized ads off during start, even though the flag
        // was set to true just before.
        Prefs.putString("eu_consent", "false");
        AdsEnabler.personalizedAds = true;
        ActivityController<usage_manager> controller = start();
        assertNotNull(bannerSize(controller.get()));
        assertFalse(AdsEnabler.personalizedAds);
    }

    @Test
    public void owningTheAdsRemovalProductTakesTheBannerAway() throws Exception {
        ActivityController<usage_manager> controller = start();
        controller.pause().resume();
        // Two seconds of main-looper time let the banner's load and its retries run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(bannerSize(controller.get()));

        // Marks the ads-removal product as owned directly in purchasedSkus; on the next resume
        // both the adView and its frame leave the layout.
        AppSettings.purchasedSkus.add(AppSettings.getInAppIDs().getAdsRemovalID());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(controller.get().findViewById(R.id.adView));
        assertNull(controller.get().findViewById(R.id.frameLayout));
    }
}
