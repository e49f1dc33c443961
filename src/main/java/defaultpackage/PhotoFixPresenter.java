/*
 * Colourizes a photo through two remote calls made with Retrofit: an OAuth client-credentials
 * token request, then an image-process request that carries the token. The token and its issue
 * time in seconds are cached in AppPrefs, and fixPhoto reuses them until they age out. Each
 * in-flight call is held in tokenCall or photoFixCall so that cancelRequests can stop it. Results
 * reach the view through onRequestSucceeded or onRequestFailed.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.scanning.bean.request.PhotoFixRequest;
import com.ixrotec.scanning.bean.response.AccessTokenResponse;
import com.ixrotec.scanning.bean.response.PhotoFixResponse;

import defaultpackage.PhotoFixContract.PhotoFixCallback;
import defaultpackage.PhotoFixContract.PhotoFixView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PhotoFixPresenter extends BasePresenter<PhotoFixView> implements PhotoFixCallback {

    /**
     * Each request overwrites these fields, so cancelRequests reaches only the most recent call of
     * each kind.
     */
    Call<AccessTokenResponse> tokenCall;
    Call<PhotoFixResponse> photoFixCall;

    public PhotoFixPresenter(Context context) {
        super(context);
    }

    @Override
    public void fixPhoto(PhotoFixRequest request) {
        String accessToken = AppPrefs.getPhotoFixAccessToken();
        long accessTokenDate = AppPrefs.getPhotoFixAccessTokenDate();
        if (accessToken == null || accessToken.isEmpty()
                || System.currentTimeMillis() / 1000 - accessTokenDate >= 28 * 24 * 3600) {
            requestAccessToken(request);
        } else {
            requestPhotoFix(accessToken, request);
        }
    }

    @Override
    public void cancelRequests() {
        // A null field means that kind of request has not started; isCanceled avoids cancelling
        // the same call twice.
        if (tokenCall != null && !tokenCall.isCanceled()) {
            tokenCall.cancel();
        }
        if (photoFixCall != null && !photoFixCall.isCanceled()) {
            photoFixCall.cancel();
        }
    }

    private void requestAccessToken(PhotoFixRequest request) {
        // A new Retrofit instance is built for each request, but all of them share the OkHttp
        // client from RetrofitManager.
        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://aip.baidubce.com/oauth/2.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(RetrofitManager.getOkHttpClient())
                .build()
                .create(ApiService.class);
        tokenCall = apiService.fetchAccessToken("client_credentials",
                "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        // enqueue runs asynchronously, and Retrofit delivers callbacks on the Android main thread,
        // which lets them call the view directly.
        tokenCall.enqueue(new Callback<AccessTokenResponse>() {
            @Override
            public void onResponse(Call<AccessTokenResponse> call, Response<AccessTokenResponse> response) {
                AccessTokenResponse tokenResponse = response.body();
                if (tokenResponse != null) {
                    // The fix request starts before the token is saved. If the body is null,
                    // nothing is saved and the view is told the request failed.
                    requestPhotoFix(tokenResponse.getAccess_token(), request);
                    AppPrefs.setPhotoFixAccessToken(tokenResponse.getAccess_token());
                    AppPrefs.setPhotoFixAccessTokenDate(System.currentTimeMillis() / 1000);
                } else {
                    // An unsuccessful HTTP status leaves the body null, so it lands here with the
                    // status message.
                    getView().onRequestFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<AccessTokenResponse> call, Throwable t) {
                // Network errors and cancellation both arrive here, so a cancelled call also
                // reports a failure to the view.
                getView().onRequestFailed(t.getMessage());
            }
        });
    }

    private void requestPhotoFix(String token, PhotoFixRequest request) {
        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://aip.baidubce.com/rest/2.0/image-process/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(RetrofitManager.getOkHttpClient())
                .build()
                .create(ApiService.class);
        // Only the token and the request's image are sent; no other field of the request object is
        // used.
        photoFixCall = apiService.colourizePhoto(token, request.getImage());
        photoFixCall.enqueue(new Callback<PhotoFixResponse>() {
            @Override
            public void onResponse(Call<PhotoFixResponse> call, Response<PhotoFixResponse> response) {
                PhotoFixResponse photoFixResponse = response.body();
                // A null body is reported to the view as a failure.
                if (photoFixResponse != null) {
                    getView().onRequestSucceeded(photoFixResponse.getImage());
                } else {
                    getView().onRequestFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<PhotoFixResponse> call, Throwable t) {
                getView().onRequestFailed(t.getMessage());
            }
        });
    }
}
