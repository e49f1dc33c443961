/*
 * Checks that the splash ad screen finishes itself on a timer of about three seconds, by advancing
 * the main looper's clock.
 */
package com.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import defaultpackage.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class SplashSwitchAdActivityTest {

    @Test
    public void closesItselfAfterThreeSeconds() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Both initialisations have to happen before the activity is built.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SplashSwitchAdActivity activity = Robolectric.buildActivity(SplashSwitchAdActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        // 2500 ms passes with the screen still open; 1000 ms more reaches 3500 ms, past the
        // three-second mark, and it finishes.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }
}
