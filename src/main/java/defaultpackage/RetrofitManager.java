package defaultpackage;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's Retrofits (the face API and the alternate image API) and the one OkHttp client
 * they and the app's other HTTP callers share. The system property "app.server" (a base URL such
 * as http://127.0.0.1:8080) is the one setting that points them elsewhere: when it is set, the
 * Retrofits take it as their base URL and the client sends every request to that address, keeping
 * the request's path and query and naming the original host in the Host header.
 */
public class RetrofitManager {

    public static final String SERVER_PROPERTY = "app.server";
    /** The face API's host, as the ageing request's URL names it. */
    public static final String API_BASE_URL = "https://api.service.example/";
    /** The image API that ApiService's relative "colourize" endpoint resolves against. */
    public static final String ALT_BASE_URL = "https://aip.baidubce.com/rest/2.0/image-process/v1/";

    private static volatile RetrofitManager instance;

    private OkHttpClient okHttpClient;
    private Retrofit apiRetrofit;
    private Retrofit altRetrofit;

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /** Builds the client and both Retrofits; later calls keep the ones already built. */
    public synchronized void initRetrofits() {
        if (apiRetrofit != null) {
            return;
        }
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServerRedirect())
                .build();
        apiRetrofit = build(baseUrl(API_BASE_URL));
        altRetrofit = build(baseUrl(ALT_BASE_URL));
    }

    public static Retrofit getApiRetrofit() {
        getInstance().initRetrofits();
        return getInstance().apiRetrofit;
    }

    public static Retrofit getAltRetrofit() {
        getInstance().initRetrofits();
        return getInstance().altRetrofit;
    }

    /** The shared client; the app's other OkHttp and Retrofit users take this one. */
    public static OkHttpClient getOkHttpClient() {
        getInstance().initRetrofits();
        return getInstance().okHttpClient;
    }

    private Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    /** The setting's address with the real base URL's path, or the real base URL. */
    private static String baseUrl(String realBaseUrl) {
        HttpUrl server = serverUrl();
        if (server == null) {
            return realBaseUrl;
        }
        return server.newBuilder().encodedPath(HttpUrl.get(realBaseUrl).encodedPath()).build().toString();
    }

    private static HttpUrl serverUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? null : HttpUrl.parse(server);
    }

    /** Sends each request to the setting's address when it is set. */
    private static class ServerRedirect implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = serverUrl();
            if (server == null || (server.host().equals(request.url().host())
                    && server.port() == request.url().port())) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder()
                    .url(url)
                    .header("Host", request.url().host())
                    .build());
        }
    }
}
