/*
 * Runnable that hides a ContentLoadingProgressBar at once, clearing its pending-hide flag and
 * start time before setting it GONE.
 */
package app.ui;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressHider implements Runnable {
    public final ContentLoadingProgressBar progressBar;

    public ProgressHider(ContentLoadingProgressBar bar) {
        this.progressBar = bar;
    }

    @Override
    public final void run() {
        ContentLoadingProgressBar bar = this.progressBar;
        // Both fields are reset first so the bar holds no pending hide or timing from its last
        // showing.
        bar.mPostedHide = false;
        bar.mStartTime = -1L;
        bar.setVisibility(View.GONE);
    }
}
