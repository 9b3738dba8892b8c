package app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import lib3c.ui.settings.activities.lib3c_translate;

public final class TranslationClickListener implements DialogInterface.OnClickListener {
    public final lib3c_translate.TranslationAdapter holder;
    public final EditText keyField;
    public final EditText valueField;

    public TranslationClickListener(lib3c_translate.TranslationAdapter translationAdapter, EditText editText, EditText editText2) {
        this.holder = translationAdapter;
        this.keyField = editText;
        this.valueField = editText2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        lib3c_translate.TranslationAdapter translationAdapter = this.holder;
        EditText editText = this.keyField;
        EditText editText2 = this.valueField;
        // The key field's tag holds the index of the edited string and must be an Integer.
        // Negative or out-of-range indexes are ignored.
        int intValue = ((Integer) editText.getTag()).intValue();
        if (intValue >= 0) {
            String[] strArr = translationAdapter.translations;
            if (intValue < strArr.length) {
                strArr[intValue] = editText2.getText().toString();
                editText.setText(translationAdapter.translations[intValue]);
                // The activity is held weakly. If it is gone, the text is stored but the color is
                // not updated.
                lib3c_translate lib3c_translateVar = translationAdapter.activityRef.get();
                if (lib3c_translateVar != null) {
                    int identifier = lib3c_translateVar.getResources().getIdentifier(translationAdapter.resourceNames[intValue], "string", lib3c_translateVar.getPackageName());
                    // An id of 0 means no string resource has this name, so the normal color is
                    // used.
                    if (identifier != 0) {
                        String[] strArr2 = translationAdapter.translations;
                        // Color.GRAY marks a value as untranslated. That covers an empty value, a
                        // value equal to the original, where the field is also cleared, and a value
                        // equal to the app's current string.
                        if (strArr2[intValue].length() == 0) {
                            editText.setTextColor(Color.GRAY);
                        } else if (strArr2[intValue].equals(translationAdapter.originals[intValue])) {
                            editText.setTextColor(Color.GRAY);
                            editText.setText("");
                        } else if (translationAdapter.translations[intValue].equals(lib3c_translateVar.getString(identifier))) {
                            editText.setTextColor(Color.GRAY);
                        } else {
                            editText.setTextColor(translationAdapter.textColors);
                        }
                    } else {
                        editText.setTextColor(translationAdapter.textColors);
                    }
                }
            }
        }
    }
}
