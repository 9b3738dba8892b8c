/*
 * Shared stateless interpolator that maps progress through the constraint layout "linear" easing
 * curve, looking the curve up by name on every call.
 */
package app.ui;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class LinearEasingInterpolator implements Interpolator {
    public static final LinearEasingInterpolator INSTANCE = new LinearEasingInterpolator();

    @Override
    public final float getInterpolation(float f) {
        return (float) Easing.getInterpolator("linear").get(f);
    }
}
