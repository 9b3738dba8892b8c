/*
 * Delete-button handler for a drop-down row. When an activity is available it asks for
 * confirmation in a YesNoDialog; otherwise it reports the deletion straight away.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import lib3c.ui.widgets.lib3c_drop_down;

public final class ChargerDeleteClickListener implements View.OnClickListener {
    public final DropDownAdapter adapterHolder;
    public final lib3c_drop_down dropDown;
    public final int position;

    public ChargerDeleteClickListener(DropDownAdapter adapterHolder, lib3c_drop_down dropDown, int position) {
        this.adapterHolder = adapterHolder;
        this.dropDown = dropDown;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        DropDownAdapter adapter = adapterHolder;
        lib3c_drop_down dropDown = this.dropDown;
        int position = this.position;
        // The adapter holds its drop-down weakly; if that drop-down has been collected, the click
        // does nothing.
        final lib3c_drop_down dropDown2 = adapter.dropDownRef.get();
        if (dropDown2 != null) {
            Activity activity = dropDown2.getActivity();
            if (activity != null) {
                // The theme is set on the activity before the dialog is built, so the dialog picks
                // it up.
                activity.setTheme(UiUtils.getThemeStyle());
                // The texts come from the drop-down passed to the constructor, and OwnerNotifier
                // receives the adapter and row position to act on the answer.
                new YesNoDialog(activity, dropDown.deleteAction, dropDown.deleteConfirmText, new OwnerNotifier(adapter, position));
            } else {
                Log.d("3c.ui", "Cannot delete charger config, no activity context!");
                // Without an activity no dialog can be shown, so the listener, if one is set, is
                // told to delete the row without confirmation.
                if (adapter.onItemDeletedListener != null) {
                    adapter.onItemDeletedListener.onDeleteItem(position);
                }
            }
        }
    }
}
