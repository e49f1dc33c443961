/*
 * Holds two lazily created Retrofit service proxies, one for each Retrofit instance from
 * RetrofitManager, and logs API failures through LogHelper. Callers fetch a proxy with
 * getApiService or getApiServiceAlt. The first call builds and caches the proxy, and later calls
 * return the cached one.
 */
package defaultpackage;

import android.text.TextUtils;

import com.ixrotec.base.http.Exception.ApiException;

public class ApiHelper {
    private static volatile ApiService apiService;
    private static volatile ApiService apiServiceAlt;

    /**
     * 获取ApiService
     */
    public static ApiService getApiService() {
        // A proxy is built only when none is cached. The field is volatile, so a proxy stored by
        // one thread is seen by others.
        if (apiService == null) {
            synchronized (ApiService.class) {
                apiService = RetrofitManager.getApiRetrofit().create(ApiService.class);
            }
        }
        return apiService;
    }

    /**
     * 获取第二个ApiService
     */
    public static ApiService getApiServiceAlt() {
        if (apiServiceAlt == null) {
            synchronized (ApiService.class) {
                apiServiceAlt = RetrofitManager.getAltRetrofit().create(ApiService.class);
            }
        }
        return apiServiceAlt;
    }

    /**
     * 上报API错误
     *
     * @param apiName 上报错误的具体API名称
     * @param t       错误类型
     */
    public static void reportApiError(String apiName, Throwable t) {
        // Only ApiException is logged, and any other throwable is dropped. The reason starts as
        // the display message, or "unknown" if that is empty, and codes 1001 and 1002 replace it:
        // code "1001" with message "timeout" logs reason "json_error".
        if (t instanceof ApiException) {
            ApiException apiException = ((ApiException) t);

            String code = apiException.getCode();
            String reason = "unknown";
            if (!TextUtils.isEmpty(apiException.getDisplayMessage())) {
                reason = apiException.getDisplayMessage();
            }

            switch (code) {
                case "1001":
                    reason = "json_error";
                    break;
                case "1002":
                    reason = "net_error";
                    break;
            }

            LogHelper.log("apiException", "apiName", apiName, "code", code, "reason", reason);
        }
    }

}
