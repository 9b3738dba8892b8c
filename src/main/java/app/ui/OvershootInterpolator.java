/*
 * Shared interpolator that maps x through the constraintlayout Easing "overshoot" curve, fetched
 * anew on every call, narrowed from double to float.
 */
package app.ui;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class OvershootInterpolator implements Interpolator {
    public static final OvershootInterpolator INSTANCE = new OvershootInterpolator();

    @Override
    public final float getInterpolation(float x) {
        Easing easing = Easing.getInterpolator("overshoot");
        return (float) easing.get(x);
    }
}
