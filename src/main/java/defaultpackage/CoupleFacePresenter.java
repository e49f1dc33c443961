/*
 * Merges two local photos into one stacked image, sends it for face detection or scoring, and
 * hands the two faces back to the view in top-to-bottom order; it also requests baby predictions.
 * startCouple reads the view's mode and builds the merged image on the io scheduler. An empty
 * build result shows a dialog; otherwise the face service is called, the response is parsed, and
 * faces or an error dialog go back on the main thread. buildCoupleImage stores the merged bitmap
 * and its shrink factor in fields that the parse step and getScale read later, so they describe
 * only the latest merge.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.ixrotec.base.http.Exception.ApiException;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.BabyInputBean;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.BeautyContestFaceBean;
import com.ixrotec.scanning.bean.face.FaceDetectBean;
import com.ixrotec.scanning.bean.request.BabyReportRequest;
import com.ixrotec.scanning.bean.request.BeautyRequest;
import com.ixrotec.scanning.bean.request.DetectFaceRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class CoupleFacePresenter extends BasePresenter<BabyPredictContract.BabyPredictView> implements
        BabyPredictContract.BabyPredictModel {
    /**
     * getScale returns this when the latest merge needed no shrinking. Any real scale is below 1, because it
     * is set only when a side exceeds 720.
     */
    private static final float NO_SCALE = -1;
    // 两张照片合并后的图
    private Bitmap coupleBitmap;
    // 压缩比例(当合并后大于720x720时会出现)
    private float scale = NO_SCALE;
    // 照片检测远程服务
    private FaceService faceRepository;
    // 是否禁用照片检测功能
    private boolean disableDetect;
    // 是否为人脸评分
    private boolean isFaceScoreMode;

    /**
     * Face-score mode is off, so modes 5 and 11 log and tag their requests as beautycontest or
     * FutureBaby.
     */
    public CoupleFacePresenter(Context context, boolean disableDetect) {
        super(context);
        faceRepository = new FaceService();
        this.disableDetect = disableDetect;
        this.isFaceScoreMode = false;
    }

    /**
     * isFaceScoreMode only changes the tag used for logging and for the API transformer in modes 5
     * and 11; the request sent is the same.
     */
    public CoupleFacePresenter(Context context, boolean disableDetect, boolean isFaceScoreMode) {
        super(context);
        faceRepository = new FaceService();
        this.disableDetect = disableDetect;
        this.isFaceScoreMode = isFaceScoreMode;
    }

    /**
     * Detection counts as available unless the constructor disabled it; startCouple checks this
     * before doing any work.
     */
    @Override
    public boolean isReady() {
        return !disableDetect;
    }

    /**
     * Reflects only the last buildCoupleImage call, which resets it to NO_SCALE before deciding; a
     * 600x1200 merged image yields 0.6. The merge runs asynchronously inside startCouple, so the
     * value is only current once that pipeline has built the image.
     */
    @Override
    public float getScale() {
        return scale;
    }

    /**
     * Modes 1, 5 and 11 build the same merged image and differ only in the request: mode 1 asks
     * for face detection, modes 5 and 11 send a beauty request. Any other mode starts nothing, so
     * no dialog appears and loading is not ended here.
     */
    @Override
    public void startCouple(final String firstPath, final String secondPath) {
        if (isReady()) {
            // Captured once for the log and transformer tags; the parse step re-reads
            // getView().getMode() when the response arrives.
            final int mode = getView().getMode();
            switch (mode) {
                case 1:
                    // Merging and encoding run on the io scheduler; each pipeline is registered
                    // through addDisposable with the base presenter.
                    addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter)
                                throws Exception {
                            String encodedBabyImage = buildCoupleImage(firstPath, secondPath);
                            // A null result from buildCoupleImage becomes an empty string so the
                            // stream still emits a value; the next two steps treat empty as
                            // failure.
                            emitter.onNext(encodedBabyImage != null ? encodedBabyImage : "");
                        }
                    }).subscribeOn(SchedulerProvider.getInstance().io())
                            .observeOn(SchedulerProvider.getInstance().mainThread()).doOnNext(new Consumer
                            <String>() {
                        @Override
                        public void accept(String encoded) throws Exception {
                            // Runs on the main thread so the dialog can be shown; the following
                            // filter then drops the empty value, so no request is sent and neither
                            // subscriber callback runs for it.
                            if (TextUtils.isEmpty(encoded)) {
                                showDialog(true,
                                        R.string.detect_face_error,
                                        R.string.cancel,
                                        R.string.error_dialog_button_retry);
                            }
                        }
                    }).filter(encoded -> !TextUtils.isEmpty(encoded))
                            .observeOn(SchedulerProvider.getInstance().ui()).flatMap(encoded -> {
                        // The merged JPEG travels as the encoded string from buildCoupleImage;
                        // type and flag are both fixed at 1 for this mode.
                        DetectFaceRequest request = new DetectFaceRequest();
                        request.setPic(encoded);
                        request.setType(1);
                        request.setFlag(1);
                        return faceRepository.detectFace(request);
                    }).compose(ApiTransformers.<FaceDetectResponse>transformer()).map(response -> {
                        // A raw list because the parser fills it with face beans whose concrete
                        // type sortFacesByPosition inspects.
                        List list = new ArrayList<>();
                        // Only a parse result of 1 counts as success; anything else, or no ordered
                        // faces, yields an empty list, which shows the face-error dialog.
                        if (FaceResultParser.parseByType(response.toString(),
                                getView().getMode(), list) == 1) {
                            List couple = sortFacesByPosition(list);
                            if (couple != null && !couple.isEmpty()) {
                                // 第二张人脸位于合成图下半部分，坐标上移半张图的高度
                                if (couple.size() == 2) {
                                    // Only the second face is shifted, and only when it is an
                                    // AgeCameraFaceBean or BeautyContestFaceBean with a contour;
                                    // FaceDetectBean entries keep merged-image coordinates. The
                                    // offset is half the height of coupleBitmap after scaling and
                                    // compression, the image that was encoded and sent, so a
                                    // 720-high image moves the contour up 360 pixels.
                                    if (couple.get(1) instanceof AgeCameraFaceBean) {
                                        if (((AgeCameraFaceBean) (couple.get(1))).getFaceContour
                                                () != null) {
                                            ((AgeCameraFaceBean) (couple.get(1))).getFaceContour
                                                    ()
                                                    .translate(0, -coupleBitmap.getHeight() /
                                                            2);
                                        }
                                    } else if (couple.get(1) instanceof BeautyContestFaceBean) {
                                        if (((BeautyContestFaceBean) (couple.get(1))).getFaceContour
                                                () != null) {
                                            ((BeautyContestFaceBean) (couple.get(1))).getFaceContour
                                                    ()
                                                    .translate(0, -coupleBitmap.getHeight() /
                                                            2);
                                        }
                                    }
                                }
                                // Holds exactly two entries, since sortFacesByPosition returns
                                // either two or none.
                                return couple;
                            }
                        }
                        return new ArrayList();
                    }).observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(new Consumer
                            <List>() {
                        @Override
                        public void accept(List list) throws Exception {
                            BabyPredictContract.BabyPredictView view = getView();
                            // An empty list covers a parse failure, fewer than two faces and an
                            // unrecognised face type; all show the face-error dialog, not the
                            // network one.
                            if (list.isEmpty()) {
                                showDialog(true,
                                        R.string.detect_face_error,
                                        R.string.cancel,
                                        R.string.error_dialog_button_retry);
                            } else if (view != null) {
                                // Faces reach the view only while it is attached; otherwise
                                // nothing happens.
                                view.showFaces(list);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Only the API error code "1001" is treated as a photo problem (faceError
                        // true); any other API code and any non-API throwable show the connection
                        // error with faceError false.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 请求错误
                            if (throwable instanceof ApiException) {
                                // 照片未检测到人脸
                                if (TextUtils.equals("1001", ((ApiException) throwable).getCode())) {
                                    showDialog(true,
                                            R.string.detect_face_error,
                                            R.string.cancel,
                                            R.string.error_dialog_button_retry);
                                } else {
                                    showDialog(false,
                                            R.string.net_connect_error,
                                            R.string.cancel,
                                            R.string.error_dialog_button_retry);
                                }
                            } else {
                                // 网络访问错误
                                showDialog(false,
                                        R.string.net_connect_error,
                                        R.string.cancel,
                                        R.string.error_dialog_button_retry);
                            }
                            // Every failure in this mode is reported under changeSex, whichever
                            // dialog was chosen.
                            ApiHelper.reportApiError("changeSex", throwable);
                        }
                    }));
                    break;
                // 5: beautycontest, 11: FutureBaby
                case 5:
                // Modes 5 and 11 share one pipeline; the mode only affects the tag string chosen
                // below.
                case 11:
                    addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws
                                Exception {
                            String encodedBabyImage = buildCoupleImage(firstPath, secondPath);
                            emitter.onNext(encodedBabyImage != null ? encodedBabyImage : "");
                        }
                    }).subscribeOn(SchedulerProvider.getInstance().io())
                            .observeOn(SchedulerProvider.getInstance().mainThread()).doOnNext(new Consumer
                            <String>() {
                        @Override
                        public void accept(String encoded) throws Exception {
                            if (TextUtils.isEmpty(encoded)) {
                                showDialog(true, R.string.detect_face_error,
                                        R.string.cancel, R.string.error_dialog_button_retry);
                            }
                        }
                    }).filter(encoded -> !TextUtils.isEmpty(encoded))
                            .observeOn(SchedulerProvider.getInstance().ui()).flatMap(encoded -> {
                        // The tag is FaceScore whenever face-score mode is on, regardless of mode;
                        // otherwise mode 5 gives beautycontest and 11 gives FutureBaby. The same
                        // expression is passed to the transformer.
                        LogHelper.log("FunctionResultAchieve", "functionItem",
                                isFaceScoreMode ? "FaceScore" :
                                        mode == 5 ?
                                                "beautycontest" :
                                                "FutureBaby");
                        BeautyRequest request = new BeautyRequest();
                        request.setPic(encoded);
                        // Unlike mode 1, the beauty request carries only the encoded image.
                        return faceRepository.beauty(request);
                    }).compose(ApiTransformers.<BeautyResult>transformer(
                            isFaceScoreMode ? "FaceScore" :
                                    (mode == 5 ?
                                            "beautycontest" :
                                            "FutureBaby"))).map(response -> {
                        List list = new ArrayList<>();
                        // Parsing and ordering match mode 1, including the half-height shift of
                        // the second contour.
                        if (FaceResultParser.parseByType(response.toString(),
                                getView().getMode(), list) == 1) {
                            List couple = sortFacesByPosition(list);
                            if (couple != null && !couple.isEmpty()) {
                                if (couple.size() == 2) {
                                    if (couple.get(1) instanceof AgeCameraFaceBean) {
                                        if (((AgeCameraFaceBean) (couple.get(1))).getFaceContour
                                                () != null) {
                                            ((AgeCameraFaceBean) (couple.get(1))).getFaceContour()
                                                    .translate(0, -coupleBitmap.getHeight() / 2);
                                        }
                                    } else if (couple.get(1) instanceof BeautyContestFaceBean) {
                                        if (((BeautyContestFaceBean) (couple.get(1))).getFaceContour
                                                () != null) {
                                            ((BeautyContestFaceBean) (couple.get(1))).getFaceContour()
                                                    .translate(0, -coupleBitmap.getHeight() / 2);
                                        }
                                    }
                                }
                                return couple;
                            }
                        }
                        return new ArrayList();
                    }).observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(new Consumer
                            <List>() {
                        @Override
                        public void accept(List list) throws Exception {
                            BabyPredictContract.BabyPredictView view = getView();
                            if (list.isEmpty()) {
                                showDialog(true,
                                        R.string.detect_face_error,
                                        R.string.cancel,
                                        R.string.error_dialog_button_retry);
                            } else if (view != null) {
                                view.showFaces(list);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 请求错误
                            if (throwable instanceof ApiException) {
                                // 照片未检测到人脸
                                if (TextUtils.equals("1001", ((ApiException) throwable).getCode())) {
                                    showDialog(true,
                                            R.string.detect_face_error,
                                            R.string.cancel,
                                            R.string.error_dialog_button_retry);
                                } else {
                                    showDialog(false,
                                            R.string.net_connect_error,
                                            R.string.cancel,
                                            R.string.error_dialog_button_retry);
                                }
                            } else {
                                // 网络访问错误
                                showDialog(false,
                                        R.string.net_connect_error,
                                        R.string.cancel,
                                        R.string.error_dialog_button_retry);
                            }
                            // Reported as beautyContest even in FutureBaby or face-score mode.
                            ApiHelper.reportApiError("beautyContest", throwable);
                        }
                    }));
                    break;
            }
        } else {
            // 检测不可用时，2秒后结束加载
            addDisposable(Observable.timer(2L, TimeUnit.SECONDS).observeOn(SchedulerProvider
                    .getInstance().mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // Without detection no request, faces or dialog are produced; the view just
                    // has its loading dismissed two seconds after the call, on the main thread.
                    finishLoading();
                }
            }));
        }
    }

    /**
     * Requests a baby report for the chosen ethnicity item and sex; the key is always the literal
     * "any". Every failure shows the connection-error dialog and is reported as babyReport.
     */
    @Override
    public void startBabyPrediction(BabyInputBean babyInfo) {
        BabyReportRequest params = new BabyReportRequest();
        params.setKey("any");
        params.setEthnicity(babyInfo.getItemId());
        params.setSex(babyInfo.getBabySex());
        addDisposable(faceRepository.babyReport(params).compose(ApiTransformers
                .<BabyPredictResultBean.BabyBean>transformer()).observeOn(SchedulerProvider.getInstance()
                .mainThread()).subscribe(new Consumer<BabyPredictResultBean.BabyBean>() {
            @Override
            public void accept(BabyPredictResultBean.BabyBean babyBean) throws Exception {
                // The picture moves from the response bean to the wrapper: savePic runs while the
                // wrapper still holds it, then both copies are cleared, so the view receives a
                // result whose pic is empty.
                BabyPredictResultBean model = new BabyPredictResultBean();
                model.setData(babyBean);
                model.setPic(babyBean.getPic());
                babyBean.setPic("");
                model.savePic();
                model.setPic("");
                BabyPredictContract.BabyPredictView view = getView();
                if (view != null) {
                    view.showBabyResult(model);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showDialog(false, R.string.net_connect_error, R.string.cancel, R
                        .string.error_dialog_button_retry);
                ApiHelper.reportApiError("babyReport", throwable);
            }
        }));
    }

    /**
     * 根据人脸在照片上的位置对人脸信息进行排序
     */
    private List sortFacesByPosition(List dirtyList) {
        // Only the first two entries are read; fewer than two entries give an empty list and
        // extra faces are dropped. The type of entry 0 picks the
        // comparison. An unrecognised type returns an empty list, which callers treat as no
        // result.
        List sorted = new LinkedList<>();
        if (dirtyList.size() < 2) {
            return sorted;
        }
        // FaceDetectBean and BeautyContestFaceBean compare getY and put the smaller y, the face
        // nearer the top of the merged image, first; equal y puts the second entry first. Entry 1
        // is cast to entry 0's type, so both must be the same type.
        if (dirtyList.get(0) instanceof FaceDetectBean) {
            FaceDetectBean beanFirst = ((FaceDetectBean) dirtyList.get(0));
            FaceDetectBean beanSecond = ((FaceDetectBean) dirtyList.get(1));
            if (beanFirst.getY() < beanSecond.getY()) {
                sorted.add(beanFirst);
                sorted.add(beanSecond);
            } else {
                sorted.add(beanSecond);
                sorted.add(beanFirst);
            }
        } else if (dirtyList.get(0) instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean beanFirst = ((BeautyContestFaceBean) dirtyList.get(0));
            BeautyContestFaceBean beanSecond = ((BeautyContestFaceBean) dirtyList.get(1));
            if (beanFirst.getY() < beanSecond.getY()) {
                sorted.add(beanFirst);
                sorted.add(beanSecond);
            } else {
                sorted.add(beanSecond);
                sorted.add(beanFirst);
            }
        } else if (dirtyList.get(0) instanceof AgeCameraFaceBean) {
            // AgeCameraFaceBean entries compare the y of the left mouth corner; if either face
            // lacks a contour or that point, input order is kept.
            AgeCameraFaceBean beanFirst = ((AgeCameraFaceBean) dirtyList.get(0));
            AgeCameraFaceBean beanSecond = ((AgeCameraFaceBean) dirtyList.get(1));
            // 人脸异常
            if (beanFirst.getFaceContour() == null || beanSecond.getFaceContour() == null ||
                    beanFirst.getFaceContour().mouthLeft == null || beanSecond.getFaceContour().mouthLeft == null) {
                sorted.add(beanFirst);
                sorted.add(beanSecond);
            } else if (beanFirst.getFaceContour().mouthLeft.y < beanSecond.getFaceContour().mouthLeft.y) {
                sorted.add(beanFirst);
                sorted.add(beanSecond);
            } else {
                sorted.add(beanSecond);
                sorted.add(beanFirst);
            }
        }
        // A LinkedList with zero or two entries.
        return sorted;
    }

    /**
     * Called only on the detection-disabled path; does nothing once the view is gone.
     */
    private void finishLoading() {
        BabyPredictContract.BabyPredictView view = getView();
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Every dialog in this class goes through here, so a detached view drops it; faceError is true
     * exactly when the message is detect_face_error.
     */
    private void showDialog(boolean faceError, int messageRes, int negativeRes, int positiveRes) {
        BabyPredictContract.BabyPredictView view = getView();
        if (view != null) {
            view.showDialog(faceError, messageRes, negativeRes, positiveRes);
        }
    }

    /**
     * @param firstPath  第一张照片本地路径
     * @param secondPath 第二张照片本地路径
     * @return 两张照片合成后的图片编码，失败时为 null
     */
    private String buildCoupleImage(String firstPath, String secondPath) {
        // 两张照片合并后的 保存路径
        final String savePath = StoragePaths.cacheDir + File.separator + System.currentTimeMillis
                () + "_couple.jpg";
        // The save path embeds the current time in milliseconds, so each call writes a new cache
        // file. If either photo fails to load, null is returned before any field changes.
        final Bitmap first = BitmapLoader.load(firstPath);
        final Bitmap second = BitmapLoader.load(secondPath);
        if (first != null && second != null) {
            // Photos are stacked vertically. The canvas is as wide as the wider photo and twice
            // the taller height. The second photo is drawn from mid-canvas, so heights
            // 400 and 600 give a 1200-high canvas: the first spans rows 0 to 400 and the
            // second rows 600 to 1200.
            final int width = Math.max(first.getWidth(), second.getWidth());
            final int height = Math.max(first.getHeight(), second.getHeight()) * 2;
            // Kept in a field because startCouple later reads its height to shift the second face.
            coupleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(coupleBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(first, 0, 0, paint);
            // Both photos start at x 0 on a fresh ARGB bitmap, so a narrower photo, or a shorter
            // second photo, leaves transparent area.
            canvas.drawBitmap(second, 0, height / 2, paint);
            // Reset on every merge so an unscaled result never reports a factor left from an
            // earlier call.
            scale = NO_SCALE;
            // 合并后最大边大于720 将图片长宽缩小到720
            if (height > 720.0F || width > 720.0F)
            {
                // The factor fits both sides within 720 and is capped at 1. Width 600 and height
                // 1200 give 720/1200 = 0.6 against 720/600 = 1.2 capped to 1, so scale is 0.6 and
                // the result is 360x720; width 1000 and height 600 give the width term 0.72.
                float borderScale = 720.0F / (float) height;
                scale = Math.min(borderScale, Math.min(720.0F / (float)
                        width, 1));
                scale = Math.min(scale, 1);
                // Target sizes are truncated to whole pixels, and the filtered copy replaces the
                // field.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(coupleBitmap, (int) (width * scale)
                        , (int) (height * scale), true);
                coupleBitmap = scaledBitmap;
            }
            // 压缩图片质量
            coupleBitmap = BitmapLoader.compress(coupleBitmap, 50);
            // A failed compression, save or encoding each yields null, which startCouple turns
            // into the face-error dialog.
            if (coupleBitmap == null) {
                return null;
            } else {
                // Encoding happens only after the compressed bitmap has been written to savePath;
                // if the write fails nothing is sent.
                boolean result = BitmapLoader.save(savePath, coupleBitmap);
                if (result == true) {
                    // 编码后用于请求人脸检测
                    String encoded = null;
                    try {
                        // Encoding exceptions are caught and printed, and null is returned.
                        encoded = BitmapLoader.encode(coupleBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        encoded = null;
                    }
                    return encoded;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }
}
