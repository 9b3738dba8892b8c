/*
 * Runnable that redraws a switch button's thumb, but only while the button is shown on screen.
 */
package app.ui;

import lib3c.ui.widgets.lib3c_switch_button;

public final class SwitchButtonRefresher implements Runnable {
    public final lib3c_switch_button switchButton;

    public SwitchButtonRefresher(lib3c_switch_button lib3c_switch_button) {
        this.switchButton = lib3c_switch_button;
    }

    @Override
    public final void run() {
        lib3c_switch_button lib3c_switch_button = this.switchButton;
        // A hidden or detached button is left untouched when this runs late.
        if (lib3c_switch_button.isShown()) {
            lib3c_switch_button.updateThumb();
        }
    }
}
