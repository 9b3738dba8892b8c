package app.ui;

import android.content.Context;
import android.widget.Toast;

public class UiUtils {

    public static void showToastResId(Context context, int id, boolean shortAlert) {
        if (context != null) {
            String text = context.getString(id);
            // A true shortAlert selects LENGTH_LONG and false selects LENGTH_SHORT. A null context
            // shows nothing.
            Toast toast = Toast.makeText(context.getApplicationContext(), text, shortAlert ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Unlike showToastResId, context must not be null here.
     */
    public static void showToastText(Context context, String text, boolean shortAlert) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, shortAlert ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
