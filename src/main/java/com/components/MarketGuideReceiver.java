package com.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the "&lt;package&gt;.ACTION_START_MARKET" broadcast that RateGuideView sends after it opened
 * the store, and shows MarketRateGuideActivity over it. MyApplication registers it.
 */
public class MarketGuideReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent(context, MarketRateGuideActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
