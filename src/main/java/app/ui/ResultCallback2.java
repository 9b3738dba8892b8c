/*
 * Callback interface that receives a single dialog result object.
 */
package app.ui;

public interface ResultCallback2 {
  void onResult(DialogResult result);
}
