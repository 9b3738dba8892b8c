package app.ui;

import androidx.annotation.NonNull;

/**
 * Told when a task completes.
 */
public interface TaskListener<TResult> {
    void onComplete(@NonNull Task2<TResult> task);
}
