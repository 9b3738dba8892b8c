/*
 * When billing readiness is reported, shows or hides each donation button and its price according
 * to whether that product key has details. DONATE_KEYS, donateButtonIds and donateValueIds are
 * walked by the same index. The dialog's skuAvailable records whether any product was found, and
 * if none was, the dialog is dismissed shortly after.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_text_view;

public final class DonationCallback implements Callback {
	public final DonateDialog donations;
	public final Activity activity;
	public final Context context;

	public DonationCallback(DonateDialog donateDialog, Activity activity, Context context) {
		this.donations = donateDialog;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onChanged(boolean ready) {
		// donateButtonIds and donateValueIds are indexed in parallel with DONATE_KEYS.
		Log.w("3c.ui", "Checking donations " + DonateDialog.DONATE_KEYS.length);
		for (int i = 0; i < DonateDialog.DONATE_KEYS.length; i++) {
			String[] details = BillingManager.getSkuDetails(DonateDialog.DONATE_KEYS[i]);
			// details is read as title, price and description at indexes 0 to 2.
			if (details != null) {
				donations.skuAvailable = true;
				Log.d("3c.ui", "Sku " + DonateDialog.DONATE_KEYS[i] + "/" + details[0] + " pricing " + details[1] + " description " + details[2]);
				// Strip the app name suffixes from the product title
				String label = details[0].replace(" (" + activity.getString(R.string.app_name) + ")", "")
						.replace(" (" + context.getString(R.string.app_name) + " key)", "")
						.replace(" (" + activity.getString(R.string.app_name) + " (root))", "");
				// The button label has the app-name suffixes removed; with app name App, a title
				// "Gold (App key)" shows as "Gold".
				Button button = (lib3c_button) donations.findViewById(donations.donateButtonIds[i]);
				if (button != null) {
					button.setText(label);
					button.setOnClickListener(donations);
					button.setVisibility(View.VISIBLE);
				}
				TextView price = (lib3c_text_view) donations.findViewById(donations.donateValueIds[i]);
				if (price != null) {
					price.setText(details[1]);
					price.setVisibility(View.VISIBLE);
				}
			} else {
				Log.d("3c.ui", "hiding not available sku " + DonateDialog.DONATE_KEYS[i]);
				View button = donations.findViewById(donations.donateButtonIds[i]);
				if (button != null) {
					button.setVisibility(View.GONE);
				}
				View price = donations.findViewById(donations.donateValueIds[i]);
				if (price != null) {
					price.setVisibility(View.GONE);
				}
			}
		}
		// skuAvailable is only ever set true here, so a product seen before keeps the dialog open;
		// otherwise it closes after 100 ms.
		if (!donations.skuAvailable) {
			Log.w("3c.ui", "Donation auto-dismissed");
			Handler handler = new Handler();
			handler.postDelayed(new DialogDismisser(donations, handler), 100L);
		}
	}
}
