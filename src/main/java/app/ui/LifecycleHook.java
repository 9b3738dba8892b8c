/*
 * Contract for a feature bound to a Context: an availability check plus prepare, activate,
 * deactivate and release steps.
 */
package app.ui;

import android.content.Context;

public interface LifecycleHook {

    boolean isAvailable(Context context);

    void prepare(Context context);

    void activate(Context context);

    void deactivate(Context context);

    void release(Context context);
}
