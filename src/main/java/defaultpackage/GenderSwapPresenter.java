/*
 * Sends a gender-swap request and passes the returned string to the view on the main thread,
 * calling getView() directly, so the view must still be attached then. Errors are only reported
 * under the tag changeSex; nothing is shown to the user.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.scanning.bean.request.GenderSwapReportRequest;

import io.reactivex.functions.Consumer;

/**
 * 性别替换
 */
public class GenderSwapPresenter extends BasePresenter<GenderSwapContract.GenderSwapView> implements GenderSwapContract.GenderSwapCallback {

    private FaceService apiRepository;

    public GenderSwapPresenter(Context context) {
        super(context);
        apiRepository = new FaceService();
    }

    @Override
    public void submitGenderSwap(GenderSwapReportRequest request) {
        addDisposable(apiRepository.genderSwapReport(request).compose
                (ApiTransformers.<String>transformer("GenderSwap")).observeOn
                (SchedulerProvider.getInstance().mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                getView().showResult(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ApiHelper.reportApiError("changeSex", throwable);
            }
        }));
        // Logged as soon as the request is subscribed, before any answer or error.
        LogHelper.log("FunctionResultAchieve", "functionItem", "GenderSwap");
    }
}
