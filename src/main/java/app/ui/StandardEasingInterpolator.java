/*
 * Maps an animation fraction through the "standard" easing curve, looking the curve up on every
 * call, and offers a single shared instance.
 */
package app.ui;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class StandardEasingInterpolator implements Interpolator {
    public static final StandardEasingInterpolator instance = new StandardEasingInterpolator();

    @Override
    public final float getInterpolation(float x) {
        return (float) Easing.getInterpolator("standard").get(x);
    }
}
