/*
 * Draws a touch ripple as a Drawable whose state is changed from outside. onTouch sets the centre
 * and starts a 300 ms animator that grows radius from 0 to the distance of the farthest bounds
 * corner. onStateChange starts a 200 ms alpha fade when the pressed state turns off. Both
 * animators write the shared radius and alpha fields and call changed() on every frame. draw reads
 * those fields, and it can mask the circle or clip it to a centred circle.
 */
package defaultpackage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A touch ripple: a circle of the ripple colour that grows from the touch point until it covers
 * the bounds, then fades out once the view is no longer pressed. With a mask it is drawn only where
 * the mask is opaque; as a circle button it stays inside the bounds' inscribed circle.
 */
public class RippleEffect extends Drawable {

    /**
     * Receives a call on every frame of the grow and fade animations, so the owner can redraw.
     */
    public interface RippleListener {
        void onEffectChanged(RippleEffect effect);
    }

    /**
     * Carries the ripple colour; draw changes its alpha only for one circle and then puts the
     * colour back.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleListener listener;
    private boolean buttonCircle;
    private Drawable mask;
    private float x;
    private float y;
    /**
     * Stays 0 until the first touch, so draw shows nothing before then; after growing it keeps the
     * full value until the next touch.
     */
    private float radius;
    /**
     * Fade level from 0 to 255, applied on top of the colour's own alpha.
     */
    private int alpha = 255;
    /**
     * The last seen pressed state; only a change from true to false starts a fade.
     */
    private boolean pressed;
    private ValueAnimator animator;
    private ValueAnimator fade;

    public RippleEffect(Context context) {
    }

    public void setListener(RippleListener listener) {
        this.listener = listener;
    }

    public void setButtonCircle(boolean buttonCircle) {
        this.buttonCircle = buttonCircle;
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
    }

    /** Starts a ripple at the touch point. */
    public void onTouch(float x, float y) {
        // A new touch during a fade stops the fade and makes the ripple fully visible again.
        if (fade != null && fade.isRunning()) {
            fade.cancel();
            alpha = 255;
        }
        // While a ripple is still growing, new touches are ignored and the first centre is kept.
        if (animator != null && animator.isRunning()) {
            return;
        }
        this.x = x;
        this.y = y;
        alpha = 255;
        Rect b = getBounds();
        // The distance to the farthest corner lets the circle cover the bounds from any point;
        // e.g. bounds 100x60 and touch (20,10) give hypot(80,50) ≈ 94.3.
        float full = (float) Math.hypot(Math.max(x, b.width() - x), Math.max(y, b.height() - y));
        animator = ValueAnimator.ofFloat(0, full);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            changed();
        });
        animator.start();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            // The view is pressed if any state entry is state_pressed.
            now |= s == android.R.attr.state_pressed;
        }
        // The fade starts from the current alpha, so releasing during a fade-in of a new touch
        // fades from 255.
        if (pressed && !now) {
            fade = ValueAnimator.ofInt(alpha, 0);
            fade.setDuration(200);
            fade.addUpdateListener(a -> {
                alpha = (int) a.getAnimatedValue();
                changed();
            });
            fade.start();
        }
        pressed = now;
        // Returning true asks for a redraw after every state change.
        return true;
    }

    @Override
    public boolean isStateful() {
        // Without true, the view would not pass its pressed state to onStateChange.
        return true;
    }

    private void changed() {
        if (listener != null) {
            listener.onEffectChanged(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Once the fade reaches 0, or before any touch, nothing is drawn and no layer is made.
        if (radius <= 0 || alpha <= 0) {
            return;
        }
        Rect b = getBounds();
        // The off-screen layer keeps the mask's DST_IN blend to the ripple alone, not to what lies
        // under it.
        int save = canvas.saveLayer(b.left, b.top, b.right, b.bottom, null);
        int color = paint.getColor();
        // Scales the colour's alpha by the fade; e.g. colour alpha 128 at fade 100 gives
        // round(128*100/255) = 50.
        paint.setAlpha(Math.round(android.graphics.Color.alpha(color) * alpha / 255f));
        // A circle button grows from the bounds' centre and stops at half the shorter side; e.g.
        // 80x60 bounds cap a 94 radius at 30.
        float r = buttonCircle ? Math.min(radius, Math.min(b.width(), b.height()) / 2f) : radius;
        canvas.drawCircle(buttonCircle ? b.exactCenterX() : x, buttonCircle ? b.exactCenterY() : y, r, paint);
        // Paint.setAlpha changed the stored colour, so the full colour is restored for the next
        // frame.
        paint.setColor(color);
        if (mask != null) {
            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // When restored, the mask layer is blended with DST_IN, so the ripple stays only where
            // the mask has alpha.
            canvas.saveLayer(b.left, b.top, b.right, b.bottom, maskPaint);
            mask.setBounds(b);
            mask.draw(canvas);
            canvas.restore();
        }
        canvas.restoreToCount(save);
    }


    @Override
    public void setAlpha(int alpha) {
        // Sets the same field the fade writes, so a running fade overrides this value on its next
        // frame.
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
