/*
 * Prepares a picture for face analysis, sends it to a remote face service and passes the parsed
 * results to the scan view. detect turns the file into a base64 string plus a scale factor through
 * processImage. The action string decides both how the image is shrunk and which request follows:
 * age-coordinate detection for ACTION_AGING_SCANNER, face detection otherwise. Responses are
 * parsed by FaceResultParser into view beans. A parse code other than 1, an empty result or a
 * network error ends in the view's dialog or no-face state. The scale field is written by
 * processImage and read through getScale.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.FaceRectBean;
import com.ixrotec.scanning.bean.request.DetectAgeCoordinateRequest;
import com.ixrotec.scanning.bean.request.DetectFaceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class FaceDetectPresenterImpl extends BasePresenter<BaseFaceScanContract.BaseFaceScanView>
        implements BaseFaceScanContract.BaseFaceScanModel {

    /**
     * Marker for a scale that processImage has not computed.
     */
    private static final float UNSET_SCALE = -1;

    private static final int MAX_SIZE = 500;

    /**
     * Shrink factor from the last downscaled image; it stays at UNSET_SCALE until an image larger
     * than 720 px on either side is processed outside the aging action, and it keeps its last
     * value after that.
     */
    private float scale = UNSET_SCALE;

    private FaceService api;

    /**
     * Mode string compared against action constants in onDetectResult, onFaceResult and
     * processImage; it may be null, in which case every comparison fails and the default branches
     * run.
     */
    private String action;

    public FaceDetectPresenterImpl(Context context) {
        super(context);
        api = new FaceService();
    }

    public FaceDetectPresenterImpl(Context context, String action) {
        super(context);
        api = new FaceService();
        this.action = action;
    }

    /**
     * Changing the action after detect has started also affects callbacks that are still pending,
     * since they read the field when they run.
     */
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void detect(String picPath) {
        // When isReady() is false, no image is sent; a five-second timer fires instead and calls
        // the onFinish hook.
        if (isReady()) {
            addDisposable(Observable.just(picPath)
                    .map(new Function<String, Object[]>() {
                        @Override
                        public Object[] apply(String s) throws Exception {
                            return processImage(s);
                        }
                    })
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(result -> onDetectResult(result)));
        } else {
            // The Long emitted by the timer is ignored; only the fact that it fired matters.
            addDisposable(Observable.timer(5L, TimeUnit.SECONDS)
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(time -> onCountdownDone(time)));
        }
    }

    private void onDetectResult(Object[] result) throws Exception {
        // processImage returns null when anything fails, so a null, malformed or empty payload
        // shows the retry dialog.
        if (result == null || result.length != 2 || TextUtils.isEmpty((String) result[0])) {
            showDialog(true, R.string.detect_face_error, R.string.cancel, R.string.error_dialog_button_retry);
        } else {
            // result[1] holds the boxed Float from processImage, and the cast unboxes it.
            if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
                detectAge((String) result[0], (float) (result[1]));
            } else {
                detectFace((String) result[0], (float) (result[1]));
            }
        }
    }

    private void onCountdownDone(Long aLong) throws Exception {
        onFinish();
    }

    @Override
    public float getScale() {
        return scale;
    }

    /**
     * The scale parameter is the originScale computed by processImage and hides the field of the
     * same name.
     */
    private void detectFace(final String imageData, final float scale) {
        DetectFaceRequest request = new DetectFaceRequest();
        request.setPic(imageData);
        request.setType(getView().getScanType());
        // Flag 1 is sent with every face request made here.
        request.setFlag(1);
        addDisposable(api.detectFace(request)
                .compose(ApiTransformers.transformer())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> onFaceResult(scale, response),
                        throwable -> onFaceError(throwable)));
    }

    private void onFaceResult(float scale, FaceDetectResponse response) throws Exception {
        List<Object> datas = new ArrayList<>();
        // Fills datas with beans and returns a status code, where 1 means success and any other
        // code maps to an error string.
        int result = FaceResultParser.parseByTypeWithAction(response.toString(), getView().getScanType(), datas, action);
        if (result != 1) {
            showDialog(true, FaceResultParser.getErrorStringRes(result), R.string.cancel, R.string.error_dialog_button_retry);
        } else {
            if (datas.isEmpty()) {
                showNoFace();
            } else {
                BaseFaceScanContract.BaseFaceScanView scanView = getView();
                if (scanView != null) {
                    // The hair-style action shows every detected face; every other action shows
                    // only the first one, tagged with the image scale so the view can map
                    // coordinates back to the original picture.
                    if (!TextUtils.equals(action, "ACTION_HAIR_STYLE")) {
                        ((BaseFaceScanBean) datas.get(0)).setImgScale(scale);
                        scanView.showFace((BaseFaceScanBean) datas.get(0));
                    } else {
                        scanView.showFaces(datas);
                    }
                }
            }
        }
    }

    /**
     * Network failures give a non-retry dialog and are also reported under the detectFace API
     * name.
     */
    private void onFaceError(Throwable throwable) throws Exception {
        showDialog(false, R.string.net_connect_error, R.string.cancel, R.string.error_dialog_button_retry);
        ApiHelper.reportApiError("detectFace", throwable);
    }


    private void detectAge(final String imageData, final float scale) {
        DetectAgeCoordinateRequest request = new DetectAgeCoordinateRequest();
        request.setPic(imageData);
        // The age service is called with only the image and no scan type or flag.
        addDisposable(api.detectAgeCoordinate(request)
                .compose(ApiTransformers.<List>transformer())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(ageCoordinates -> onAgeResult(scale, ageCoordinates),
                        e -> onAgeError(e)));
    }

    private void onAgeResult(float scale, List ageCoordinates) throws Exception {
        List<Object> allAge = new ArrayList<>();
        // Parsed with the same parser and action as face results, so the same success code of 1
        // applies.
        int result = FaceResultParser.parseByTypeWithAction(ageCoordinates.toString(), getView().getScanType(), allAge, action);
        if (result != 1) {
            showDialog(true, FaceResultParser.getErrorStringRes(result), R.string.cancel, R.string.error_dialog_button_retry);
        } else {
            if (allAge.isEmpty()) {
                showNoFace();
            } else {
                BaseFaceScanContract.BaseFaceScanView scanView = getView();
                if (scanView != null) {
                    // set age scale related
                    for (Object age : allAge) {
                        // Only FaceRectBean entries get the scale; other parsed objects are passed
                        // to the view unchanged.
                        if (age instanceof FaceRectBean) {
                            ((FaceRectBean) age).setScale(scale);
                        }
                    }
                    scanView.showFaces(allAge);
                }
            }
        }
    }

    private void onAgeError(Throwable e) throws Exception {
        showDialog(false, R.string.net_connect_error, R.string.cancel, R.string.error_dialog_button_retry);
    }

    /**
     * Empty hook run when the wait timer in detect fires; subclasses may override it.
     */
    protected void onFinish() {
    }

    protected void showNoFace() {
        BaseFaceScanContract.BaseFaceScanView scanView = getView();
        if (scanView != null) {
            scanView.showNoFace();
        }
    }

    /**
     * Skips the dialog when no view is attached, such as after the screen has gone.
     */
    protected void showDialog(boolean retry, int msgId, int noBtnId, int yesBtnId) {
        BaseFaceScanContract.BaseFaceScanView scanView = getView();
        if (scanView != null) {
            scanView.showDialog(retry, msgId, noBtnId, yesBtnId);
        }
    }

    /**
     * Returns {base64, originScale} or null when something fails. Outside the aging action, an
     * image larger than 720 px on either side is shrunk to fit within 720 and compressed with
     * quality 50. For example, 1440x1080 gives scale = min(720/1080, 720/1440) = 0.5 and a 720x540
     * bitmap; if compression keeps that width, originScale is 1440/720 = 2.0.
     */
    private Object[] processImage(String s) {
        Object[] result = null;
        try {
            Bitmap bitmap = BitmapLoader.load(s);
            int originW = bitmap.getWidth();
            int originH = bitmap.getHeight();
            // Copies the decoded image onto a new ARGB_4444 bitmap, which uses half the memory of
            // ARGB_8888; everything after works on this copy.
            Bitmap paintBitmap = Bitmap.createBitmap(originW, originH, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(paintBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, originW, originH),
                    new Rect(0, 0, originW, originH),
                    paint);

            Bitmap scaleBitmap = paintBitmap;
            Bitmap compressedBitmap = paintBitmap;

            boolean needScale = false;
            // For the aging action the copy is used at full size and is not compressed, so
            // compressedBitmap stays as paintBitmap.
            if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
                // no compress in this action
            } else {
                needScale = (originH > 720) || (originW > 720);
                if (needScale) {
                    // Each ratio is capped at 1 and the smaller one is taken, so the longer side
                    // ends up at exactly 720 and the aspect ratio is kept.
                    scale = Math.min(Math.min((float) 720 / originH, 1)
                            , Math.min((float) 720 / originW, 1));
                    scaleBitmap = Bitmap.createScaledBitmap(paintBitmap, (int) (scale * originW), (int) (scale * originH), true);
                }
                // A null result from compression aborts with null, which onDetectResult turns into
                // the retry dialog.
                compressedBitmap = BitmapLoader.compress(scaleBitmap != null ? scaleBitmap : paintBitmap, 50);
                if (compressedBitmap == null) {
                    return null;
                }
            }
            float originScale = 1;
            // These actions measure the width of the file on disk without decoding its pixels, and
            // divide it by the width that is actually sent.
            if (TextUtils.equals(action, "ACTION_ANIMAL_FACE")
                    || TextUtils.equals(action, "ACTION_ANIMAL_PREDICT")
                    || TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(s, options);
                originScale = (float) options.outWidth / compressedBitmap.getWidth();
            } else {
                // Other actions use the width of the decoded bitmap, which may differ from the
                // file's own width if BitmapLoader.load resizes.
                int compressedWidth = bitmap.getWidth();
                originScale = (float) compressedWidth / compressedBitmap.getWidth();
            }
            // Records the width of the image that is sent, for HairPlacementCalculator to use.
            HairPlacementCalculator.getInstance().setReferenceWidth(compressedBitmap.getWidth());

            String base64 = BitmapLoader.toBase64(compressedBitmap);
            result = new Object[2];
            result[0] = base64;
            result[1] = originScale;
            // The bitmaps are recycled only after base64 has been built; when no scaling or
            // compression took place, the three variables point to the same bitmap and the
            // isRecycled checks skip the repeats.
            if (paintBitmap != null && !paintBitmap.isRecycled()) {
                paintBitmap.recycle();
            }
            if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
                scaleBitmap.recycle();
            }
            if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                compressedBitmap.recycle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any exception leaves result null, for example a null bitmap from BitmapLoader.load
        // causing a NullPointerException at getWidth.
        return result;
    }

}
