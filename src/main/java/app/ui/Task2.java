/*
 * Abstract task result with accessors for completion, a nullable exception and the result value.
 */
package app.ui;

import androidx.annotation.Nullable;

public abstract class Task2<TResult> {
    public abstract boolean isDone();

    @Nullable
    public abstract Exception getException();

    public abstract TResult getResult();
}
