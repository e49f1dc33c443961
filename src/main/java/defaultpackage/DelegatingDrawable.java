/*
 * Wraps another Drawable and forwards drawing, state, level, bounds, alpha, filters and size
 * queries to it. The wrapped drawable and its configuration mask live in a shared DelegatingState.
 * Subclasses build a state, pass it to setDelegateState before any other call, and supply
 * newDrawable in that state. Copies go through getConstantState and the state's copy constructor,
 * which clones the inner drawable. The wrapper registers itself as the inner drawable's callback,
 * so that drawable's invalidation and scheduling requests are relayed to whoever hosts the
 * wrapper.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class DelegatingDrawable extends Drawable implements Drawable.Callback {
    /**
     * Set once mutate has run, so later calls do not mutate the inner drawable again.
     */
    private boolean mutated;

    /**
     * Constant state that holds the wrapped drawable; getConstantState refreshes
     * changingConfigurations before handing the state out.
     */
    public static abstract class DelegatingState extends ConstantState {

        public Drawable drawable;
        public int changingConfigurations;
        private boolean constantStateChecked;
        private boolean constantStateAvailable;

        /**
         * Registers the wrapper as callback so redraw and scheduling requests from the inner
         * drawable reach it.
         */
        protected DelegatingState(Drawable drawable, DelegatingDrawable delegatingDrawable) {
            this.drawable = drawable;
            this.drawable.setCallback(delegatingDrawable);
        }

        /**
         * Creates a fresh inner drawable from the source's constant state, using the given
         * Resources when non-null. Constant state is marked as known and available, since the
         * source had one. With a null source every field keeps its default value.
         */
        protected DelegatingState(DelegatingState state, DelegatingDrawable delegatingDrawable, Resources resources) {
            if (state != null) {
                if (resources != null) {
                    this.drawable = state.drawable.getConstantState().newDrawable(resources);
                } else {
                    this.drawable = state.drawable.getConstantState().newDrawable();
                }
                this.drawable.setCallback(delegatingDrawable);
                this.constantStateAvailable = true;
                this.constantStateChecked = true;
            }
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

        /**
         * Asks the inner drawable once and caches the answer in the two flags; later calls return
         * the cached value.
         */
        public boolean hasConstantState() {
            if (!constantStateChecked) {
                constantStateAvailable = drawable.getConstantState() != null;
                constantStateChecked = true;
            }
            return constantStateAvailable;
        }
    }

    private DelegatingState delegateState;

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void draw(Canvas canvas) {
        delegateState.drawable.draw(canvas);
    }

    /**
     * ORs the wrapper's own mask, the mask stored in the state and the inner drawable's mask, so a
     * change in any of them is reported.
     */
    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | delegateState.changingConfigurations
                | delegateState.drawable.getChangingConfigurations();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return delegateState.drawable.getPadding(padding);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The result reflects only the wrapper's own visibility change; the inner drawable is
        // updated, but its return value is ignored.
        boolean changed = super.setVisible(visible, restart);
        delegateState.drawable.setVisible(visible, restart);
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        delegateState.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        delegateState.drawable.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        delegateState.drawable.setDither(dither);
    }

    @Override
    public int getOpacity() {
        return delegateState.drawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return delegateState.drawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Bounds are reapplied after the state is passed down. The method returns whether the
        // inner drawable reported a change.
        boolean stateChange = delegateState.drawable.setState(state);
        onBoundsChange(getBounds());
        return stateChange;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Always returns true, so every level change is treated as needing a redraw.
        delegateState.drawable.setLevel(level);
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        delegateState.drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return delegateState.drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return delegateState.drawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        // Falls back to 0 when no inner drawable is set.
        return delegateState.drawable != null ? delegateState.drawable.getMinimumWidth() : 0;
    }

    @Override
    public int getMinimumHeight() {
        return delegateState.drawable != null ? delegateState.drawable.getMinimumHeight() : 0;
    }

    @Override
    public ConstantState getConstantState() {
        // Copies the current combined configuration mask into the shared state before returning
        // it. Returns null when the inner drawable has no constant state, so this wrapper cannot
        // be copied either.
        if (delegateState.hasConstantState()) {
            delegateState.changingConfigurations = getChangingConfigurations();
            return delegateState;
        }
        return null;
    }

    @Override
    public Drawable mutate() {
        // The base Drawable.mutate returns this, and the flag keeps the inner drawable from being
        // mutated more than once.
        if (!mutated && super.mutate() == this) {
            delegateState.drawable.mutate();
            mutated = true;
        }
        return this;
    }

    public Drawable getDelegateState() {
        return delegateState.drawable;
    }

    /**
     * Walks down nested wrappers: when the inner drawable is itself a DelegatingDrawable, the call
     * is passed on to it. Otherwise nothing is done to the view.
     */
    public void applyTo(ImageView imageView) {
        Drawable drawable = getDelegateState();
        if (drawable != null && drawable instanceof DelegatingDrawable) {
            ((DelegatingDrawable) drawable).applyTo(imageView);
        }
    }

    /**
     * Subclass constructors must call this before the drawable is used, since every forwarding
     * method reads delegateState.
     */
    protected void setDelegateState(DelegatingState state) {
        delegateState = state;
    }
}
