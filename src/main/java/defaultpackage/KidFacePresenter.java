/*
 * Submits a photo for a rejuvenated face result. The file is encoded off the main thread and sent
 * as a KidFaceRequest. ApiTransformers unwraps the response under the tag "Rejuvenation", and the
 * result is delivered to showResult on the main thread. The subscription is tracked through
 * addDisposable.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.base.framework.BaseResponse;
import com.ixrotec.scanning.bean.request.KidFaceRequest;

import defaultpackage.ReportContract.ReportModel;
import defaultpackage.ReportContract.ReportView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class KidFacePresenter extends BasePresenter<ReportView> implements ReportModel {

    private FaceService faceApi;

    public KidFacePresenter(Context context) {
        super(context);
        faceApi = new FaceService();
    }

    @Override
    public void submitKidFace(String file, String sex, String ethnicity) {
        addDisposable(Observable.just(file)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String file) throws Exception {
                        // Encoding reads the file on the io scheduler; if it throws, no request is
                        // sent and the error reaches onKidFaceError.
                        return FaceService.encodeFaceImage(file);
                    }
                })
                .observeOn(SchedulerProvider.getInstance().io())
                .flatMap(new Function<String, ObservableSource<BaseResponse<String>>>() {
                    @Override
                    public ObservableSource<BaseResponse<String>> apply(String encodeStr) throws Exception {
                        KidFaceRequest request = new KidFaceRequest();
                        request.setPic(encodeStr);
                        request.setSex(sex);
                        request.setEthnicity(ethnicity);
                        // Api is fixed at 0 here, whereas YouthFacePresenter builds its request
                        // without setting it.
                        request.setApi(0);
                        return faceApi.kidFace(request);
                    }
                })
                .compose(ApiTransformers.transformer("Rejuvenation"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(this::onKidFaceSuccess, this::onKidFaceError));
        // Runs as soon as the chain is set up, before any response arrives, so the attempt is
        // logged whether or not it succeeds.
        LogHelper.log("FunctionResultAchieve", "functionItem", "Rejuvenation");
    }

    private void onKidFaceSuccess(String face) throws Exception {
        getView().showResult(true, face);
    }

    private void onKidFaceError(Throwable t) throws Exception {
        // The view is told of the failure first, and the error is then reported under the name
        // kidFace.
        getView().showResult(false, null);
        ApiHelper.reportApiError("kidFace", t);
    }
}
