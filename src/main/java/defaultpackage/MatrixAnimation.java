/*
 * Animates a matrix by blending each of its nine values linearly between the start and end copies,
 * writing the blend into the transformation every frame.
 */
package defaultpackage;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that moves an image matrix from a start matrix to an end matrix, value by value.
 */
public class MatrixAnimation extends Animation {

    private final float[] from = new float[9];
    private final float[] to = new float[9];
    private final float[] current = new float[9];

    public MatrixAnimation(Matrix start, Matrix end) {
        setStartMatrix(start);
        setEndMatrix(end);
    }

    public void setStartMatrix(Matrix start) {
        start.getValues(from);
    }

    public void setEndMatrix(Matrix end) {
        end.getValues(to);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The blend is entry by entry, so a turn from 0° to 90° passes through entries 0.5 and
        // 0.5, a 45° turn shrunk to about 0.71.
        for (int i = 0; i < 9; i++) {
            current[i] = from[i] + (to[i] - from[i]) * interpolatedTime;
        }
        t.getMatrix().setValues(current);
    }
}
