package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the favorite edit dialog: saves the fields in place of the favorite name, keeping its
 * "URI:" or "SD:" kind.
 */
public final class FavoriteEditListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String name;
    public final boolean uri;
    public final boolean sdcard;
    public final EditText nameField;
    public final EditText pathField;
    public final AbstractActionListener callback;

    public FavoriteEditListener(Activity activity, String name, boolean uri, boolean sdcard, EditText nameField, EditText pathField, AbstractActionListener callback) {
        this.activity = activity;
        this.name = name;
        this.uri = uri;
        this.sdcard = sdcard;
        this.nameField = nameField;
        this.pathField = pathField;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new SaveTask(activity, name, uri, sdcard, nameField, pathField, callback).execute();
    }
}
