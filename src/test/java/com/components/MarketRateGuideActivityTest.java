/*
 * Covers two ways to the store page for this package. In the rate dialog from
 * RateHelper.requestRate, only five stars open the store. In the rate guide view, praise opens the
 * store and, about 2100 ms later, MarketRateGuideActivity. Set-up prepares the device and runs the
 * app's own set-up, and closeAll ends the screens after each test.
 */
package com.components;

import static com.components.AppFlow.idle;
import static com.components.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixrotec.scanning.MyApplication;
import com.ixrotec.scanning.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import defaultpackage.PreferenceStore;
import defaultpackage.RateGuideView;
import defaultpackage.RateHelper;

/** The rate dialog and the rate guide open the store; the guide's store visit brings up MarketRateGuideActivity. */
@RunWith(RobolectricTestRunner.class)
public class MarketRateGuideActivityTest {

    /**
     * Starts made from outside an activity are recorded on this application's shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppFlow.prepareDevice();
        app = RuntimeEnvironment.getApplication();
        // What the consent's agree does: the app's set-up, with its receivers.
        MyApplication.getInstance().initApp();
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerOnlyThank() {
        MainActivity main = AppFlow.show(MainActivity.class, null);
        // true means the dialog was shown, so the latest dialog is the rate dialog.
        assertTrue(RateHelper.requestRate(main, null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_star_3));
        idle(600);
        // Three stars start nothing, and the dialog is closed after the 600 ms idle.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The dialog can be asked for again after a low rating.
        RateHelper.requestRate(main, null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_star_5));
        idle(600);
        // Five stars start a VIEW intent on the market link, recorded on the application rather
        // than the activity.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void theGuidesPraiseOpensTheStoreThenTheMarketGuideOnce() {
        MainActivity main = AppFlow.show(MainActivity.class, null);
        ViewGroup parent = main.findViewById(android.R.id.content);
        assertTrue(RateGuideView.showRateGuide(main, parent, "ACTION_FACE_SCORE"));
        // Yes and then praise is the guide's way to the store, and that start is recorded on main.
        tap(parent.findViewById(R.id.iv_yes));
        tap(parent.findViewById(R.id.tv_praise));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id="));

        // After 2100 ms the market guide has been started through the application.
        idle(2100);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketRateGuideActivity.class.getName(), guide.getComponent().getClassName());
        MarketRateGuideActivity activity = Robolectric.buildActivity(MarketRateGuideActivity.class, guide).setup().get();
        // Showing the guide stores hasShowMarketGuideKey, which is why the second showRateGuide
        // below returns false.
        assertTrue(PreferenceStore.getInstance().get(RateGuideView.hasShowMarketGuideKey, false));
        // A click anywhere on the guide's root layout closes it.
        activity.findViewById(R.id.root_layout).performClick();
        assertTrue(activity.isFinishing());
        // The guide is a one-time prompt.
        assertFalse(RateGuideView.showRateGuide(main, parent, "ACTION_FACE_SCORE"));
    }
}
