package app.ui;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.lib3c_ui_settings;

public final class ThemeResetPreferenceListener implements Preference.OnPreferenceClickListener
{
  public final lib3c_ui_settings settings;
  public final ColorPickerDialog.ColorCallback callback;

  // final onPreferenceClick(Preference) implementation
  @Override
  public final boolean onPreferenceClick(Preference preference) {
    // The dialog starts from the current kernel color. The reset button is set only after show().
    int color;
    ColorPickerDialog cpd = new ColorPickerDialog(settings, callback, Prefs.getKernelColor());
    cpd.show();

    // Reset offers an opaque green, darker on the light theme than on the dark one.
    if (Prefs.isLightTheme())
      color = 0xff2dad00;
    else
      color = 0xff00ff00;

    cpd.setExtraButton(R.string.button_reset, color);
    // Returning true marks the click as handled.
    return true;
  }

  // === Constructors ===
  public ThemeResetPreferenceListener(lib3c_ui_settings settings, ColorPickerDialog.ColorCallback callback) {
    this.settings = settings;
    this.callback = callback;
  }
}
