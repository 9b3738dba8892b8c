/*
 * Donation dialog that sets a title-less layout and asks AppSettings for details of the five
 * donation products, with a DonationCallback handling the reply. A click looks up the clicked
 * view's id in donateButtonIds and launches the purchase for the product key at the same index.
 * The dialog is then dismissed whether or not a button matched.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import ccc71.um.R;

public class DonateDialog extends ThemedDialog implements View.OnClickListener
{
  /**
   * DONATE_KEYS, donateButtonIds and donateValueIds are parallel arrays matched by index, so all
   * three must keep the same order and length.
   */
  public static String [] DONATE_KEYS = new String[] { "donate_1", "donate_2", "donate_5", "donate_10", "donate_20" };

  public int[] donateButtonIds = { R.id.donate_1, R.id.donate_2, R.id.donate_5, R.id.donate_10, R.id.donate_20 };

  public int[] donateValueIds = { R.id.donate_1_value, R.id.donate_2_value, R.id.donate_5_value, R.id.donate_10_value, R.id.donate_20_value };

  public boolean clicked = false;

  public boolean skuAvailable = false;

  // === Constructors ===
  public DonateDialog(final Activity activity) {
    super(activity);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.at_donate);
    final Context context = getContext();

    AppSettings.querySkuDetails(context, DONATE_KEYS, new DonationCallback(this, activity, context));
  }

  // onClick(View) implementation
  @Override
  public void onClick(View v) {
    int vid = v.getId();
    for (int i = 0; i < DONATE_KEYS.length; i++) {
      if (donateButtonIds[i] != vid)
        continue;
      AppSettings.launchPurchase(activity, DONATE_KEYS[i]);
      break;
    }

    dismiss();
  }

  @Override
  public void show() {
    super.show();
  }
}
