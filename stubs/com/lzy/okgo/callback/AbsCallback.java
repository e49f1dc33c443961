/* Stand-in for OkGo's AbsCallback (com.lzy.net:okgo, not served on Maven Central): a Callback
 * whose start, error and finish steps do nothing unless overridden. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }
}
