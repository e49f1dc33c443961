package defaultpackage;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.ixrotec.base.framework.BaseResponse;
import com.ixrotec.base.http.Exception.ApiException;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

/**
 * Unwraps the face API's envelope: a successful answer goes on as its data; an unsuccessful one,
 * or a failed call, ends in an ApiException (the server's code and message; "1001" for an answer
 * that cannot be read, "1002" for a call that got no answer).
 */
public class ApiTransformers {

    public static <T> ObservableTransformer<BaseResponse<? extends T>, T> transformer() {
        return transformer(null);
    }

    /**
     * @param apiName the feature's name for the result log, or null
     */
    public static <T> ObservableTransformer<BaseResponse<? extends T>, T> transformer(final String apiName) {
        return upstream -> upstream
                .onErrorResumeNext((Throwable t) -> Observable.<BaseResponse<? extends T>>error(toApiException(t)))
                .flatMap(response -> {
                    if (apiName != null) {
                        LogHelper.log("apiResult", "apiName", apiName, "code", String.valueOf(response.getCode()));
                    }
                    if (!response.isSuccess()) {
                        return Observable.<T>error(new ApiException(String.valueOf(response.getCode()),
                                response.getMessage(), null));
                    }
                    if (response.getData() == null) {
                        return Observable.<T>error(new ApiException(ApiException.CODE_JSON_ERROR, "no data", null));
                    }
                    return Observable.<T>just(response.getData());
                });
    }

    private static Throwable toApiException(Throwable t) {
        if (t instanceof ApiException) {
            return t;
        }
        if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
            return new ApiException(ApiException.CODE_JSON_ERROR, t.getMessage(), t);
        }
        if (t instanceof HttpException || t instanceof IOException) {
            return new ApiException(ApiException.CODE_NET_ERROR, t.getMessage(), t);
        }
        return t;
    }
}
