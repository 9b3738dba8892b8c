package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Plain AppCompat button, the base that lib3c_button themes.
 */
public class lib3c_raw_button extends AppCompatButton {
    public lib3c_raw_button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
