package app.ui;

public final class DialogClearCallback implements YesNoDialog.Callback {
   public final BaseActivity dialog;

   public DialogClearCallback(BaseActivity activity) {
      this.dialog = activity;
   }

   @Override
   public final void onResult(boolean confirm) {
      BaseActivity activity = this.dialog;
      if (confirm) {
         NavDrawerAdapter.disableNavigation(activity);
         activity.drawerToggle = null;
      }
   }
}
