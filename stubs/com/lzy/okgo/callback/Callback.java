/* Stand-in for OkGo's Callback (com.lzy.net:okgo, not served on Maven Central): what a request
 * reports to, and how it turns the OkHttp response into T. See Request.execute for the order. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Called on OkHttp's thread with a 2xx response; what it throws goes to onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
