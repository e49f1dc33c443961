/*
 * Shows a loading indicator that cycles through one, two and three dots every 500 ms, driven by
 * messages on a Handler created when the view is built. startAnimation clears any queued messages
 * and posts a start message, which schedules the first update. Each update advances the text and
 * schedules the next, so the chain runs until stopAnimation posts a message that removes the
 * pending update and resets the text to three dots.
 */
package com.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DotAnimationTextView extends AppCompatTextView {

/**
 * One dot step per 500 ms, so a full one-two-three cycle takes 1.5 s.
 */
private static final int DOT_INTERVAL_MS = 500;
private static final int DOT_ANIMATION_TOTAL_DELAY_MESSAGE = 12;
private static final int MSG_START_ANIMATION = 10;
private static final int MSG_UPDATE_DOTS = 11;
private static final String DOTS_ONE = ".";
private static final String DOTS_TWO = "..";
private static final String DOTS_THREE = "...";

/**
 * Last text shown; setDotText reads it to pick the next step, and it starts at three dots so the
 * first update shows one dot.
 */
private String currentText;
private Handler handler;

public DotAnimationTextView(Context context) {
    this(context, null);
}

public DotAnimationTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
}

public DotAnimationTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
}

private void init() {
    currentText = DOTS_THREE;
    // A Handler built without a Looper uses the looper of the thread constructing the view.
    handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_ANIMATION:
                    // Starting does not change the text right away; the first change appears 500
                    // ms later.
                    Message newMsg = handler.obtainMessage(MSG_UPDATE_DOTS);
                    handler.sendMessageDelayed(newMsg, DOT_INTERVAL_MS);
                    break;
                case MSG_UPDATE_DOTS:
                    // Example: with "..." shown, this sets and displays "." and then queues the
                    // next step.
                    setDotText(currentText);
                    Message msgUpdateDots = handler.obtainMessage(MSG_UPDATE_DOTS);
                    handler.sendMessageDelayed(msgUpdateDots, DOT_INTERVAL_MS);
                    break;
                case DOT_ANIMATION_TOTAL_DELAY_MESSAGE:
                    // Removing the queued update breaks the self-rescheduling chain.
                    removeMessages(MSG_UPDATE_DOTS);
                    currentText = DOTS_THREE;
                    setText(currentText);
                    break;
                default:
                    break;
            }
        }
    };
    setText(currentText);
}

// Cycles the dots: one, two, three, then back to one.
private void setDotText(String currentText) {
    switch (currentText) {
        case DOTS_ONE:
            this.currentText = DOTS_TWO;
            break;
        case DOTS_TWO:
            this.currentText = DOTS_THREE;
            break;
        case DOTS_THREE:
            this.currentText = DOTS_ONE;
            break;
        default:
            break;
    }
    setText(this.currentText);
}

public void startAnimation() {
    // Clearing pending messages first keeps repeated calls from running two update chains at once,
    // which would double the speed.
    handler.removeMessages(MSG_START_ANIMATION);
    handler.removeMessages(MSG_UPDATE_DOTS);
    handler.sendEmptyMessage(MSG_START_ANIMATION);
}

public void stopAnimation() {
    if (handler != null) {
        // Stopping goes through the message queue, so the reset happens only after messages
        // already queued ahead of it.
        handler.sendEmptyMessage(DOT_ANIMATION_TOTAL_DELAY_MESSAGE);
    }
}
}
