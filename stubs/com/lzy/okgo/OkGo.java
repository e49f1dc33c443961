/* Stand-in for OkGo's OkGo (com.lzy.net:okgo, not served on Maven Central): the entry point for
 * GET and POST requests, handed on to the app's shared OkHttp client (RetrofitManager's, which
 * follows the app's one server setting). Callbacks are delivered on the
 * main thread through getDelivery(). cancelTag cancels every queued or running call whose request
 * was tagged with that object; a cancelled call delivers no callback. */
package com.lzy.okgo;

import defaultpackage.RetrofitManager;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class OkGo {

    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return RetrofitManager.getOkHttpClient();
    }

    /** The main-thread handler that callbacks are posted to. */
    public Handler getDelivery() {
        return delivery;
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
