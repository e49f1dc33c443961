/*
 * Runs a clothes-changing screen. It fetches the face template lists for the view. For a chosen
 * template it encodes the user's picture once, sends it with the template id to the FaceService
 * clothing call, and passes the returned result string to the view. Results are cached by template
 * id, so choosing the same template again needs no request. Results are delivered on the
 * main-thread scheduler and are dropped quietly when the view is gone.
 */
package defaultpackage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.request.ClothingRequest;
import com.ixrotec.scanning.bean.response.ClothingResponse;
import com.ixrotec.scanning.bean.response.FaceTemplateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ClothingPresenter extends BasePresenter<FaceCompareContract.FaceCompareView> implements FaceCompareContract.FaceCompareModel {
    private FaceService repository;
    /**
     * Maps template id to result string. It is created on the first non-null response and stays
     * null until then, which is why both lookups check for null.
     */
    private Map<String, String> resultCache;
    /**
     * Holds the encoded form of the first picture that encodes successfully. Once it is set, later
     * calls ignore their pic argument and reuse it.
     */
    private String currentPic;

    public ClothingPresenter(Context context) {
        super(context);
        repository = new FaceService();
    }

    @Override
    public void loadFaceTemplates() {
        // When isReady reports false, no fetch starts and the view gets no template callback at
        // all.
        if (!isReady()) return;
        addDisposable(repository.getOccupationTemplates().observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(response -> deliverFaceTemplates(response), e -> reportFaceTemplateError(e)));
    }

    private void deliverFaceTemplates(FaceTemplateResponse response) throws Exception {
        // A null response, template list or view ends delivery quietly. The female list is passed
        // on without a null check.
        if (response == null) return;
        List<FaceTemplateBean> templates = response.getTemplates();
        if (templates == null) return;
        FaceCompareContract.FaceCompareView view = getView();
        if (view == null) return;
        view.showFaceTemplates(templates, response.getFemaleTemplates());
    }

    private static void reportFaceTemplateError(Throwable e) throws Exception {
        ApiHelper.reportApiError("faceTemplateClothes", e);
    }

    @Override
    public void changeClothes(String pic, final String templateId, final String tid) {
        // A cached template is answered at once with success and its stored result, with no
        // encoding or network call.
        if (hasCachedResult(templateId)) {
            notifyResult(true, resultCache.get(templateId));
        } else {
            if (TextUtils.isEmpty(currentPic)) {
                // Encoding runs on the io scheduler, because subscribeOn affects the whole chain
                // wherever it sits, and its result arrives on the main thread. Two calls made
                // before the first encoding finishes each start their own encoding, since
                // currentPic is still empty.
                addDisposable(Observable.just(pic).map(new Function<String, String>() {
                    @Override
                    public String apply(String pic) throws Exception {
                        return FaceService.encodeFaceImage(pic);
                    }
                }).observeOn(SchedulerProvider.getInstance().mainThread()).subscribeOn(SchedulerProvider.getInstance().io()).subscribe(encodedPic -> onPicReady(templateId, tid, encodedPic), e -> onPicError(e)));
            } else {
                requestClothing(currentPic, templateId, tid);
            }
        }
    }

    private void onPicReady(String templateId, String tid, String pic) throws Exception {
        currentPic = pic;
        requestClothing(pic, templateId, tid);
    }

    private void onPicError(Throwable e) throws Exception {
        // A failed encoding reaches the view only as a failed result with no picture; the error
        // itself is not reported.
        notifyResult(false, null);
    }

    @Override
    public String getCachedResult(String templateId) {
        if (resultCache != null) {
            if (resultCache.containsKey(templateId)) {
                return resultCache.get(templateId);
            }
        }
        return null;
    }

    @Override
    public boolean hasCachedResult(String templateId) {
        if (resultCache != null) {
            return resultCache.containsKey(templateId);
        }
        return false;
    }

    private void requestClothing(String pic, String templateId, String tid) {
        ClothingRequest request = new ClothingRequest();
        request.setPic(pic);
        request.setTemplateId(templateId);
        // The log call below runs as soon as the request is subscribed, not when the response
        // arrives.
        addDisposable(repository.clothing(request).compose(ApiTransformers.transformer("ClothesChanging")).observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(response -> handleClothingResponse(templateId, response), e -> handleClothingError(e)));
        LogHelper.log("FunctionResultAchieve", "functionItem", "ClothesChanging", "FunctionResultRequstEntrance", tid);
    }


    private void handleClothingResponse(String templateId, ClothingResponse result) throws Exception {
        // Only a non-empty result string is cached. A null response or an empty result reports
        // failure and leaves the cache unchanged, so the next call for that template id sends a
        // new request.
        if (result == null) {
            notifyResult(false, null);
        } else {
            if (resultCache == null) {
                resultCache = new HashMap<>();
            }
            String pic = result.getResult();
            if (!TextUtils.isEmpty(pic)) {
                resultCache.put(templateId, pic);
                notifyResult(true, pic);
            } else {
                notifyResult(false, null);
            }
        }
    }

    private void handleClothingError(Throwable e) throws Exception {
        notifyResult(false, null);
        ApiHelper.reportApiError("changeClothes", e);
    }

    private void notifyResult(final boolean status, final String pic) {
        FaceCompareContract.FaceCompareView view = getView();
        if (view == null) return;
        view.showResult(status, pic);
    }

    private static Locale resolveLocale(Context context) {
        // From API 24 the configuration holds a locale list and its first entry is used; older
        // versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }
}
