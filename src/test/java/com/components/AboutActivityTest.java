/*
 * Checks under Robolectric that the about screen shows its version line and that its two privacy
 * rows open pages whose WebViews load the privacy and user agreement HTML from assets. It also
 * checks that the agreement page's back button finishes that page. setUp gives AppContextHolder
 * and MMKV the test application before any activity is built.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import defaultpackage.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rowsOpenThePrivacyPagesWhichLoadTheirAssets() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text is the current_version string formatted with "1.0".
        assertEquals(about.getString(R.string.current_version, "1.0"),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.container_security_privacy).performClick();
        // getNextStartedActivity takes the intent that the click started. That intent is then
        // built into a real activity so its WebView's last loaded URL can be read.
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(SecurityPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        SecurityPrivacyActivity privacyPage = Robolectric.buildActivity(SecurityPrivacyActivity.class, privacy).setup().get();
        WebView web = privacyPage.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());

        about.findViewById(R.id.container_user_privacy).performClick();
        // The privacy intent was already taken off the queue, so the next started intent is the
        // one from this second row.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(UserPrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        UserPrivacyActivity agreementPage = Robolectric.buildActivity(UserPrivacyActivity.class, agreement).setup().get();
        assertEquals("file:///android_asset/user_agreement.html",
                shadowOf((WebView) agreementPage.findViewById(R.id.web_view)).getLastLoadedUrl());

        agreementPage.findViewById(R.id.img_back).performClick();
        assertTrue(agreementPage.isFinishing());
    }
}
