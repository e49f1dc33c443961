/*
 * Keeps a splash layout on screen for three seconds with a CountDownTimer, then finishes itself
 * unless it has been destroyed or adShowing is set. onDestroy cancels and drops the timer.
 */
package com.components;

import android.os.CountDownTimer;

import com.ixrotec.scanning.R;

import defaultpackage.BasePresenter;
import defaultpackage.BaseActivity;

import java.util.List;

public class SplashSwitchAdActivity extends BaseActivity {
    private CountDownTimer splashTimer;
    private boolean adShowing;

    @Override
    public void initData() {
        // Counts 3000 ms in 1000 ms ticks; the ticks do nothing, so only onFinish has an effect.
        splashTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!isDestroyed() && !adShowing) {
                    finish();
                }
            }
        };
        splashTimer.start();
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_splash;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from firing after destruction; the null check covers a
        // destroy before initData ran.
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
    }
}
