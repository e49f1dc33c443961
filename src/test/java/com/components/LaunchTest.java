/*
 * Checks the splash screen's consent gate in three cases: agreeing, declining (then agreeing
 * without the box), and a consent stored beforehand. Each test shows SplashActivity through
 * AppFlow, advances the main looper past the splash delay and looks the consent dialog up by its
 * fragment tag. AppFlow.prepareDevice and closeAll bracket each test, so stored settings and
 * screens start fresh.
 */
package com.components;

import static com.components.AppFlow.dialog;
import static com.components.AppFlow.idle;
import static com.components.AppFlow.next;
import static com.components.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;

import com.ixrotec.scanning.MyApplication;
import com.ixrotec.scanning.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import defaultpackage.AppPrefs;

/** The launch, the consent dialog and the way on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.prepareDevice();
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    @Test
    public void afterTheSplashTimeAgreeingToTheConsentOpensTheHome() {
        SplashActivity splash = AppFlow.show(SplashActivity.class, null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The app's set-up has not run before consent is given.
        assertFalse(MyApplication.getInstance().isInitialized());
        // At 2400 ms the dialog is not there yet; 200 ms later it is, so the delay ends between
        // 2400 and 2600 ms.
        idle(2400);
        assertNull(dialog(splash, "userAgreementPrivacyFragment"));
        idle(200);

        Dialog consent = dialog(splash, "userAgreementPrivacyFragment").getDialog();
        assertTrue(consent.isShowing());
        tap(consent.findViewById(R.id.cb_check));
        // The box is ticked first; agree alone only asks for it, as the second test shows.
        tap(consent.findViewById(R.id.dialog_privacy_agreement_btagree));

        // One agree with the box ticked stores the consent, runs the app's set-up and finishes the
        // splash in favour of the home.
        assertEquals("Agree", AppPrefs.getAgreePrivacyAndAgreement());
        assertTrue(MyApplication.getInstance().isInitialized());
        assertTrue(splash.isFinishing());
        MainActivity main = next(splash, MainActivity.class);
        // No guide was seen yet, so the home opens under the ageing guide's entrance.
        assertEquals("OldPopupTry", main.getIntent().getStringExtra(MainActivity.KEY_STATISTIC_ENTRANCE));
    }

    @Test
    public void decliningKeepsTheSplashAndTheConsentDialog() {
        SplashActivity splash = AppFlow.show(SplashActivity.class, null);
        // 2600 ms is past the splash delay, so the dialog is already shown.
        idle(2600);
        DialogFragment consent = dialog(splash, "userAgreementPrivacyFragment");

        tap(consent.getDialog().findViewById(R.id.dialog_privacy_agreement_btdisaagreement));

        // Declining only shows a tip: the dialog stays up, nothing is stored and no screen is
        // started.
        assertEquals(splash.getString(R.string.agreement_privacy_toast_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(consent.getDialog().isShowing());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(AppPrefs.getAgreePrivacyAndAgreement());
        // Agree without the box ticked only asks for it.
        tap(consent.getDialog().findViewById(R.id.dialog_privacy_agreement_btagree));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aStoredConsentGoesStraightToTheHome() {
        // With agree already stored, the same wait shows no dialog, and the splash finishes
        // straight into the home.
        AppPrefs.setAgreePrivacyAndAgreement("Agree");
        SplashActivity splash = AppFlow.show(SplashActivity.class, null);
        idle(2600);

        assertNull(dialog(splash, "userAgreementPrivacyFragment"));
        assertTrue(splash.isFinishing());
        // next fails unless the splash's last start is the home.
        next(splash, MainActivity.class);
    }
}
