/* Stand-in for OkGo's Request (com.lzy.net:okgo, not served on Maven Central): the settings shared
 * by GET and POST requests and execute(), which runs the call on OkHttp. The callback's onStart
 * comes first; then, on the main thread, onSuccess with the body that the callback's
 * convertResponse made (on OkHttp's thread) from a 2xx response, or onError with the exception
 * (an IOException "HTTP <code>" for other codes); onFinish comes last either way. A call that
 * fails with an IOException is retried up to retryCount more times before onError. */
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    protected int retryCount;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must be >= 0");
        }
        this.retryCount = retryCount;
        return (R) this;
    }

    /** A later value for the same key replaces the earlier one. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The OkHttp request for this request's url, parameters and body, tagged with tag. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final Callback<T> callback) {
        deliver(null, new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        enqueue(generateRequest(), callback, retryCount);
    }

    private void enqueue(final okhttp3.Request request, final Callback<T> callback, final int retriesLeft) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (retriesLeft > 0) {
                    enqueue(request, callback, retriesLeft - 1);
                    return;
                }
                deliverError(call, callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(call, callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    final T body = callback.convertResponse(response);
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(body));
                            callback.onFinish();
                        }
                    });
                } catch (Throwable t) {
                    deliverError(call, callback, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(Call call, final Callback<T> callback, final Throwable error) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<T>error(error));
                callback.onFinish();
            }
        });
    }

    /** Runs on the main thread: at once when already there, else posted; dropped once call is cancelled. */
    private static void deliver(final Call call, final Runnable action) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    action.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            OkGo.getInstance().getDelivery().post(guarded);
        }
    }
}
