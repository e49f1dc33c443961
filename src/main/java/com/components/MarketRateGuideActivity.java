/*
 * Shows a full-screen Lottie guide that closes by itself or on a tap. onCreate inflates the layout
 * and records HAS_SHOW_MARKET_GUIDE in PreferenceStore. onResume plays the animation and starts a
 * 2000 ms RxJava timer that finishes the activity on the main thread, and onDestroy disposes that
 * timer.
 */
package com.components;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

import defaultpackage.PreferenceStore;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MarketRateGuideActivity extends Activity {

    private Disposable disposable;

    private LottieAnimationView lottieView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "MarketRateGuideActivity");
        setContentView(R.layout.activity_market_rate_guide);
        lottieView = findViewById(R.id.lottie_hot_function);

        // A tap anywhere on the root layout stops the animation and closes the screen at once.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                lottieView.cancelAnimation();
                finish();
                // Passing 0 for both resources closes the screen without an exit transition.
                overridePendingTransition(0, 0);
            }
        });

        // The flag is stored on creation, so the guide counts as shown even if it is closed
        // straight away.
        PreferenceStore.getInstance().put("HAS_SHOW_MARKET_GUIDE", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer is only scheduled when the animation is not already running.
        if (!lottieView.isAnimating()) {
            lottieView.useHardwareAcceleration();
            lottieView.playAnimation();
            // Emits one dummy value after 2000 ms and finishes on the main thread; errors go to
            // the second consumer, which does nothing.
            disposable = Observable.just("").delay(2000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {

                        @Override
                        public void accept(String result) throws Exception {
                            finish();
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a pending timer from calling finish after the activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
