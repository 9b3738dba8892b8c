/*
 * Adapts the constraint-layout easing curve named "accelerate" to the Interpolator interface, and
 * shares one stateless instance.
 */
package app.ui;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class AccelerateInterpolator implements Interpolator {
    public static final AccelerateInterpolator instance = new AccelerateInterpolator();

    @Override
    public final float getInterpolation(float f) {
        // Looks the easing up by name on every call and narrows its double result to float.
        return (float) Easing.getInterpolator("accelerate").get(f);
    }
}
