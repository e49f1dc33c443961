/*
 * Receives broadcasts, asks ConnectivityManager for the active network and records whether it is
 * usable in the shared static flag isNetworkAvailable. When the network is not usable, it also
 * shows a toast.
 */
package com.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.ToastUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Starts true, so code that reads it before any broadcast assumes a connection.
     */
    public static boolean isNetworkAvailable = true;
    public static final String NO_NETWORK_MESSAGE = "当前无网络连接，请检查网络设置";
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        if (networkInfo != null && networkInfo.isAvailable()) {

            isNetworkAvailable = true;
        } else {
            ToastUtils.showToast(NO_NETWORK_MESSAGE);
            isNetworkAvailable = false;
        }
    }
}
