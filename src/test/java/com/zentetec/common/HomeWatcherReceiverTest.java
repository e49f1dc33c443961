/*
 * Checks that a close-system-dialogs broadcast carrying the home reason reaches home listeners and
 * not dialog listeners. It also checks how the static registration treats the same listener added
 * twice. Counts are kept in AtomicIntegers, and the main looper is idled after each broadcast so
 * the receiver runs before the asserts.
 */
package com.zentetec.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.zentetec.common.receiver.HomeWatcherReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import defaultpackage.CipherUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeWatcherReceiverTest {

    @Test
    public void homeReasonCallsHomeListenersOnly() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger homes = new AtomicInteger();
        AtomicInteger dialogs = new AtomicInteger();
        HomeWatcherReceiver.HomeListener home = homes::incrementAndGet;
        HomeWatcherReceiver.DialogListener dialog = dialogs::incrementAndGet;
        HomeWatcherReceiver.addHomeListener(home);
        // Added twice on purpose: the count of 1 below shows a duplicate add does not double the
        // calls.
        HomeWatcherReceiver.addHomeListener(home);
        HomeWatcherReceiver.addDialogListener(dialog);

        // the reason key and the home reason are the code's own encoded constants
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                .putExtra(CipherUtils.decrypt(""), CipherUtils.decrypt(""));
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        assertEquals(1, homes.get());
        assertEquals(0, dialogs.get());

        // One remove is enough to stop the calls even after two adds, as the unchanged count
        // shows.
        HomeWatcherReceiver.removeHomeListener(home);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        assertEquals(1, homes.get());
        // Registration goes through static methods, so the dialog listener is removed too, keeping
        // it out of later tests.
        HomeWatcherReceiver.removeDialogListener(dialog);
    }
}
