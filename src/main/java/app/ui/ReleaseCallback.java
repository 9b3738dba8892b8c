/*
 * Yes/no dialog callback: on confirmation it disables navigation for the target DrawerActivity and
 * clears its drawer toggle; a no changes nothing.
 */
package app.ui;

public final class ReleaseCallback implements YesNoDialog.Callback {
    public final DrawerActivity target;

    @Override
    public final void onResult(boolean confirmed) {
        DrawerActivity drawerActivity = this.target;
        if (confirmed) {
            NavDrawerAdapter.disableNavigation(drawerActivity);
            drawerActivity.drawerToggle = null;
        }
    }

    public ReleaseCallback(DrawerActivity drawerActivity) {
        this.target = drawerActivity;
    }
}
