/*
 * Exposes the ConstraintLayout easing curve named "anticipate" as one shared Interpolator,
 * narrowing each double result to float.
 */
package app.ui;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class AnticipateInterpolator implements Interpolator {
	public static final AnticipateInterpolator INSTANCE = new AnticipateInterpolator();

	@Override
	public final float getInterpolation(float input) {
		return (float) Easing.getInterpolator("anticipate").get(input);
	}
}
