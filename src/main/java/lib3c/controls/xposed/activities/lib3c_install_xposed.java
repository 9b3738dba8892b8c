/*
 * Dialog that explains how to install the hooking framework and lets the user toggle the flag that
 * getXposedHidden reads. onCreate adds an OK button and a neutral button labelled from the current
 * flag, then shows the install text followed by a thread link chosen by SDK level. onClick either
 * just closes or flips the flag through lib3c_controls_xposed_utils and closes.
 */
package lib3c.controls.xposed.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.DialogActivity;

import ccc71.um.R;

import lib3c.controls.xposed.lib3c_controls_xposed_utils;

/*
 * Show information on how to install Xposed
 *
 * Parameters: none
 * Return: none
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class lib3c_install_xposed extends DialogActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ccc71.um.R.id.button_ok) {
            finish();
        } else if (id == ccc71.um.R.id.button_middle) {
            // The flag is read again at click time, so the toggle inverts whatever is stored now
            // rather than the state shown when the dialog opened.
            boolean hidden = lib3c_controls_xposed_utils.getXposedHidden();
            lib3c_controls_xposed_utils.setXposedHidden(!hidden);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPositiveButton(android.R.string.ok, this);

        // The neutral button offers the opposite of the current state: "show" when hidden, "hide"
        // otherwise.
        if (lib3c_controls_xposed_utils.getXposedHidden())
            setNeutralButton(ccc71.um.R.string.show, this);
        else
            setNeutralButton(ccc71.um.R.string.text_hide_item, this);
        String url;
        // Lollipop (API 21) and later get one install thread link, older releases get another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            url = "http://forum.xda-developers.com/showthread.php?t=3034811";
        else
            url = "http://forum.xda-developers.com/xposed/xposed-installer-versions-changelog-t2714053";

        setContentView(R.layout.at_install_xposed);
        TextView tv = findViewById(R.id.xposed_url);
        tv.setText(getString(ccc71.um.R.string.xposed_install_1) + " " + url);
    }
}
