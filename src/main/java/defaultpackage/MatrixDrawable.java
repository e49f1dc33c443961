/*
 * Wraps another drawable and draws it through a transformation matrix, leaving the canvas as it
 * was found. The matrix object lives in MatrixState and the drawable holds a direct reference to
 * it, so setMatrix edits the state in place. newDrawable builds a new state that copies those
 * values, so each instance made from a constant state gets its own matrix.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class MatrixDrawable extends DelegatingDrawable {

    private final MatrixState state;
    private final Matrix matrix;

    public MatrixDrawable(Drawable drawable, Matrix matrix) {
        state = new MatrixState(drawable, this);
        // Same object as state.matrix, not a copy, so later edits also change what the constant
        // state passes to new drawables.
        this.matrix = state.matrix;
        setDelegateState(state);
        setMatrix(matrix);
    }

    private MatrixDrawable(MatrixDrawable.MatrixState state, Resources res) {
        this.state = new MatrixDrawable.MatrixState(state, this, res);
        this.matrix = this.state.matrix;
        setDelegateState(this.state);
    }

    public MatrixDrawable(Drawable drawable) {
        this(drawable, null);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix m) {
        // Identity is folded into null so both mean "no transform"; Matrix.set(null) resets to
        // identity, and invalidation happens only when the stored values actually change.
        if (m != null && m.isIdentity()) m = null;
        if (m == null && !this.matrix.isIdentity() ||
                m != null && !this.matrix.equals(m)) {
            this.matrix.set(m);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (matrix.isIdentity()) {
            super.draw(canvas);
        } else {
            // Restoring to the saved count also unwinds any saves the wrapped drawable left
            // unbalanced.
            final int saveCount = canvas.getSaveCount();
            canvas.save();

            canvas.concat(matrix);
            super.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    static class MatrixState extends DelegatingState {
        final Matrix matrix = new Matrix();

        MatrixState(Drawable drawable, DelegatingDrawable delegating) {
            super(drawable, delegating);
        }

        MatrixState(DelegatingState state, DelegatingDrawable delegating, Resources res) {
            super(state, delegating, res);
            if (state instanceof MatrixState) matrix.set(((MatrixState) state).matrix);
        }

        @Override
        public Drawable newDrawable() {
            return new MatrixDrawable(this, null);
        }
    }

}
