/*
 * Drives NetworkChangeReceiver with connectivity broadcasts. With no active network, the static
 * isNetworkAvailable flag goes false and a toast shows the no-network message. A connected wifi
 * network sets the flag back to true. The shadow connectivity manager supplies the state each
 * broadcast reads, and the main looper is idled after each send so the receiver runs.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrotec.scanning.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import defaultpackage.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void lostConnectionShowsToastAndClearsFlagUntilNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppFlow.prepareDevice();
        // since Android 7 the manifest's receiver gets no CONNECTIVITY_ACTION (the host still gives it one): the
        // app's start registers its own
        for (BroadcastReceiver manifest : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            // With these gone, a connectivity broadcast is handled only by receivers registered at
            // run time.
            app.unregisterReceiver(manifest);
        }
        // initApp registers the runtime receiver; without it the broadcasts below would reach
        // none.
        MyApplication.getInstance().initApp();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network counts as no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(NetworkChangeReceiver.isNetworkAvailable);
        assertEquals(NetworkChangeReceiver.NO_NETWORK_MESSAGE, ShadowToast.getTextOfLatestToast());

        // A connected wifi network, so the next broadcast sets the flag back to true.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(NetworkChangeReceiver.isNetworkAvailable);
    }
}
