/*
 * Success listener that ignores the result and shows the text_op_success toast through the stored
 * settings screen.
 */
package app.ui;

import ccc71.um.R;

import app.ui.op;

import lib3c.ui.settings.lib3c_ui_settings;

public final class OpSuccessListener implements op
{
  // === Instance Fields ===
  public final lib3c_ui_settings settings;

  // final onSuccess(Object) implementation
  @Override
  public final void onSuccess(Object result) {
    UiUtils.showToastResId(settings, R.string.text_op_success, false);
  }

  // === Constructors ===
  public OpSuccessListener(lib3c_ui_settings settings) {
    this.settings = settings;
  }
}
