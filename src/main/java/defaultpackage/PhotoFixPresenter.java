package defaultpackage;

import android.content.Context;

import com.ixrotec.scanning.bean.request.PhotoFixRequest;
import com.ixrotec.scanning.bean.response.AccessTokenResponse;
import com.ixrotec.scanning.bean.response.PhotoFixResponse;

import defaultpackage.PhotoFixContract.PhotoFixCallback;
import defaultpackage.PhotoFixContract.PhotoFixView;

import okhttp3.OkHttpClient;

public class PhotoFixPresenter extends BasePresenter<PhotoFixView> implements PhotoFixCallback {

    fes<AccessTokenResponse> tokenCall;
    fes<PhotoFixResponse> photoFixCall;

    public PhotoFixPresenter(Context context) {
        super(context);
    }

    @Override
    public void fixPhoto(PhotoFixRequest request) {
        String accessToken = AppPrefs.getPhotoFixAccessToken();
        long accessTokenDate = AppPrefs.getPhotoFixAccessTokenDate();
        // A cached token is reused for 28 days (2,419,200 s) from when it was stored. The date is
        // kept in seconds, so both sides divide millis by 1000. A null or empty token always
        // forces a fetch.
        if (accessToken == null || accessToken.isEmpty()
                || System.currentTimeMillis() / 1000 - accessTokenDate >= 28 * 24 * 3600) {
            requestAccessToken(request);
        } else {
            requestPhotoFix(accessToken, request);
        }
    }

    @Override
    public void cancelRequests() {
        // Each call is null until its request has started.
        if (tokenCall != null && !tokenCall.wwwWwwWW()) {
            tokenCall.WwwWWWwW();
        }
        if (photoFixCall != null && !photoFixCall.wwwWwwWW()) {
            photoFixCall.WwwWWWwW();
        }
    }

    private void requestAccessToken(PhotoFixRequest request) {
        ApiService apiService = new ffd.wwwWwWWw()
                .wwwWwWWw("https://aip.baidubce.com/oauth/2.0/")
                .wwwWwWWw(ffo.wwwWwWWw())
                .wwwWwWWw(new OkHttpClient.Builder().build())
                .WwwWWWwW()
                .wwwWwWWw(ApiService.class);
        // client_credentials selects the OAuth 2.0 client-credentials grant.
        tokenCall = apiService.fetchAccessToken("client_credentials",
                "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        tokenCall.wwwWwWWw(new feu<AccessTokenResponse>() {
            @Override
            public void wwwWwWWw(fes<AccessTokenResponse> call, ffc<AccessTokenResponse> response) {
                AccessTokenResponse tokenResponse = response.wwwWWWWW();
                if (tokenResponse != null) {
                    // The fix request starts before the token is saved. If the body is null,
                    // nothing is saved and the view gets no callback.
                    requestPhotoFix(tokenResponse.getAccess_token(), request);
                    AppPrefs.setPhotoFixAccessToken(tokenResponse.getAccess_token());
                    AppPrefs.setPhotoFixAccessTokenDate(System.currentTimeMillis() / 1000);
                }
            }

            @Override
            public void wwwWwWWw(fes<AccessTokenResponse> call, Throwable t) {
                // getMessage() may be null, and it is passed through unchanged.
                getView().showRequestError(t.getMessage());
            }
        });
    }

    private void requestPhotoFix(String token, PhotoFixRequest request) {
        ApiService apiService = new ffd.wwwWwWWw()
                .wwwWwWWw("https://aip.baidubce.com/rest/2.0/image-process/v1/")
                .wwwWwWWw(ffo.wwwWwWWw())
                .wwwWwWWw(new OkHttpClient.Builder().build())
                .WwwWWWwW()
                .wwwWwWWw(ApiService.class);
        // Only the image from the request is sent.
        photoFixCall = apiService.colourizePhoto(token, request.getImage());
        photoFixCall.wwwWwWWw(new feu<PhotoFixResponse>() {
            @Override
            public void wwwWwWWw(fes<PhotoFixResponse> call, ffc<PhotoFixResponse> response) {
                PhotoFixResponse photoFixResponse = response.wwwWWWWW();
                // A null body leaves the view without a result or an error.
                if (photoFixResponse != null) {
                    getView().showPhotoResult(photoFixResponse.getImage());
                }
            }

            @Override
            public void wwwWwWWw(fes<PhotoFixResponse> call, Throwable t) {
                getView().showRequestError(t.getMessage());
            }
        });
    }
}
