/*
 * Runs a full-screen saving overlay with a percentage counter, a Lottie animation and a rotating
 * line of hint text with inline pictures. The constructor builds the hint strings, but the child
 * views exist only after onFinishInflate has inflated the layout into this view, so the control
 * methods need that to have run first. startSaving resets the counter to 1%, shows the first hint
 * and schedules the animation and the hint rotation; callers then push progress with setProgress
 * or the animate methods. stopSaving or detaching cancels the timers and animators. Progress only
 * moves forward, and when an animation step lands exactly on 90% a one-minute crawl to 99%
 * follows.
 */
package com.ixrotec.scanning.template.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrotec.scanning.R;

import java.util.Random;

public class SavingVideoAnimationView extends FrameLayout {

    /**
     * Delay between hint changes (10 seconds), used both for the first rotation after startSaving
     * and for each repeat.
     */
    private static final long HINT_INTERVAL_MS = 10 * 1000;
    /**
     * Marks the character in a hint string that its image span covers; only the first occurrence
     * gets a span.
     */
    private static final String PLACEHOLDER = "#";

    /**
     * Progress value at which startProgressAnimator hands off to the slow crawl to 99.
     */
    public static final int PAUSE_PROGRESS = 90;

    private ImageView backgroundView;
    private LottieAnimationView animatorView;
    private TextView progressText;
    private TextView bottomText;

    /**
     * Last accepted percentage; setProgress rejects anything below it, so only startSaving can
     * lower it.
     */
    private int progress;

    /**
     * Index into hintTexts; 0 means the rotator has not picked its random start since the last
     * startSaving.
     */
    private int hintIndex = 0;
    private SpannableString[] hintTexts;
    private Runnable hintRotator = new Runnable() {
        @Override
        public void run() {
            if(hintIndex == 0) {
                // nextInt(length - 1) + 1 yields 1..length-1, so with 8 hints the start is 1..7;
                // with the increment below, a start of 7 becomes 8 and wraps to 1.
                hintIndex = new Random(System.currentTimeMillis()).nextInt(hintTexts.length - 1) + 1;
            }
            hintIndex ++;
            if(hintIndex >= hintTexts.length) {
                hintIndex = 1;
            }
            bottomText.setText(hintTexts[hintIndex]);
            // Re-posts itself, so the chain repeats until removeCallbacks; startSaving removes an
            // old chain before posting a new one.
            postDelayed(this, HINT_INTERVAL_MS);
        }
    };

    /**
     * Current progress animator, replaced on each new animation and cancelled by stopSaving,
     * startSaving and detach.
     */
    private ValueAnimator progressAnimator;
    /**
     * Delayed runnable that starts the crawl to 99; kept so stopSaving and startSaving can remove
     * it.
     */
    private Runnable pauseFollowUp;

    public SavingVideoAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public SavingVideoAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHints();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the layout into this view itself and then looks up the children; until this
        // runs the view fields are null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_saving, this);

        animatorView = (LottieAnimationView) findViewById(R.id.animator_view);
        TextView savingText = (TextView) findViewById(R.id.saving_text);
        bottomText = (TextView) findViewById(R.id.bottom_text);
        progressText = (TextView) findViewById(R.id.progress_text);
        backgroundView = (ImageView) findViewById(R.id.bg_view);
    }

    /**
     * Builds the eight hint strings in display order. For each, the first '#' is covered by a
     * CenteredImageSpan whose drawable is sized to the hint text size, so the picture takes the
     * place of one character. A string without '#' stays plain text, and the sixth hint never gets
     * a picture.
     */
    private void initHints() {
        final int textSize = getResources().getDimensionPixelSize(R.dimen.saving_anim_hint_text_size);

        Drawable firstHintDrawable = getResources().getDrawable(R.drawable.s2_facewithtearsofjoy);
        firstHintDrawable.setBounds(0, 0, textSize, textSize);
        CenteredImageSpan firstSpan = new CenteredImageSpan(firstHintDrawable);
        String firstHint = getResources().getString(R.string.saving_hint_1);
        SpannableString firstSpannableHint = new SpannableString(firstHint);
        if(firstHint.contains(PLACEHOLDER)) {
            int firstSpanIndex = firstHint.indexOf(PLACEHOLDER);
            firstSpannableHint.setSpan(firstSpan, firstSpanIndex, firstSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Drawable secondHintDrawable = getResources().getDrawable(R.drawable.s1484_heartdecoration);
        secondHintDrawable.setBounds(0, 0, textSize, textSize);
        CenteredImageSpan secondSpan = new CenteredImageSpan(secondHintDrawable);
        String secondHint = getResources().getString(R.string.saving_hint_2);
        SpannableString secondSpannableHint = new SpannableString(secondHint);
        if(secondHint.contains(PLACEHOLDER)) {
            int secondSpanIndex = secondHint.indexOf(PLACEHOLDER);
            secondSpannableHint.setSpan(secondSpan, secondSpanIndex, secondSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Drawable thirdHintDrawable = getResources().getDrawable(R.drawable.s27_smirkingface);
        thirdHintDrawable.setBounds(0, 0, textSize, textSize);
        CenteredImageSpan thirdSpan = new CenteredImageSpan(thirdHintDrawable);
        String thirdHint = getResources().getString(R.string.saving_hint_3);
        SpannableString thirdSpannableHint = new SpannableString(thirdHint);
        if(thirdHint.contains(PLACEHOLDER)) {
            int thirdSpanIndex = thirdHint.indexOf(PLACEHOLDER);
            thirdSpannableHint.setSpan(thirdSpan, thirdSpanIndex, thirdSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Draws one decoded bitmap three times in a row: the matrix scales it so its height equals
        // textSize (a 72 px tall bitmap with textSize 36 gets factor 0.5), then each postTranslate
        // shifts the next copy right by textSize.
        Drawable fourthHintDrawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s1484_heartdecoration);
                float floatW = 1f * textSize / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(floatW,floatW);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(textSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(textSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
            }

            @Override
            public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        // Three pictures wide to match the three copies drawn above; the span takes its reserved
        // width from these bounds.
        fourthHintDrawable.setBounds(0, 0, textSize * 3, textSize);
        CenteredImageSpan fourthSpan = new CenteredImageSpan(fourthHintDrawable);
        String fourthHint = getResources().getString(R.string.saving_hint_4);
        SpannableString fourthSpannableHint = new SpannableString(fourthHint);
        if(fourthHint.contains(PLACEHOLDER)) {
            int fouthSpanIndex = fourthHint.indexOf(PLACEHOLDER);
            fourthSpannableHint.setSpan(fourthSpan, fouthSpanIndex, fouthSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Drawable fifthHintDrawable = getResources().getDrawable(R.drawable.s13_faceblowingakiss);
        fifthHintDrawable.setBounds(0, 0, textSize, textSize);
        CenteredImageSpan fifthSpan = new CenteredImageSpan(fifthHintDrawable);
        String fifthHint = getResources().getString(R.string.saving_hint_5);
        SpannableString fifthSpannableHint = new SpannableString(fifthHint);
        if(fifthHint.contains(PLACEHOLDER)) {
            int fifthSpanIndex = fifthHint.indexOf(PLACEHOLDER);
            fifthSpannableHint.setSpan(fifthSpan, fifthSpanIndex, fifthSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        String sixthHint = getResources().getString(R.string.saving_hint_6);
        SpannableString sixthSpannableHint = new SpannableString(sixthHint);

        Drawable seventhHintDrawable = getResources().getDrawable(R.drawable.s1958_sparkles);
        seventhHintDrawable.setBounds(0, 0, textSize, textSize);
        CenteredImageSpan seventhSpan = new CenteredImageSpan(seventhHintDrawable);
        String seventhHint = getResources().getString(R.string.saving_hint_7);
        SpannableString seventhSpannableHint = new SpannableString(seventhHint);
        if(seventhHint.contains(PLACEHOLDER)) {
            int seventhSpanIndex = seventhHint.indexOf(PLACEHOLDER);
            seventhSpannableHint.setSpan(seventhSpan, seventhSpanIndex, seventhSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Same three-in-a-row drawing as the fourth hint, using a different bitmap.
        Drawable eighthHintDrawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s1960_partypopper);
                float floatW = 1f * textSize / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(floatW,floatW);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(textSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(textSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
            }

            @Override
            public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        eighthHintDrawable.setBounds(0, 0, textSize * 3, textSize);
        CenteredImageSpan eighthSpan = new CenteredImageSpan(eighthHintDrawable);
        String eighthHint = getResources().getString(R.string.saving_hint_8);
        SpannableString eighthSpannableHint = new SpannableString(eighthHint);
        if(eighthHint.contains(PLACEHOLDER)) {
            int eighthSpanIndex = eighthHint.indexOf(PLACEHOLDER);
            eighthSpannableHint.setSpan(eighthSpan, eighthSpanIndex, eighthSpanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // Index 0 is shown only by startSaving; the rotator cycles through indexes 1..7.
        hintTexts = new SpannableString[]{firstSpannableHint,  secondSpannableHint, thirdSpannableHint,
                fourthSpannableHint, fifthSpannableHint, sixthSpannableHint, seventhSpannableHint,
                eighthSpannableHint};
    }

    /**
     * Accepts only values from the current progress up to 100; at 50, both 40 and 101 are ignored.
     * On the main thread it applies at once. From another thread the check runs now, but the field
     * and text update in a posted runnable, because views may only be touched on the UI thread.
     */
    public void setProgress(final int progress) {
        if(progress < this.progress || progress > 100) {
            return;
        }
        if(Looper.getMainLooper() == Looper.myLooper()) {
            this.progress = progress;
            progressText.setText(progress + "%");
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    SavingVideoAnimationView.this.progress = progress;
                    progressText.setText(progress + "%");
                }
            });
        }
    }

    /**
     * Duration is 20 ms per percent of distance, so going from 10 to 60 takes 1000 ms.
     */
    public void setProgressSmooth(final int progress) {
        final int duration = Math.abs(progress - this.progress) * 20;
        animateProgressOnUiThread(this.progress, progress, duration);
    }

    /**
     * Starts from the current progress field, so a target below it still animates, but setProgress
     * drops every step.
     */
    public void animateProgress(final int progress, final long duration) {
        animateProgressOnUiThread(this.progress, progress, duration);
    }

    /**
     * Makes sure the animator is created on the UI thread, posting the work when called from
     * elsewhere.
     */
    private void animateProgressOnUiThread(final int from, final int to, final long duration) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            startProgressAnimator(from, to, duration);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    startProgressAnimator(from, to, duration);
                }
            });
        }
    }

    /**
     * Replaces any running animator; removing its listeners as well as cancelling detaches it from
     * setProgress for good.
     */
    private void startProgressAnimator(final int from, final int to, final long duration) {
        if(progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                // Goes through setProgress, so values below the current progress, such as 90 after
                // the bump below, are dropped.
                setProgress(progress);
                // 进度卡在 90% ，1分钟后是 99%
                if(progress == SavingVideoAnimationView.PAUSE_PROGRESS
                        && SavingVideoAnimationView.this.progress == SavingVideoAnimationView.PAUSE_PROGRESS) {
                    // Bumping the field past 90 keeps this branch from firing again on later
                    // frames that still yield 90, while the text keeps showing 90%.
                    SavingVideoAnimationView.this.progress++;
                    pauseFollowUp = new Runnable() {
                        @Override
                        public void run() {
                            animateProgress(99, 60 * 1000);
                        }
                    };
                    // Delay is the time for one percent step, e.g. 2000 ms over 0..100 gives 20
                    // ms; equal ends give 0 to avoid dividing by zero. The follow-up then replaces
                    // this animator with a 60-second run from the current progress to 99.
                    postDelayed(pauseFollowUp, to == from ? 0 : Math.abs(duration / (to - from)));
                }
            }
        });
        // The start is posted, so it runs on a later pass of the message loop, after the old
        // animator has already been cancelled.
        post(new Runnable() {
            @Override
            public void run() {
                progressAnimator.start();
            }
        });
    }

    public void startSaving() {
        // A previous save's animator and pause follow-up would push stale values past the reset.
        removeCallbacks(pauseFollowUp);
        if(progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        // Zeroing first is required because setProgress ignores values below the current progress,
        // so a bare setProgress(1) after a finished save would be rejected.
        progress = 0;
        setProgress(1);
        setVisibility(VISIBLE);
        // Resetting to 0 makes the rotator pick a fresh random start on its first run.
        hintIndex = 0;
        bottomText.setText(hintTexts[hintIndex]);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorView.playAnimation();
            }
        }, 400);
        // Removed first so repeated startSaving calls do not leave two rotation chains running.
        removeCallbacks(hintRotator);
        postDelayed(hintRotator, HINT_INTERVAL_MS);
    }

    /**
     * Hides the overlay and cancels the hint rotation, the 99% follow-up, the progress animator
     * and the Lottie animation; progress keeps its value until the next startSaving resets it.
     */
    public void stopSaving() {
        setVisibility(GONE);
        removeCallbacks(hintRotator);
        removeCallbacks(pauseFollowUp);
        if(progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        animatorView.cancelAnimation();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
    }

    /**
     * Applies the color to the background image view instead of to this layout, clearing any
     * bitmap so the color shows through.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        animatorView.cancelAnimation();
        if(progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        removeCallbacks(hintRotator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // 防止触摸穿透
    }

    /**
     * Image span that centers its drawable on the middle of the text's ascent-to-descent range
     * instead of sitting on the baseline.
     */
    class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            // image to draw
            Drawable b = getDrawable();
            // font metrics of text to be replaced
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Midpoint of the ascent and descent lines minus half the drawable height: with y=100,
            // ascent=-40, descent=10 and a 30 px drawable this gives 85 - 15 = 70, so the image
            // spans 70..100. bounds.bottom works as the height because every drawable here has top
            // 0.
            int transY = (y + fm.descent + y + fm.ascent) / 2
                    - b.getBounds().bottom / 2;
            // save/restore keep the translation from leaking into the rest of the line's drawing.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
