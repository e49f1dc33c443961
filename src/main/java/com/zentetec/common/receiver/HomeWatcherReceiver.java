/*
 * Relays system-dialog-close broadcasts to static listener lists. onReceive reads a reason extra
 * from each ACTION_CLOSE_SYSTEM_DIALOGS intent and, depending on which stored reason constant it
 * equals, calls onHome on every registered HomeListener or onDialogClosed on every registered
 * DialogListener. The lists are static, so registrations are shared by every receiver instance and
 * last until removed. Listeners join through the static add methods or the one-argument
 * constructor, each of which skips duplicates.
 */
package com.zentetec.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.CipherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：监控Home键的点击
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeWatcherReceiver";
    /**
     * The key and reason values come from CipherUtils.decrypt when the class loads; onReceive
     * matches the incoming extra against them with equals.
     */
    private static final String REASON_KEY = CipherUtils.decrypt("");
    private static final String DIALOG_REASON = CipherUtils.decrypt("");
    private static final String HOME_REASON = CipherUtils.decrypt("");
    private static final String IGNORED_REASON = CipherUtils.decrypt("");
    private static final String OTHER_REASON = CipherUtils.decrypt("");
    private static List<HomeListener> homeListeners = new ArrayList<>();
    private static List<DialogListener> dialogListeners = new ArrayList<>();

    public interface HomeListener {
        void onHome();
    }

    public interface DialogListener {
        void onDialogClosed();
    }

    /**
     * 注册监听Home键
     *
     * @param homeListener listener
     */
    public static void addHomeListener(HomeListener homeListener) {
        // contains uses equals, so a listener equal to one already registered is not added again.
        if (!homeListeners.contains(homeListener)) {
            homeListeners.add(homeListener);
        }
    }

    /**
     * 注销监听Home键
     *
     * @param homeListener listener
     */
    public static void removeHomeListener(HomeListener homeListener) {
        // A listener that was never registered is simply ignored.
        if (homeListeners.contains(homeListener)) {
            homeListeners.remove(homeListener);
        }
    }

    /**
     * 注册监听弹窗关闭事件
     *
     * @param dialogListener listener
     */
    public static void addDialogListener(DialogListener dialogListener) {
        if (!dialogListeners.contains(dialogListener)) {
            dialogListeners.add(dialogListener);
        }
    }

    /**
     * 注销监听弹窗关闭事件
     *
     * @param dialogListener listener
     */
    public static void removeDialogListener(DialogListener dialogListener) {
        if (dialogListeners.contains(dialogListener)) {
            dialogListeners.remove(dialogListener);
        }
    }

    public HomeWatcherReceiver() {}

    /**
     * Adds to the same static list as addHomeListener, so constructing a receiver this way
     * registers the listener for every receiver instance.
     */
    public HomeWatcherReceiver(HomeListener homeListener) {
        if (!homeListeners.contains(homeListener)) {
            homeListeners.add(homeListener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        // Any other broadcast action is ignored.
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {// android.intent.action.CLOSE_SYSTEM_DIALOGS
            // An intent without the reason extra yields null, which equals none of the reason
            // constants, so no listener is notified.
            String reason = intent.getStringExtra(REASON_KEY);
            if (HOME_REASON.equals(reason)) {
                if (null != homeListeners && homeListeners.size() > 0) {
                    // The list is walked with a for-each loop, so listeners must not add or remove
                    // themselves from inside onHome, or the iteration throws
                    // ConcurrentModificationException.
                    for (HomeListener homeListener : homeListeners) {
                        // Null entries can be registered through the add methods, so they are
                        // skipped here.
                        if (null != homeListener) {
                            homeListener.onHome();
                        }
                    }
                }
            } else if (DIALOG_REASON.equals(reason)) {
                if (null != dialogListeners && dialogListeners.size() > 0) {
                    for (DialogListener dialogListener : dialogListeners) {
                        if (null != dialogListener) {
                            // Only the dialog reason reaches these listeners; the ignored and
                            // other reasons are matched but trigger nothing.
                            dialogListener.onDialogClosed();
                        }
                    }
                }
            } else if (IGNORED_REASON.equals(reason)) {

            } else if (OTHER_REASON.equals(reason)) {

            }
        }
    }
}
