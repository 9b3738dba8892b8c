package app.ui;

import androidx.annotation.WorkerThread;

/**
 * Marker interface annotated for worker-thread use.
 */
@WorkerThread
public interface WorkerThreadMarker
{
}
