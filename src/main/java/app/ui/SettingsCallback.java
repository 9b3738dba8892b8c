package app.ui;

import android.content.Context;

import ccc71.um.R;

public final class SettingsCallback implements YesNoDialog.Callback {

   public final Shortcut settings;
   public final Context context;
   public final int position;

   public SettingsCallback(Shortcut settings, int position, Context context) {
      this.settings = settings;
      this.position = position;
      this.context = context;
   }

   /**
    * On "yes", opens the store page for the package name, taken as component up to position
    * (exclusive). "No" does nothing.
    */
   @Override
   public final void onResult(boolean result) {
      Shortcut settings = this.settings;
      int position = this.position;
      Context context = this.context;
      if (result) {
         // position must be within 0 and the length of component, or substring throws.
         String packageName = settings.component.substring(0, position);
         UiUtils.openUrlWithCampaign(context, context.getString(R.string.text_store_url) + packageName);
      }
   }
}
