/*
 * Click listener that calls cancel(true) on the stored process-kill task whenever its view is
 * clicked.
 */
package app.ui;

import android.view.View;

public final class CancelTaskClickListener implements View.OnClickListener
{
  // === Instance Fields ===
  public final ProcessKillTask task;

  // final onClick() implementation
  @Override
  public final void onClick(View view) {
    task.cancel(true);
  }

  public CancelTaskClickListener(ProcessKillTask task) {
    this.task = task;
  }
}
