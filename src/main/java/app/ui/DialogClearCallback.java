/*
 * On a confirmed answer, turns off the activity's navigation drawer and drops its toggle; a
 * declined answer changes nothing.
 */
package app.ui;

public final class DialogClearCallback implements YesNoDialog.Callback {
   public final BaseActivity activity;

   public DialogClearCallback(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(boolean confirm) {
      BaseActivity activity = this.activity;
      if (confirm) {
         NavDrawerAdapter.disableNavigation(activity);
         activity.drawerToggle = null;
      }
   }
}
