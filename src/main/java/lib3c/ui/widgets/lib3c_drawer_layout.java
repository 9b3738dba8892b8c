package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Navigation drawer layout of the app's screens.
 */
public class lib3c_drawer_layout extends DrawerLayout {
    public lib3c_drawer_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
