/*
 * Yes/no dialog callback: on yes, opens the text_store_url string with AppPackages.amPackage
 * appended, via UiUtils.openUrlWithCampaign; on no, does nothing.
 */
package app.ui;

import android.content.Context;

import ccc71.um.R;

public final class StoreLinkCallback2 implements YesNoDialog.Callback {
   public final Context context;

   public StoreLinkCallback2(Context context) {
      this.context = context;
   }

   @Override
   public final void onResult(boolean result) {
      Context context = this.context;
      if (result) {
         UiUtils.openUrlWithCampaign(context, context.getString(R.string.text_store_url) + AppPackages.amPackage);
      }
   }
}
