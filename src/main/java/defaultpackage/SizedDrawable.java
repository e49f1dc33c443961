/*
 * Wraps a drawable so its reported intrinsic width and height can be pinned to given values,
 * falling back to the inherited result when a value is zero or negative. The sizes live in a
 * SizedState handed to the delegating base, and newDrawable on that state builds a new
 * SizedDrawable carrying the same sizes.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Drawable wrapper that allows explicit overriding of the intrinsic size
 */
public class SizedDrawable extends DelegatingDrawable {
    private SizedState state;

    public SizedDrawable(Drawable drawable) {
        // A size of -1 means no override, so both getters fall back to the inherited values.
        this(drawable, -1, -1);
    }

    public SizedDrawable(Drawable drawable, int width, int height) {
        state = new SizedState(drawable, this);
        state.width = width;
        state.height = height;

        setDelegateState(state);
    }

    public void setSize(int width, int height) {
        // Invalidates only on an actual change; setSize(0, 0) on a fresh instance still redraws,
        // though both sizes keep falling back.
        if (state.width != width || state.height != height) {
            state.width = width;
            state.height = height;

            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        int height = state.height;
        return (height <= 0) ? super.getIntrinsicHeight() : height;
    }

    @Override
    public int getIntrinsicWidth() {
        int width = state.width;
        return (width <= 0) ? super.getIntrinsicWidth() : width;
    }

    static class SizedState extends DelegatingDrawable.DelegatingState
    {
        int width, height;

        @Override
        public Drawable newDrawable() {
            return new SizedDrawable(this, null);
        }

        SizedState(Drawable drawable, DelegatingDrawable owner) {
            super(drawable, owner);
        }

        /**
         * Copy constructor used when cloning, so the new state reports the same overrides.
         */
        SizedState(SizedState state, DelegatingDrawable owner, Resources resources) {
            super(state, owner, resources);

            width = state.width;
            height = state.height;
        }
    }

    private SizedDrawable(SizedState state, Resources resources) {
        // Builds a fresh state from the given one, so a later setSize here leaves the source
        // drawable unchanged.
        this.state = new SizedState(state, this, resources);
        setDelegateState(this.state);
    }
}
