/*
 * Drives the app's cold start under Robolectric and prints one line for each screen, page or
 * dialog it reaches. start gets the server from AppFlow.prepareDevice, shows SplashActivity and
 * idles before it looks up the consent dialog by its fragment tag. It ticks the check box, presses
 * agree, then follows the started intent to MainActivity and prints the cards held by
 * MainFragment's adapter. JUnit runs tearDown after every test, whether it passed or failed, and
 * tearDown hands cleanup to AppFlow.closeAll.
 */
package com.components;

import static com.components.AppFlow.dialog;
import static com.components.AppFlow.idle;
import static com.components.AppFlow.next;
import static com.components.AppFlow.tap;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;
import com.ixrotec.scanning.mvp.view.fragment.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The app's start in its host (README: "Start the app in its host"): starts the stand-in server,
 * launches SplashActivity under Robolectric, lets its timers run, agrees to the consent dialog and
 * prints each screen reached. Run on its own: {@code mvn -B -q -o test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    @Test
    public void start() throws Exception {
        StandInServer server = AppFlow.prepareDevice();
        // The address is printed so the log shows which server the run talked to.
        say("stand-in server at " + server.address());
        say("application: " + RuntimeEnvironment.getApplication().getClass().getName());

        SplashActivity splash = AppFlow.show(SplashActivity.class, null);
        screen(splash);
        // Pending timers run before the lookup, so the dialog is looked for only after the splash
        // has had its delay.
        idle(2600);
        DialogFragment consent = dialog(splash, "userAgreementPrivacyFragment");
        shown(consent);
        Dialog window = consent.getDialog();
        // The check box is tapped before the agree button, which keeps the order a user follows in
        // the dialog.
        tap(window.findViewById(R.id.cb_check));
        tap(window.findViewById(R.id.dialog_privacy_agreement_btagree));
        say("agreed to the user agreement and privacy policy");

        MainActivity main = next(splash, MainActivity.class);
        screen(main);
        idle(1100);
        // The fragment list can hold null entries, and shown skips them; only a MainFragment has
        // its adapter read.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            shown(fragment);
            if (fragment instanceof MainFragment) {
                for (FaceScanBean card : ((MainFragment) fragment).faceScanAdapter.getData()) {
                    // getTitle returns a string resource id, so getString resolves it to the text
                    // that is printed.
                    say("  card " + card.getItemId() + ": " + main.getString(card.getTitle()));
                }
            }
        }
    }

    private static void screen(Activity activity) {
        say("screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
    }

    private static void shown(Fragment fragment) {
        // Null fragments and fragments that are no longer added print nothing; any DialogFragment
        // subclass is labelled dialog, and everything else is labelled page.
        if (fragment != null && fragment.isAdded()) {
            say((fragment instanceof DialogFragment ? "dialog: " : "page: ") + fragment.getClass().getSimpleName());
        }
    }

    private static void say(String line) {
        // Every line carries the [start] prefix so it can be picked out of the rest of the test
        // output.
        System.out.println("[start] " + line);
    }
}
