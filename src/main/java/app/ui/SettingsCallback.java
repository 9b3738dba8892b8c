package app.ui;

import android.content.Context;

import ccc71.um.R;

public final class SettingsCallback implements YesNoDialog.Callback {

   public final Shortcut shortcut;
   public final Context context;
   public final int slashIndex;

   public SettingsCallback(Shortcut shortcut, int slashIndex, Context context) {
      this.shortcut = shortcut;
      this.slashIndex = slashIndex;
      this.context = context;
   }

   /**
    * On "yes", opens the store page for the package name, taken as component up to slashIndex
    * (exclusive). "No" does nothing.
    */
   @Override
   public final void onResult(boolean result) {
      Shortcut shortcut = this.shortcut;
      int slashIndex = this.slashIndex;
      Context context = this.context;
      if (result) {
         // slashIndex must be within 0 and the length of component, or substring throws.
         String packageName = shortcut.component.substring(0, slashIndex);
         UiUtils.openUrlWithCampaign(context, context.getString(R.string.text_store_url) + packageName);
      }
   }
}
