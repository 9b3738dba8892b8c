package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * AlertDialog builder for the app's dialogs. A theme of 0 uses the alert dialog theme of the
 * context. Shown dialogs get their title tinted; show(true) also themes the custom view.
 */
public class DialogBuilder extends AlertDialog.Builder {
    public View view;

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog.Builder setView(View view) {
        this.view = view;
        return super.setView(view);
    }

    @Override
    public AlertDialog show() {
        return show(false);
    }

    public AlertDialog show(boolean themed) {
        AlertDialog dialog = super.show();
        Context context = getContext();
        UiUtils.tintDialogTitle(context, dialog);
        if (themed && view instanceof ViewGroup)
            UiUtils.themeViews(context, (ViewGroup) view);
        return dialog;
    }
}
