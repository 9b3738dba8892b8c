/*
 * Maps an animation fraction through the Easing curve named by easingName, looked up on each call,
 * and narrows the double result to float.
 */
package app.ui;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class EasingInterpolator implements Interpolator {
    public final String easingName;

    public EasingInterpolator(String easingName) {
        this.easingName = easingName;
    }

    @Override
    public final float getInterpolation(float input) {
        return (float) Easing.getInterpolator(easingName).get(input);
    }
}
