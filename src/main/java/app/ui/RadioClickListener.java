package app.ui;

import android.view.View;

import lib3c.ui.settings.prefs.lib3c_list_preference;
import lib3c.ui.widgets.lib3c_radio_button;

/**
 * A tap on a radio row of the list preference's dialog picks that row.
 */
public final class RadioClickListener implements View.OnClickListener {
    public final lib3c_list_preference.ItemAdapter adapter;
    public final lib3c_radio_button button;

    public RadioClickListener(lib3c_list_preference.ItemAdapter adapter, lib3c_radio_button button) {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        adapter.owner.onClick(adapter.owner.dialog, (Integer) button.getTag());
    }
}
