package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ccc71.um.R;

/**
 * Offers the purchase of a product, or a choice of all products when sku is null. Yes starts the
 * purchase flow.
 */
public class LimitPolicy implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String[] skus;
    public final AlertDialog dialog;

    public LimitPolicy(Activity activity, String sku) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.purchase_title)
                .setNegativeButton(android.R.string.cancel, null);
        if (sku != null) {
            skus = new String[]{sku};
            builder.setMessage(activity.getString(R.string.purchase_needed, getLabel(activity, sku)))
                    .setPositiveButton(R.string.purchase_buy, this);
        } else {
            skus = AppSettings.getInAppIDs().getAllIDs();
            String[] labels = new String[skus.length];
            for (int i = 0; i < skus.length; i++)
                labels[i] = getLabel(activity, skus[i]);
            builder.setItems(labels, this);
        }
        dialog = builder.create();
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The positive button gives a negative which, items give their index.
        AppSettings.launchPurchase(activity, skus[Math.max(which, 0)]);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    /**
     * True when the product is owned, or any product when the feature has no product of its own.
     * Otherwise the purchase is offered (all products for no product) and false is returned.
     */
    public static boolean isAllowed(Activity activity, String sku) {
        if (sku != null && AppSettings.isPurchased(activity, sku))
            return true;
        if (sku == null)
            for (String id : AppSettings.getInAppIDs().getAllIDs())
                if (AppSettings.isPurchased(activity, id))
                    return true;
        new LimitPolicy(activity, sku).show();
        return false;
    }

    public static String getLabel(Context context, String sku) {
        ProductIds ids = AppSettings.getInAppIDs();
        int res = sku.equals(ids.getAdsRemovalID()) ? R.string.purchase_ads
                : sku.equals(ids.getAdvancedThemeID()) ? R.string.purchase_theme
                : sku.equals(ids.getShortcutID()) ? R.string.purchase_shortcut
                : sku.equals(ids.getMultiLimits()) ? R.string.purchase_multi_limits : 0;
        return res != 0 ? context.getString(res) : sku;
    }
}
