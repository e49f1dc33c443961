/*
 * Submits a photo for a youthful face result. The file is encoded on the io scheduler and sent as
 * a YouthFaceRequest with sex and ethnicity. ApiTransformers unwraps the response under the tag
 * "Youth", and the result is delivered to showResult on the main thread. The subscription is
 * tracked through addDisposable.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.base.framework.BaseResponse;
import com.ixrotec.scanning.bean.request.YouthFaceRequest;

import defaultpackage.WallpaperReportContract.WallpaperReportModel;
import defaultpackage.WallpaperReportContract.WallpaperReportView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class YouthFacePresenter extends BasePresenter<WallpaperReportView> implements WallpaperReportModel{

    private FaceService faceApi;

    public YouthFacePresenter(Context context) {
        super(context);
        faceApi = new FaceService();
    }

    @Override
    public void submitYouthFace(String file, String sex, String ethnicity) {
        addDisposable(Observable.just(file)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String file) throws Exception {
                        // If encoding fails, no request is sent and the error reaches
                        // onYouthFaceError.
                        return FaceService.encodeFaceImage(file);
                    }
                })
                .observeOn(SchedulerProvider.getInstance().io())
                .flatMap(new Function<String, ObservableSource<BaseResponse<String>>>() {
                    @Override
                    public ObservableSource<BaseResponse<String>> apply(String encodeStr) throws Exception {
                        YouthFaceRequest request = new YouthFaceRequest();
                        request.setPic(encodeStr);
                        request.setSex(sex);
                        request.setEthnicity(ethnicity);
                        // Unlike KidFacePresenter, this request is sent without an api value being
                        // set.
                        return faceApi.youthFace(request);
                    }
                })
                .compose(ApiTransformers.transformer("Youth"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(this::onYouthFaceSuccess, this::onYouthFaceError));
        // Logged as soon as the chain is subscribed, before the outcome is known and regardless of
        // it.
        LogHelper.log("FunctionResultAchieve", "functionItem", "Youth");
    }

    private void onYouthFaceSuccess(String face) throws Exception {
        // On success, the unwrapped string is passed straight to the view.
        getView().showResult(true, face);
    }

    private void onYouthFaceError(Throwable t) throws Exception {
        // The view is told of the failure first, and the error is then reported under the name
        // youthFace.
        getView().showResult(false, null);
        ApiHelper.reportApiError("youthFace", t);
    }
}
