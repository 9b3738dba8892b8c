package app.ui;

import androidx.annotation.NonNull;

/**
 * Completion listener added to a task by its user.
 */
public interface ResultCallback4<TResult> {
    void onComplete(@NonNull Task2<TResult> task);
}
