/*
 * Asks the face service for a "previous life" result from a photo and shows it on the view.
 * queryPreviousLife encodes the image and sends the request on background threads, then delivers
 * the response or a toast on the main thread. The request always carries "asian" and "zh", with
 * the gender lower-cased.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.base.framework.BaseResponse;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.request.PreviousLifeRequest;
import com.ixrotec.scanning.bean.response.PreviousLifeResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class PreviousLifePresenterImpl extends BasePresenter<PreviousLifeContract.PreviousLifeView> implements PreviousLifeContract.PreviousLifeModel {

    private FaceService api;

    public PreviousLifePresenterImpl(Context context) {
        super(context);
        api = new FaceService();
    }

    @Override
    public void queryPreviousLife(String picPath, String gender, String ethnicity) {
        // Encoding and the network request both stay off the main thread; only the result
        // callbacks switch to it.
        addDisposable(Observable.just(picPath)
                .subscribeOn(SchedulerProvider.getInstance().backgroundThread())
                .map(s -> FaceService.encodeFaceImage(s))
                .observeOn(SchedulerProvider.getInstance().backgroundThread())
                .flatMap(new Function<String, ObservableSource<BaseResponse<PreviousLifeResponse>>>() {
                    @Override
                    public ObservableSource<BaseResponse<PreviousLifeResponse>> apply(String s) throws Exception {
                        // A null gender throws here, inside flatMap, so it takes the showError
                        // path instead of crashing the caller.
                        PreviousLifeRequest previousLifeRequest = new PreviousLifeRequest("asian", s, gender.toLowerCase(), "zh");
                        return api.previousLife(previousLifeRequest);
                    }
                })
                .compose(ApiTransformers.transformer("previousLife"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(previousLifeResponse -> showResponse(previousLifeResponse),
                        e -> showError(e)));
        // Logged as soon as the request is set up, before any result arrives, so it counts
        // attempts rather than successes.
        LogHelper.log("FunctionResultAchieve", "functionItem", "previousLife");
    }

    private void showResponse(PreviousLifeResponse previousLifeResponse) throws Exception {
        PreviousLifeContract.PreviousLifeView view = getView();
        if (view != null) {
            // Delivers the response only while a view is attached.
            view.showResult(previousLifeResponse);
        }
    }

    /**
     * The toast and hideLoading happen only while a view is attached. The API error is reported in
     * every case.
     */
    private void showError(Throwable e) throws Exception {
        PreviousLifeContract.PreviousLifeView view = getView();
        if (view != null) {
            ToastUtils.showToast(R.string.net_connect_error);
            view.hideLoading();
        }
        ApiHelper.reportApiError("previousLife", e);
    }
}
