package com.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import defaultpackage.AppContextHolder;
import defaultpackage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MarketRateGuideActivityTest {

    @Test
    public void marksGuideShownAndClosesOnTap() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertFalse(PreferenceStore.getInstance().get("HAS_SHOW_MARKET_GUIDE", false));
        MarketRateGuideActivity activity = Robolectric.buildActivity(MarketRateGuideActivity.class).setup().get();
        assertTrue(PreferenceStore.getInstance().get("HAS_SHOW_MARKET_GUIDE", false));
        activity.findViewById(R.id.root_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
