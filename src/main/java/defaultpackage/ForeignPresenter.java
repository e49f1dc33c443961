/*
 * Runs a face-blending screen. It fetches face templates for the view. For a chosen template it
 * encodes the user's picture once on the io scheduler, sends it with the template id to
 * FaceService.foreign, and shows the returned result string. Non-empty results are cached by
 * template id so that repeat choices skip the request. The encoded picture in currentPic is reused
 * for every later template. View callbacks run on the main thread and are dropped when the view is
 * gone.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;

import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.request.ForeignRequest;
import com.ixrotec.scanning.bean.response.FaceTemplateResponse;
import com.ixrotec.scanning.bean.response.ForeignResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ForeignPresenter extends BasePresenter<FaceMergeContract.FaceMergeView> implements FaceMergeContract.FaceMergeModel {
    private FaceService repository;
    /**
     * Created on the first non-null response; until then both lookups treat every template id as
     * uncached.
     */
    private Map<String, String> resultCache;
    /**
     * Set by the first successful encoding. Later calls reuse it and ignore their file argument.
     */
    private String currentPic;

    public ForeignPresenter(Context context) {
        super(context);
        repository = new FaceService();
    }

    @Override
    public void loadFaceTemplates() {
        if (!isReady()) return;
        // Templates come from getMaleTemplates, yet both the main and female lists of the response
        // are passed to the view.
        addDisposable(repository.getMaleTemplates().observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(response -> deliverFaceTemplates(response), e -> reportFaceTemplateError(e)));
    }

    private void deliverFaceTemplates(FaceTemplateResponse response) throws Exception {
        if (response == null) return;
        List<FaceTemplateBean> templates = response.getTemplates();
        if (templates == null) return;
        FaceMergeContract.FaceMergeView view = getView();
        if (view == null) return;
        view.showFaceTemplates(templates, response.getFemaleTemplates());
    }

    private static void reportFaceTemplateError(Throwable e) throws Exception {
        ApiHelper.reportApiError("faceTemplate", e);
    }

    @Override
    public void blendForeign(String file, String templateId, String sid) {
        // A cached template returns its stored result immediately, with no encoding or request.
        if (hasCachedResult(templateId)) {
            notifyResult(true, resultCache.get(templateId));
        } else {
            if (TextUtils.isEmpty(currentPic)) {
                // subscribeOn moves the encoding to the io scheduler wherever it appears in the
                // chain. Calls made while an encoding is still running each start another one.
                addDisposable(Observable.just(file).map(new Function<String, String>() {
                    @Override
                    public String apply(String pic) throws Exception {
                        return FaceService.encodeFaceImage(pic);
                    }
                }).observeOn(SchedulerProvider.getInstance().mainThread()).subscribeOn(SchedulerProvider.getInstance().io()).subscribe(encodedPic -> onPicReady(templateId, sid, encodedPic), e -> onPicError(e)));
            } else {
                requestForeign(currentPic, templateId, sid);
            }
        }
    }

    private void onPicReady(String templateId, String sid, String pic) throws Exception {
        currentPic = pic;
        requestForeign(pic, templateId, sid);
    }

    private void onPicError(Throwable e) throws Exception {
        // Besides the failure result, an encoding error asks the view to check the network, if the
        // view still exists.
        notifyResult(false, null);
        FaceMergeContract.FaceMergeView view = getView();
        if (view == null) return;
        view.checkNetwork();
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

    private void requestForeign(String pic, String templateId, String sid) {
        ForeignRequest request = new ForeignRequest();
        request.setPic(pic);
        request.setTemplateId(templateId);
        addDisposable(repository.foreign(request).compose(ApiTransformers.transformer("ExoticBlend")).observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(response -> handleForeignResponse(templateId, response), e -> handleForeignError(e)));
        // The log call runs when the request is subscribed, not when it finishes.
        LogHelper.log("FunctionResultAchieve", "functionItem", "ExoticBlend", "FunctionResultRequstEntrance", sid);
    }

    private void handleForeignResponse(String templateId, ForeignResponse result) throws Exception {
        // A null response reports failure without creating the cache. An empty result is not
        // cached and is passed to the view as is, null or empty, with the failure flag.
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
                notifyResult(false, pic);
            }
        }
    }

    private void handleForeignError(Throwable e) throws Exception {
        // The view hears of the failure before the error is reported under the foreign tag.
        notifyResult(false, null);
        ApiHelper.reportApiError("foreign", e);
    }

    private void notifyResult(final boolean status, final String pic) {
        FaceMergeContract.FaceMergeView view = getView();
        if (view == null) return;
        view.showResult(status, pic);
    }
}
