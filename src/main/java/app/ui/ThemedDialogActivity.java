/*
 * Base activity for dialog-styled screens. Before the superclass onCreate runs, it picks a theme:
 * the shared dialog theme when themeOverride is set, or else the light or dark no-title dialog
 * theme from preferences. It then installs an empty LinearLayout with a fixed content id as the
 * content view.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ccc71.um.R;

@SuppressLint({"Registered", "InlinedApi"})
public class ThemedDialogActivity extends BaseActivity2 {
    // Only read in onCreate, so it has to be set before onCreate runs to have any effect.
    public boolean themeOverride = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, since the window takes its theme at that
        // point.
        if (this.themeOverride) {
            setTheme(UiUtils.getDialogThemeStyle());
        } else {
            setTheme(Prefs.isLightTheme() ? R.style.AT_Theme_Dialog_Light_NoTitle : R.style.AT_Theme_Dialog_Dark_NoTitle);
        }
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setId(R.id.content_view);
        setContentView(content);
        ViewGroup.LayoutParams parms = content.getLayoutParams();
        // The params may be null here. When present, both directions become MATCH_PARENT.
        if (parms != null) {
            parms.height = ViewGroup.LayoutParams.MATCH_PARENT;
            parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
