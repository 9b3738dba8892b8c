/*
 * Subclass of ra that holds an intent, an activity and a request code, each set once in the
 * constructor.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import app.ui.ra;

public final class IntentLaunch extends ra
{
  // === Instance Fields ===
  public final Activity activity;
  public final int requestCode;
  public final Intent intent;

  // == Constructors ===
  public IntentLaunch(Intent intent, Activity activity, int requestCode) {
    this.intent = intent;
    this.activity = activity;
    this.requestCode = requestCode;
  }
}
