/*
 * Builds the curve once from its two control points and hands each input to the support library's
 * path interpolator, which maps an elapsed fraction 0..1 to eased progress.
 */
package defaultpackage;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing curve through (0,0), (x1,y1), (x2,y2), (1,1), as in CSS cubic-bezier().
 */
public class BezierInterpolator implements Interpolator {

    private final Interpolator curve;

    public BezierInterpolator(double x1, double y1, double x2, double y2) {
        curve = PathInterpolatorCompat.create((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
