/*
 * Drives the app's billing paths without a store. Product details and purchases are handed
 * straight to the listeners the app registers, and the results are read from static state in
 * AppSettings.purchasedSkus, BillingManager.skuDetails and BillingManager.billingClient. The
 * donate test opens the settings help page, clicks its donate entry and inspects the dialog that
 * appears. The other test builds the in-app activity so that a billing client and its
 * PurchaseResponseHandler exist. Details must reach the listener before the dialog opens, because
 * its buttons show what is cached when it is built.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import ccc71.um.R;
import ccc71.um.settings;
import lib3c.ui.activities.lib3c_activity_inapps;
import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * Purchases on the billing client that never reaches a store: queries and purchase flows answer
 * "billing unavailable", so nothing is owned until a test delivers a purchase to the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void setUp() {
        // The billing caches and the owned set are static and outlive a test, so a product or
        // purchase from one test would show up in the next without this reset.
        TestStatics.reset();
    }

    /** Opens the support page of the settings and clicks "donate". */
    private static DonateDialog openDonate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_help_fragment.class.getName());
        settings activity = Robolectric.buildActivity(settings.class, intent).setup().get();
        // Runs the posted fragment transaction; until it runs, the help fragment cannot be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        lib3c_help_fragment page = (lib3c_help_fragment) activity.getSupportFragmentManager().findFragmentByTag("lib3c_help_fragment");
        page.findPreference("support_donate").performClick();
        return (DonateDialog) ShadowDialog.getLatestDialog();
    }

    private static BillingResult result(int code) {
        BillingResult result = new BillingResult();
        // Code 0 is the billing library's OK; the last test also uses 7, which the client reports
        // when an item is already owned.
        result.responseCode = code;
        return result;
    }

    @Test
    public void withNoProductFromTheStoreTheDonateDialogHidesAllAndCloses() {
        DonateDialog dialog = openDonate();
        assertTrue(dialog.isShowing());
        for (int id : dialog.donateButtonIds)
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        // With no product on offer the dialog closes itself, and 200 ms of main-looper time is
        // enough for that here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDonationOnOfferIsListedAndItsClickStartsAPurchaseThatEndsUnpaid() throws Exception {
        // the product details as the client's query delivers them to the app's listener
        SkuDetails two = new SkuDetails("{productId:'donate_2',title:'Coffee (Usage Manager)',price:'2.00 EUR'}");
        // The listener stores the details that the dialog reads later. The title "Coffee (Usage
        // Manager)" appears on the button as just "Coffee", and the price goes to the matching
        // value view.
        new SkuDetailsListener(DonateDialog.DONATE_KEYS, null).onSkuDetailsResponse(result(0), Collections.singletonList(two));

        DonateDialog dialog = openDonate();
        Button button = dialog.findViewById(R.id.donate_2);
        assertEquals("Coffee", button.getText().toString());
        assertEquals("2.00 EUR", ((TextView) dialog.findViewById(R.id.donate_2_value)).getText().toString());
        // donate_1 got no details, so its button stays hidden while donate_2 is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.donate_1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Unlike the empty case, a listed product keeps the dialog open after the same 200 ms.
        assertTrue(dialog.isShowing());

        // The reference is kept to prove that the click built a new billing client for the
        // purchase flow.
        BillingClient before = BillingManager.billingClient;
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotSame(before, BillingManager.billingClient);
        // The flow answers "billing unavailable", so the dialog closes and nothing becomes owned.
        assertTrue(AppSettings.purchasedSkus.isEmpty());
    }

    @Test
    public void purchasesDeliveredToTheBillingListenerOpenOnlyCompletedProducts() throws Exception {
        String multi = AppSettings.getInAppIDs().getMultiLimits();
        String theme = AppSettings.getInAppIDs().getAdvancedThemeID();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), lib3c_activity_inapps.class).putExtra("in-app", multi);
        lib3c_activity_inapps activity = Robolectric.buildActivity(lib3c_activity_inapps.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.purchasedSkus.isEmpty());

        // Reaches the listener the app registered on the client the activity just created; the
        // cast relies on BillingManager holding a BillingClientImpl.
        PurchaseResponseHandler listener = ((BillingClientImpl) BillingManager.billingClient).listener;
        listener.handleResponse(result(0), Arrays.asList(
                new Purchase("{productId:'" + multi + "',purchaseToken:'t1',acknowledged:false}", ""),
                new Purchase("{productId:'" + theme + "',purchaseToken:'t2',purchaseState:4}", ""),
                new Purchase("{productId:'donate_5',purchaseToken:'t3'}", "")));
        // Of the three purchases, only the multi-limits one counts: the theme's purchaseState 4 is
        // not a completed one, and donate_5 is not added to the owned set.
        assertEquals(Collections.singleton(multi), new HashSet<>(AppSettings.purchasedSkus));
        assertTrue(LimitPolicy.isAllowed(activity, multi));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the store answers "already owned" to a purchase flow
        listener.handleResponse(result(7), Collections.singletonList(new Purchase("{productId:'" + theme + "'}", "")));
        // Code 7 marks the theme as owned even though its purchase carries no token.
        assertTrue(AppSettings.isPurchased(activity, theme));
    }
}
