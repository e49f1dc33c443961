/* Stand-in for GrowingIO's VdsAgent (not served on Maven Central): the static hooks that the
 * GrowingIO Gradle plugin wove into the app's click, show and transaction code. Each hook is a
 * side channel to the analytics service: the real click, show, add or load happens in the caller
 * anyway, so here every hook does nothing. Parameters are loose (Object) where the callers pass
 * framework objects of several types. */
package com.growingio.android.sdk.autoburry;

public final class VdsAgent {

    private VdsAgent() {
    }

    public static void onClick(Object listener, Object view) {
    }

    public static void onClick(Object listener, Object dialog, int which) {
    }

    public static void lambdaOnClick(Object view) {
    }

    public static void onItemClick(Object listener, Object parent, Object view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, Object button, boolean isChecked) {
    }

    public static void onStopTrackingTouch(Object listener, Object seekBar) {
    }

    public static void showToast(Object toast) {
    }

    public static void showDialog(Object dialog) {
    }

    public static void showDialogFragment(Object dialogFragment, Object fragmentManager, String tag) {
    }

    public static void showDialogFragment(Object dialogFragment, Object transaction, String tag, int commitId) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment,
                                                Object result) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment,
                                                String tag, Object result) {
    }

    public static void onFragmentTransactionAdd(Object transaction, Object fragment, String tag, Object result) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerViewId, Object fragment,
                                                    Object result) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerViewId, Object fragment,
                                                    String tag, Object result) {
    }

    public static void onFragmentAttach(Object transaction, Object fragment, Object result) {
    }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) {
    }

    public static void onBroadcastReceiver(Object receiver, Object context, Object intent) {
    }

    public static void onNewIntent(Object activity, Object intent) {
    }

    public static void onPendingIntentGetBroadcastBefore(Object context, int requestCode, Object intent, int flags) {
    }

    public static void onPendingIntentGetBroadcastAfter(Object context, int requestCode, Object intent, int flags,
                                                        Object pendingIntent) {
    }

    public static void loadUrl(Object webView, String url) {
    }
}
