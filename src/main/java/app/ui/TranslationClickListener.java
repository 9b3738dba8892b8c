/*
 * Saves an edited translation when a dialog button is clicked. The key field's integer tag indexes
 * the adapter's translations. The value field's text is stored there and copied into the key
 * field. The key field's color then shows whether the new value differs from the original and from
 * the app's current string for the resource name at that index. An index out of range changes
 * nothing. When the activity reference returns null, the value stays saved but the color isn't
 * updated.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import lib3c.ui.settings.activities.lib3c_translate;

public final class TranslationClickListener implements DialogInterface.OnClickListener {
    public final lib3c_translate.TranslationAdapter adapter;
    public final EditText keyField;
    public final EditText valueField;

    public TranslationClickListener(lib3c_translate.TranslationAdapter adapter, EditText keyField, EditText valueField) {
        this.adapter = adapter;
        this.keyField = keyField;
        this.valueField = valueField;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        lib3c_translate.TranslationAdapter adapter = this.adapter;
        EditText keyField = this.keyField;
        EditText valueField = this.valueField;
        // The tag must be an Integer; a missing tag throws on unboxing.
        int index = ((Integer) keyField.getTag()).intValue();
        if (index >= 0) {
            String[] strArr = adapter.translations;
            // Only the translations length is checked; originals and resourceNames are read at the
            // same index.
            if (index < strArr.length) {
                strArr[index] = valueField.getText().toString();
                // The key field first shows the saved value; the coloring below may clear it
                // again.
                keyField.setText(adapter.translations[index]);
                lib3c_translate activity = adapter.activityRef.get();
                if (activity != null) {
                    // Looks up a string resource of that name in the app's own package; 0 means
                    // there is no such resource.
                    int resId = activity.getResources().getIdentifier(adapter.resourceNames[index], "string", activity.getPackageName());
                    if (resId != 0) {
                        String[] strArr2 = adapter.translations;
                        // Color.GRAY marks a value as untranslated. That covers an empty value, a
                        // value equal to the original, where the field is also cleared, and a value
                        // equal to the app's current string.
                        if (strArr2[index].length() == 0) {
                            keyField.setTextColor(Color.GRAY);
                        } else if (strArr2[index].equals(adapter.originals[index])) {
                            keyField.setTextColor(Color.GRAY);
                            keyField.setText("");
                        } else if (adapter.translations[index].equals(activity.getString(resId))) {
                            keyField.setTextColor(Color.GRAY);
                        } else {
                            keyField.setTextColor(adapter.textColors);
                        }
                    } else {
                        // Without a matching resource there is nothing to compare against, so the
                        // normal colors are used.
                        keyField.setTextColor(adapter.textColors);
                    }
                }
            }
        }
    }
}
