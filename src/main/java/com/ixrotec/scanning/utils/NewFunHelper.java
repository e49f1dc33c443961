/*
 * A lazily created, single shared BroadcastReceiver that passes every broadcast it receives to
 * VdsAgent.onBroadcastReceiver. init obtains the shared instance and calls reset on it.
 */
package com.ixrotec.scanning.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NewFunHelper extends BroadcastReceiver {

    private boolean registered;

    private static NewFunHelper instance;

    /**
     * Builds the instance on the first call. It checks again inside the class lock, so concurrent
     * first callers create at most one instance.
     */
    public static NewFunHelper getInstance() {
        if (instance == null) {
            synchronized (NewFunHelper.class) {
                if (instance == null)
                    instance = new NewFunHelper();
            }
        }
        return instance;
    }

    private NewFunHelper() {
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Called once the app's resources are ready (MagazineManager.init).
     */
    public static void init() {
        getInstance().reset();
    }

    private void reset() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
    }
}
