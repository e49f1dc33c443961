/*
 * Shows a scanning screen while an on-device face detector checks the chosen photo, then opens the
 * report screen for the selected action. initViews reads the launch extras and decodes two images.
 * It scales one of them into the scan view and, when online, starts the ring, dot, scan and
 * progress animations along with detection through ResultPresenter. Detector answers drive a small
 * state machine (first detect, second detect, error, done). Progress end, resume, quit-dialog
 * cancel and contour callbacks all lead to onAnimationEnd2, which opens the report only when the
 * face is checked, the screen is resumed and not destroyed, and no quit is pending. Missing
 * images, lost network or no face show FaceErrorDialog, whose buttons go to the main screen, the
 * camera or a retry.
 */
package com.components;

import defaultpackage.BaseActivity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.BeautyContestFaceBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceDetectBean;
import com.ixrotec.scanning.bean.face.FaceDetectBeanV4;
import com.ixrotec.scanning.bean.face.FaceDetectRectBean;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.mvp.view.dialog.FaceErrorDialog;

import defaultpackage.AppPrefs;
import defaultpackage.BaseFaceScanContract;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapLoader;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import defaultpackage.FaceDetectPresenterImpl;
import defaultpackage.FaceResultParser;
import defaultpackage.LogHelper;
import defaultpackage.Logger;
import defaultpackage.NetworkUtils;
import defaultpackage.ResultPresenter;
import defaultpackage.TextAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves three callback roles: scan-view animation events, detector answers from ResultPresenter,
 * and the face-scan view contract driven by FaceDetectPresenterImpl.
 */
public class ScanningActivity extends BaseActivity implements FaceScanAnimView.AnimationListener, ResultPresenter.ResultCallback, BaseFaceScanContract.BaseFaceScanView {
    private static final String TAG = "ScanningActivity";

    /**
     * Values of mResultState during detection; handleDetectResult moves from a detect state to
     * STATE_DONE or STATE_ERROR.
     */
    private static final int STATE_FIRST_DETECT = 20;
    private static final int STATE_SECOND_DETECT = 21;
    private static final int STATE_ERROR = 22;
    private static final int STATE_DONE = 23;
    /**
     * Compared with mExpectedCount: MODE_MULTIPLE makes a successful first detection start a
     * second one on mNonCircleBitmap instead of finishing.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTIPLE = 1;
    /**
     * These view fields are filled by ButterKnife from the layout ids; several teardown methods
     * null-check them before use.
     */
    @BindView(R.id.view_face_scan_you)
    FaceScanAnimView mScanAnimView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressbar;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_user_txt)
    TextView mTvUserTxt;
    @BindView(R.id.title_dot)
    DotAnimationTextView mDotAnimationTextView;
    @BindView(R.id.iv_ring_outer)
    View mRingOuter;
    @BindView(R.id.iv_ring_inner)
    View mRingInner;
    private String mAction;
    /**
     * Decoded from mImagePath; the first detection runs on this bitmap.
     */
    private Bitmap mSourceBitmap;
    /**
     * Decoded from mNonCirclePath; a scaled copy is what the scan view displays, and its width
     * sets mFaceScale.
     */
    private Bitmap mTargetBitmap;
    private Bitmap mNonCircleBitmap;
    /**
     * Face view size over mTargetBitmap width, e.g. a 300 px view over a 1200 px wide image gives
     * 0.25.
     */
    private float mFaceScale;
    /**
     * When true, sendDetectRequest and both secondary callbacks do nothing, and
     * startReportActivity takes its presenter-bean branches.
     */
    private boolean mDisabled;
    private BaseFaceScanBean mFaceBean;
    private int mExpectedCount;
    private int mVerticalOffset;
    /**
     * Holds one of the STATE_ constants; sendDetectRequest sets it before each detector call so
     * handleDetectResult knows which image answered.
     */
    private int mResultState;
    /**
     * Both caps are raised to 100 and 90 when the presenter is not ready at the moment the
     * progress animator is first built.
     */
    private int mProgressCap = 70;
    private int mProgressSlowCap = 60;
    /**
     * Last value shown by the timed progress; onAnimationProgress interpolates from it toward
     * mProgressMax.
     */
    private int mCurrentProgress;
    /**
     * Progress animator duration in ms, raised to 5000 if the presenter is not ready when it is
     * built.
     */
    private int mAnimDuration = 2000;
    /**
     * Value the bar is filled to when the report opens; for predict-future and daily-face actions
     * it is replaced once by a random 70 to 89.
     */
    private int mProgressMax = 100;
    private int mTargetAnimValue;
    private boolean mLockFun;
    private String mFromSource;
    private String mStatisticPrefix;
    // image paths
    private String mImagePath;
    private String mNonCirclePath;

    /**
     * Landmarks parsed from the first detection; when set, dispatchReportAction binds it and
     * openReport passes it on.
     */
    private CommonFaceBean mCommonFace;
    private CommonFaceBean mNonCircleCommonFace;
    /**
     * Contour list from showFaces, set only for the aging scanner.
     */
    private FaceDetectRectBean mRectBean;

    private ValueAnimator mRingAnimator;
    private ValueAnimator mProgressAnimator;

    private FaceDetectPresenterImpl mPresenter;
    private ResultPresenter mSaver;
    /**
     * Cleared in onPause and set in onResume; onAnimationEnd2 returns early while false, and
     * onResume calls it again.
     */
    private boolean mResumed = true;
    /**
     * Set when progress ends; later events (face checked, contours, resume, quit cancelled) use it
     * to retry opening the report.
     */
    private boolean mAnimationDone;
    /**
     * True while the quit dialog is up; onAnimationEnd2 will not open the report during that time.
     */
    private boolean mCancelRequested;
    /**
     * Set first thing in onDestroy; openReport and onAnimationEnd2 return early once it is true.
     */
    private boolean mDestroyed;
    private boolean mPending;
    private boolean mEnabled = true;
    /** Set once the on-device detector has found the face; the report opens only then. */
    private boolean mFaceChecked;

    /**
     * Starts the screen with the extras readIntentExtras reads back; inputPath becomes mImagePath,
     * and circlePath is stored under the non-circle key and read into mNonCirclePath.
     */
    public static void launch(Activity context, String action, String inputPath, String circlePath, String from, String pref, boolean lockFun) {
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", inputPath);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE", circlePath);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", pref);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanning;
    }

    /**
     * The presenter is added to the supplied list and also kept here for setAction, getScale and
     * isReady.
     */
    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        mPresenter = new FaceDetectPresenterImpl(this);
        presenters.add(mPresenter);
    }

    @Override
    public void initViews() {
        // Must run before loadBitmaps, which reads the image paths set here. It also calls
        // mPresenter, so createPresenters has to have run already.
        readIntentExtras();
        mScanAnimView.setAnimationListener(this);
        TextAnimator.attach(mDotAnimationTextView);
        // The on-device detector whose answers come back through onSecondaryResult.
        mSaver = new ResultPresenter();
        mSaver.setCallback(this);

        // Stops here if either image failed; loadBitmaps has already shown the retake dialog.
        if (!loadBitmaps()) return;
        // Offline: the dialog's right button retries through checkNetworkAndDetect, which checks
        // the network again.
        if (!NetworkUtils.isConnected()) {
            showDialog(false, R.string.net_connect_error, R.string.cancel, R.string.error_dialog_button_retry);
            return;
        } else {
            checkNetworkAndDetect();
        }

        // The entrance statistic is logged only when both checks pass; either early return skips
        // it.
        LogHelper.log(mStatisticPrefix + "Scanning", "FunctionEntrance", mFromSource);
    }

    /**
     * Re-reads the extras when an existing instance is relaunched; bitmaps are not reloaded and
     * detection is not restarted here, only mAnimationDone is reset.
     */
    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }

    /**
     * Copies every launch extra into fields and hands the action to the presenter. Clearing
     * mAnimationDone means later events cannot open the report until progress ends again.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        mAction = intent.getStringExtra("EXTRA_ACTION");
        mFromSource = intent.getStringExtra("EXTRA_FROM");
        mLockFun = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        mStatisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");
        mImagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
        mNonCirclePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
        mAnimationDone = false;
        mPresenter.setAction(mAction);
    }

    /**
     * Animal actions decode with plain BitmapFactory, the others with BitmapLoader. Returns false
     * after showing the retake dialog if either result is null or recycled, or if anything throws,
     * including the dimension lookup or scaling.
     */
    private boolean loadBitmaps() {
        try {
            if (TextUtils.equals(mAction, "ACTION_ANIMAL_FACE") || TextUtils.equals(mAction, "ACTION_ANIMAL_PREDICT")) {
                mSourceBitmap = BitmapFactory.decodeFile(mImagePath);
                mTargetBitmap = BitmapFactory.decodeFile(mNonCirclePath);
            } else {
                mSourceBitmap = BitmapLoader.loadBitmap(mImagePath);
                mTargetBitmap = BitmapLoader.loadBitmap(mNonCirclePath);
            }

            if (mSourceBitmap == null || mSourceBitmap.isRecycled() || mTargetBitmap == null || mTargetBitmap.isRecycled()) {
                throw new Exception("get image error");
            }

            // Chosen so that the scaled image width equals the face view size.
            mFaceScale = getResources().getDimension(R.dimen.scan_face_view_single_size) / (mTargetBitmap.getWidth() * 1.f);
            Bitmap scaledBitmap = scaleBitmap(mTargetBitmap, mFaceScale);
            // offset of the square face area inside the scaled image, in source pixels
            mVerticalOffset = (int) ((scaledBitmap.getHeight() - scaledBitmap.getWidth()) / 2 / mFaceScale);
            mScanAnimView.setImageBitmap(scaledBitmap);
            return true;
        } catch (Exception e) {
            showDialog(true, R.string.detect_face_error, R.string.cancel, R.string.error_dialog_button_retry);
            return false;
        }
    }

    /**
     * Shows the network dialog instead of starting when offline. Otherwise it starts the
     * animations and the on-device face detection.
     */
    private void checkNetworkAndDetect() {
        if (!NetworkUtils.isConnected()) {
            showDialog(false, R.string.net_connect_error, R.string.cancel, R.string.error_dialog_button_retry);
        } else {
            // On a retry this restarts the animations that showDialog stopped; the existing
            // progress animator is started again from its beginning rather than rebuilt.
            startAnimations();
            sendDetectRequest(true);
        }
    }

    /**
     * first=true detects mSourceBitmap, false detects mNonCircleBitmap. The state is recorded
     * before the call because handleDetectResult chooses its branch from it.
     */
    private void sendDetectRequest(boolean first) {
        if (mDisabled) {
            return;
        }
        if (first) {
            mResultState = STATE_FIRST_DETECT;
            mSaver.detectSecondary(mSourceBitmap);
        } else {
            mResultState = STATE_SECOND_DETECT;
            mSaver.detectSecondary(mNonCircleBitmap);
        }

    }

    /**
     * Only the secondary detector callbacks are acted on; both primary callbacks are left empty.
     */
    @Override
    public void onPrimaryResult(@NonNull List<FirebaseVisionFace> results) {

    }

    @Override
    public void onPrimaryError(@NonNull Exception e) {

    }

    @Override
    public void onSecondaryError(@NonNull Exception e) {
        // A failed on-device detection is handled like a result without a face.
        if (mDisabled) return;
        handleDetectResult(null);
    }

    @Override
    public void onSecondaryResult(@NonNull List<FirebaseVisionFace> results) {
        if (mDisabled) return;
        handleDetectResult(results);
    }

    private void handleDetectResult(List<FirebaseVisionFace> results) {
        // Zero, several or null results become STATE_ERROR before any list access, so
        // results.get(0) below is reached only when there is exactly one face.
        if (results == null || results.size() != 1) {
            mResultState = STATE_ERROR;
        }

        // First pass: parse the single face's landmarks, and treat a failed parse as an error. In
        // MODE_MULTIPLE it returns and waits for the second callback instead of finishing.
        if (mResultState == STATE_FIRST_DETECT) {
            mCommonFace = FaceResultParser.parseLandmarks(results.get(0));
            if (mCommonFace == null) {
                mResultState = STATE_ERROR;
            } else {
                if (mExpectedCount == MODE_MULTIPLE) {
                    // detect the non-circle image as well
                    sendDetectRequest(false);
                    return;
                }
                mResultState = STATE_DONE;
            }
        }

        // Second pass on the non-circle image. A first pass that just set STATE_DONE does not
        // enter this block, since the state is no longer SECOND_DETECT.
        if (mResultState == STATE_SECOND_DETECT) {
            mNonCircleCommonFace = FaceResultParser.parseLandmarks(results.get(0));
            if (mNonCircleCommonFace == null) {
                mResultState = STATE_ERROR;

            } else {
                mResultState = STATE_DONE;
            }
        }


        // Error: show the retake dialog unless the activity is already finishing.
        if (mResultState == STATE_ERROR) {
            if (isFinishing()) {
                return;
            }
            Logger.log(TAG, "deal detect face error.");
            showDialog(true, R.string.detect_face_error, R.string.cancel, R.string.error_dialog_button_retry);
        } else if (mResultState == STATE_DONE) {
            // Binds the landmarks to the scan view for age camera (non-legacy) and for the animal
            // actions.
            if (mCommonFace != null) {

                dispatchReportAction();
            }

            if (mNonCircleCommonFace != null) {
                if (mScanAnimView != null) {
                    onStub();
                }
            }
            // The on-device detector found the face: the report may open once the progress ends.
            mFaceChecked = true;
            // If progress has already ended, open the report now; otherwise the progress end
            // callback will do it.
            if (mAnimationDone) {
                onAnimationEnd2();
            }

        }
    }


    /**
     * The age-camera case falls through into the animal cases when isLegacyAndroid is false, so it
     * binds too; on legacy Android, and for any action not listed, nothing is bound.
     */
    private void dispatchReportAction() {
        switch (mAction) {
            case "ACTION_AGE_CAMERA":
                if (AgeCameraReportActivity.isLegacyAndroid())
                    break;
                // else passthrough
            case "ACTION_ANIMAL_FACE":
            case "ACTION_ANIMAL_PREDICT":
                bindFaceView(mCommonFace, mScanAnimView);
                break;
            default:
                break;
        }
    }

    /**
     * Target of the left button in the error dialogs shown by showDialog.
     */
    private void openMain() {

        MainActivity.start(this);
    }

    /**
     * Starts all four animations together; the end of the progress animator is one of the two
     * conditions for opening the report.
     */
    private void startAnimations() {
        mDotAnimationTextView.startAnimation();
        mScanAnimView.startScanAnimation();
        startRingAnimation();
        startProgressAnimator();
    }

    /**
     * Runs just before the report opens. It cancels the ring, which resetAnimations leaves
     * running, and it leaves the progress animator alone because that has already ended.
     */
    private void stopAnimations() {
        if (mRingAnimator != null) {
            mRingAnimator.cancel();
        }
        if (mDotAnimationTextView != null) {
            mDotAnimationTextView.stopAnimation();
        }
        mScanAnimView.stopScanAnimation();
    }

    /**
     * Returns a new bitmap scaled the same on both axes with filtering; at 0.25 a 1200x1600 image
     * becomes 300x400.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Presenter callback. The stored bean is what openReport passes to the report as faceBean, and
     * it is also drawn in the scan view.
     */
    @Override
    public void showFace(BaseFaceScanBean baseFaceScanBean) {
        mFaceBean = baseFaceScanBean;
        bindFaceView(mFaceBean, mScanAnimView);

    }

    @Override
    public void showNoFace() {
        showDialog(true, R.string.detect_face_error, R.string.cancel, R.string.error_dialog_button_retry);
    }

    /**
     * Presenter callback with a raw list of contours. For the aging scanner it is wrapped for the
     * report, and the report opens now if progress has already ended; opening still requires
     * mFaceChecked.
     */
    @Override
    public void showFaces(List list) {
        if (TextUtils.equals(mAction, "ACTION_AGING_SCANNER")) {
            // contour detection is only used by the aging scanner
            mRectBean = new FaceDetectRectBean();
            mRectBean.setList(list);
            if (mAnimationDone) {
                onAnimationEnd2();
            }
        }
    }

    /**
     * Stops the dot, scan and progress animations, but not the ring, before showing the dialog.
     * The left button opens the main screen. The right button retakes the photo when takePhoto is
     * true, otherwise it retries detection.
     */
    @Override
    public void showDialog(boolean takePhoto, int msgRes, int leftRes, int rightRes) {
        resetAnimations();
        FaceErrorDialog.newInstance(this, msgRes, leftRes, rightRes,
                () -> openMain(), () -> takePhotoOrRetry(takePhoto));

    }

    /**
     * Retake starts the camera screen for the same action and source, then closes this one. Retry
     * keeps this screen and repeats the network check, animations and detection.
     */
    private void takePhotoOrRetry(boolean takePhoto) {
        if (takePhoto) {
            TakePhotoActivity.startWithFrom(this, mAction, mFromSource);
            finish();
        } else {
            checkNetworkAndDetect();
        }
    }

    public void onFinishRequested() {
        finish();
    }

    /**
     * Maps the action to the numeric type the contract asks for, e.g. ACTION_ANIMAL_FACE gives 3.
     * Actions without a case, such as ACTION_YOUTH or ACTION_PREDICT_BABY_YOU, give -1.
     */
    @Override
    public int getScanType() {
        switch (mAction) {
            case "ACTION_PREDICT_BABY_PARTNER":
                return 1;
            case "ACTION_AGE_CAMERA":
            case "ACTION_EXOTIC_BLEND":
            case "ACTION_CHANGE_CLOTHING":
            case "ACTION_GENDER_SWITCH":
            case "ACTION_HAIR_STYLE":
            case "ACTION_REJUVENATION_SHUTTER":
            case "ACTION_ANIMAL_PREDICT":
            case "ACTION_ANIMAL_FACE":
            case "ACTION_PREVIOUS_LIFE":
                return 3;
            case "ACTION_PREDICT_FUTURE":
            case "ACTION_DAILY_FACE":
                return 2;
            case "ACTION_ETHNIC":
                return 4;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_FACE_SCORE":
                return 5;
            case "ACTION_AGING_SCANNER":
                return 10;
            default:
                return -1;
        }
    }

    /**
     * The first matching instanceof wins. CommonFaceBean uses mFaceScale plus mVerticalOffset; the
     * other bean types use computeScale. Null or any other type binds nothing.
     */
    private void bindFaceView(BaseFaceScanBean baseFaceScanBean, FaceScanAnimView scanAnimView) {
        if (baseFaceScanBean instanceof FaceDetectBean) {
            FaceDetectBean bean = (FaceDetectBean) baseFaceScanBean;
            scanAnimView.setScaleRatio(computeScale());
            scanAnimView.setFaceData(bean);
        } else if (baseFaceScanBean instanceof AgeCameraFaceBean) {
            AgeCameraFaceBean bean = (AgeCameraFaceBean) baseFaceScanBean;
            scanAnimView.setScaleRatio(computeScale());
            scanAnimView.setFaceData(bean);
        } else if (baseFaceScanBean instanceof CommonFaceBean) {
            CommonFaceBean bean = (CommonFaceBean) baseFaceScanBean;
            scanAnimView.setScaleRatio(mFaceScale);
            // Only the CommonFaceBean branch sets the vertical offset that accounts for the image
            // being taller than the square view.
            scanAnimView.setmYOffsetDis(mVerticalOffset);
            scanAnimView.setFaceData(bean);
        } else if (baseFaceScanBean instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean bean = (BeautyContestFaceBean) baseFaceScanBean;
            scanAnimView.setScaleRatio(computeScale());
            scanAnimView.setFaceData(bean.getFaceContour());
        }
    }

    /**
     * Divides the view scale by the presenter's scale, e.g. mFaceScale 0.25 with a presenter scale
     * of 0.5 gives 0.5.
     */
    private float computeScale() {
        return mFaceScale / mPresenter.getScale();
    }

    /**
     * mNonCirclePath is passed as faceBytes, so the report's ScanInfo carries that image path.
     */
    private void openReport(boolean lock) {
        if (mDestroyed) {
            return;
        }
        startReportActivity(this, mAction, lock, mFaceBean, mNonCirclePath, mDisabled,
                mCommonFace, mFromSource, mStatisticPrefix, mRectBean, mScanAnimView);
    }


    /**
     * Static, so it depends only on its arguments. For each action it builds a ScanInfo holding
     * the image path and, where needed, a result bean from the face data, then starts the matching
     * report activity. After the switch it finishes context, including for actions without a case.
     */
    public static void startReportActivity(Activity context, String action, boolean lockFun, BaseFaceScanBean faceBean, String faceBytes, boolean disabled,
                                           CommonFaceBean mCommonFace, String fromSource, String stat, FaceDetectRectBean rectBean, FaceScanAnimView scanAnimView) {

        switch (action) {
            // On legacy Android, or when disabled, it builds an age result from the presenter's
            // AgeCameraFaceBean. Otherwise it passes the on-device landmarks with an empty
            // AgeCameraResultBean.
            case "ACTION_AGE_CAMERA":
                if (AgeCameraReportActivity.isLegacyAndroid()) {
                    List<String> infos = new ArrayList<>();
                    infos.add(faceBytes);
                    ScanInfo scanInfo = new ScanInfo(infos);
                    AgeCameraFaceBean ageCameraFaceBean = null;
                    AgeCameraResultBean resultBean = null;
                    // A non-null faceBean must be an AgeCameraFaceBean here; any other type throws
                    // ClassCastException at the cast.
                    if (faceBean != null) {
                        ageCameraFaceBean = (AgeCameraFaceBean) faceBean;
                        resultBean = FaceResultParser.buildAgeCameraResult(ageCameraFaceBean, null);
                        scanInfo.setImgKey(ageCameraFaceBean.getKey());
                    }
                    AgeCameraReportActivity.launchWithAgeFace(context, resultBean, ageCameraFaceBean,
                            scanInfo, 13, fromSource, stat, lockFun);
                } else {
                    if (!disabled) {
                        Logger.log("googlevision:", String.valueOf(disabled));
                        List<String> infos = new ArrayList<>();
                        infos.add(faceBytes);
                        ScanInfo scanInfo = new ScanInfo(infos);
                        AgeCameraResultBean resultBean = null;
                        if (mCommonFace != null) {
                            resultBean = new AgeCameraResultBean();
                            scanInfo.setImgKey(mCommonFace.getKey());
                        }
                        AgeCameraReportActivity.launchWithCommonFace(context, resultBean, mCommonFace,
                                scanInfo, 13, fromSource, stat, lockFun);
                    } else {
                        List<String> infos = new ArrayList<>();
                        infos.add(faceBytes);
                        ScanInfo scanInfo = new ScanInfo(infos);
                        AgeCameraFaceBean ageCameraFaceBean = null;
                        AgeCameraResultBean resultBean = null;
                        if (faceBean != null) {
                            ageCameraFaceBean = (AgeCameraFaceBean) faceBean;
                            resultBean = FaceResultParser.buildAgeCameraResult(ageCameraFaceBean, null);
                            scanInfo.setImgKey(ageCameraFaceBean.getKey());
                        }
                        AgeCameraReportActivity.launchWithAgeFace(context, resultBean, ageCameraFaceBean,
                                scanInfo, 13, fromSource, stat, lockFun);
                    }
                }
                break;
            // Clothing, rejuvenation and exotic blend follow the same pattern. Each uses an empty
            // image key and an age result built from the AgeCameraFaceBean, tagged with type 8, 9
            // or 7, or null when there is no bean.
            case "ACTION_CHANGE_CLOTHING":
                List<String> clothingInfo = new ArrayList<>();
                clothingInfo.add(faceBytes);
                ScanInfo scClothingInfo = new ScanInfo(clothingInfo);
                scClothingInfo.setImgKey("");
                AgeCameraResultBean cResult = null;
                if (faceBean != null) {

                    cResult = FaceResultParser.buildAgeCameraResult(
                            (AgeCameraFaceBean) faceBean, null);
                    cResult.setType(8);
                }
                ClothingReportActivity.start(context, cResult, scClothingInfo, fromSource, stat, lockFun);
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                List<String> rejuvenationInfo = new ArrayList<>();
                rejuvenationInfo.add(faceBytes);
                ScanInfo rejuvenationSc = new ScanInfo(rejuvenationInfo);
                rejuvenationSc.setImgKey("");
                AgeCameraResultBean rejResult = null;
                if (faceBean != null) {

                    rejResult = FaceResultParser.buildAgeCameraResult(
                            (AgeCameraFaceBean) faceBean, null);
                    rejResult.setType(9);
                }
                RejuvenationReportActivity.launch(context, rejResult, rejuvenationSc, fromSource, stat, lockFun);
                break;
            case "ACTION_EXOTIC_BLEND":
                List<String> exoticInfo = new ArrayList<>();
                exoticInfo.add(faceBytes);
                ScanInfo exoticSc = new ScanInfo(exoticInfo);
                exoticSc.setImgKey("");
                AgeCameraResultBean exoticResult = null;
                if (faceBean != null) {
                    exoticResult = FaceResultParser.buildAgeCameraResult(
                            (AgeCameraFaceBean) faceBean, null);
                    exoticResult.setType(7);
                }
                ExoticBlendReportActivity.launch(context, exoticResult, exoticSc,
                        fromSource, stat, lockFun);
                break;
            // Copies only gender and ethnicity. The cast before the null check is fine because
            // casting null succeeds in Java.
            case "ACTION_GENDER_SWITCH":
                List<String> genderSwitchInfo = new ArrayList<>();
                genderSwitchInfo.add(faceBytes);
                ScanInfo genderSwitchSc = new ScanInfo(genderSwitchInfo);
                genderSwitchSc.setImgKey("");
                AgeCameraFaceBean genderBean = (AgeCameraFaceBean) faceBean;
                FaceDetectBeanV4 genderResult = null;
                if (genderBean != null) {
                    genderResult = new FaceDetectBeanV4();
                    genderResult.gender = genderBean.getGender();
                    genderResult.ethnicity = genderBean.getEthnicity();
                }
                GenderSwapReportActivity.startLocked(context, genderResult,
                        genderSwitchSc, fromSource, stat, lockFun);
                break;
            // Like gender switch, but it also carries the face contour as landmarks.
            case "ACTION_HAIR_STYLE":
                List<String> hairStyleInfo = new ArrayList<>();
                hairStyleInfo.add(faceBytes);
                ScanInfo hairStyleSc = new ScanInfo(hairStyleInfo);
                hairStyleSc.setImgKey("");
                FaceDetectBeanV4 hairResult = null;
                if (faceBean != null) {
                    AgeCameraFaceBean ageCameraFaceBean = (AgeCameraFaceBean) faceBean;
                    hairResult = new FaceDetectBeanV4();
                    hairResult.gender = ageCameraFaceBean.getGender();
                    hairResult.ethnicity = ageCameraFaceBean.getEthnicity();
                    hairResult.setLandMark(ageCameraFaceBean.getFaceContour());
                }
                HairStyleReportActivity.start(context, hairResult,
                        hairStyleSc, fromSource, stat, lockFun);
                break;
            // Same data as hair style, but the report is started without the lockFun argument.
            case "ACTION_PREVIOUS_LIFE":
                List<String> previousLife = new ArrayList<>();
                previousLife.add(faceBytes);
                ScanInfo previousLifeSc = new ScanInfo(previousLife);
                previousLifeSc.setImgKey("");

                FaceDetectBeanV4 previousResult = null;
                if (faceBean != null) {
                    AgeCameraFaceBean ageCameraFaceBean = (AgeCameraFaceBean) faceBean;
                    previousResult = new FaceDetectBeanV4();
                    previousResult.gender = ageCameraFaceBean.getGender();
                    previousResult.ethnicity = ageCameraFaceBean.getEthnicity();
                    previousResult.setLandMark(ageCameraFaceBean.getFaceContour());
                }
                PreviousLifeReportActivity.start(context, previousResult,
                        previousLifeSc, fromSource, stat);
                break;
            // Not disabled: uses the on-device landmarks at scale 1. With inJustDecodeBounds,
            // decodeFile only fills the size fields of options and returns no bitmap.
            case "ACTION_ANIMAL_FACE":
                if (!disabled) {
                    List<String> animalInfo = new ArrayList<>();
                    animalInfo.add(faceBytes);
                    ScanInfo scanInfo = new ScanInfo(animalInfo);
                    if (mCommonFace != null) {
                        scanInfo.setImgKey(mCommonFace.getKey());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(faceBytes, options);
                    }
                    AnimalFaceReportActivity.start(context, mCommonFace,
                            scanInfo, 1.f, fromSource, stat, lockFun);
                } else {
                    // Disabled: converts the presenter's contour, roll angle and image scale into
                    // a CommonFaceBean for the report.
                    List<String> animalInfo = new ArrayList<>();
                    animalInfo.add(faceBytes);
                    ScanInfo scanInfo = new ScanInfo(animalInfo);
                    AgeCameraFaceBean ageCameraFaceBean = null;
                    CommonFaceBean commonFaceBean = null;
                    if (faceBean != null) {
                        ageCameraFaceBean = (AgeCameraFaceBean) faceBean;
                        commonFaceBean = FaceResultParser.buildCommonFaceBean(ageCameraFaceBean.getFaceContour(), ageCameraFaceBean.getRoll_angle(), ageCameraFaceBean.getImgScale(), ageCameraFaceBean.getImgScale());
                        scanInfo.setImgKey(ageCameraFaceBean.getKey());
                    }
                    AnimalFaceReportActivity.start(context, commonFaceBean,
                            scanInfo, ageCameraFaceBean.getImgScale(), fromSource, stat, lockFun);
                }


                break;
            // Same as animal face, except that the disabled branch falls back to scale 1 when
            // there is no bean.
            case "ACTION_ANIMAL_PREDICT":
                if (!disabled) {
                    List<String> animalInfo = new ArrayList<>();
                    animalInfo.add(faceBytes);
                    ScanInfo scanInfo = new ScanInfo(animalInfo);
                    if (mCommonFace != null) {
                        scanInfo.setImgKey(mCommonFace.getKey());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(faceBytes, options);
                    }
                    AnimalPredictReportActivity.start(context, mCommonFace,
                            scanInfo, 1.f, fromSource, stat, lockFun);
                } else {
                    List<String> animalInfo = new ArrayList<>();
                    animalInfo.add(faceBytes);
                    ScanInfo scanInfo = new ScanInfo(animalInfo);
                    AgeCameraFaceBean ageCameraFaceBean = null;
                    CommonFaceBean commonFaceBean = null;
                    float faceScale = 1.f;
                    if (faceBean != null) {
                        ageCameraFaceBean = (AgeCameraFaceBean) faceBean;
                        faceScale = ageCameraFaceBean.getImgScale();
                        scanInfo.setImgKey(ageCameraFaceBean.getKey());
                        commonFaceBean = FaceResultParser.buildCommonFaceBean(ageCameraFaceBean.getFaceContour(), ageCameraFaceBean.getRoll_angle(), ageCameraFaceBean.getImgScale(), ageCameraFaceBean.getImgScale());
                    }

                    AnimalPredictReportActivity.start(context, commonFaceBean,
                            scanInfo, faceScale, fromSource, stat, lockFun);
                }


                break;
            // Uses the contour bean from showFaces and stops the scan animation before leaving.
            case "ACTION_AGING_SCANNER":
                List<String> scannerList = new ArrayList<>();
                scannerList.add(faceBytes);
                ScanInfo scannInfo = new ScanInfo(scannerList);
                scannInfo.setImgKey("");
                if (scanAnimView != null) {
                    scanAnimView.stopScanAnimation();
                }
                AgingScannerReportActivity.start(context, rectBean, scannInfo, fromSource, stat, lockFun);
                context.finish();
                break;
            case "ACTION_YOUTH":
                List<String> youthList = new ArrayList<>();
                youthList.add(faceBytes);
                ScanInfo youthInfo = new ScanInfo(youthList);
                youthInfo.setImgKey("");
                if (scanAnimView != null) {
                    scanAnimView.stopScanAnimation();
                }
                YouthReportActivity.launch(context, rectBean, youthInfo, fromSource, stat, lockFun);
                context.finish();
                break;
            // The face-score report is started with a null result bean.
            case "ACTION_FACE_SCORE":
                List<String> faceScoreList = new ArrayList<>();
                faceScoreList.add(faceBytes);
                ScanInfo faceScoreInfo = new ScanInfo(faceScoreList);
                faceScoreInfo.setImgKey("");
                if (scanAnimView != null) {
                    scanAnimView.stopScanAnimation();
                }
                FaceScoreReportActivity.start(context, null, faceScoreInfo, fromSource, stat, lockFun);
                context.finish();
                break;
            default:
                break;
        }
        // Runs for every action, so this call always closes the scanning screen.
        context.finish();
    }

    /**
     * Used by showDialog. ValueAnimator.cancel on a started animator also delivers onAnimationEnd,
     * so cancelling progress sets mAnimationDone and calls onAnimationEnd2, which opens nothing
     * until the face is checked.
     */
    private void resetAnimations() {
        if (mDotAnimationTextView != null) {
            mDotAnimationTextView.stopAnimation();
        }
        if (mScanAnimView != null) {
            mScanAnimView.stopScanAnimation();
        }
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
    }

    /**
     * Builds the animator once, with a single value so it runs from 0 to 99 over mAnimDuration;
     * every call then starts it from the beginning. Its end callback, reached on finishing or on
     * cancel, sets mAnimationDone and tries to open the report.
     */
    private void startProgressAnimator() {
        if (mProgressAnimator == null) {
            if (!mPresenter.isReady()) {
                mProgressCap = 100;
                mProgressSlowCap = 90;
                mAnimDuration = 5000;
            }
            mTargetAnimValue = 99;
            mProgressAnimator = ValueAnimator.ofInt(mTargetAnimValue);
            mProgressAnimator.setDuration(mAnimDuration);
            mProgressAnimator.addUpdateListener(animation -> onProgressTick(animation));
            mProgressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimationDone = true;
                    onAnimationEnd2();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
        mProgressAnimator.start();
    }

    /**
     * mCurrentProgress is taken from the animator only while it runs; otherwise the last stored
     * value is shown again, e.g. 42 shows as "42%" with the bar at 42.
     */
    private void onProgressTick(ValueAnimator animation) {
        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mCurrentProgress = (Integer) animation.getAnimatedValue();
        }

        if (mTvProgress != null) {
            mTvProgress.setText(mCurrentProgress + "%");
            mProgressbar.setProgress(mCurrentProgress);
        }
    }

    /**
     * Built once, and only when both ring views exist. It turns the outer ring clockwise and the
     * inner ring the other way, one full turn per second, repeating until cancelled.
     */
    private void startRingAnimation() {
        if (mRingOuter != null && mRingInner != null && mRingAnimator == null) {
            mRingAnimator = ValueAnimator.ofFloat(360.0F);
            mRingAnimator.setDuration(1000L);
            mRingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRingAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    mRingOuter.setRotation(value);
                    mRingInner.setRotation(-value);
                }
            });
            mRingAnimator.start();
        }
    }

    /**
     * Picks the caption for the current action; any action not listed shows the take-photo text.
     */
    private void updateUserText() {
        switch (mAction) {
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                mTvUserTxt.setText(getString(R.string.text_rival));
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                mTvUserTxt.setText(getString(R.string.text_dad));
                break;
            case "ACTION_PREDICT_BABY_YOU":
                mTvUserTxt.setText(getString(R.string.text_mon));
                break;
            case "ACTION_AGE_CAMERA":
                mTvUserTxt.setText(getString(R.string.age_camera));
                break;
            case "ACTION_EXOTIC_BLEND":
                mTvUserTxt.setText(getString(R.string.report_title_exo));
                break;
            case "ACTION_GENDER_SWITCH":
                mTvUserTxt.setText(getString(R.string.gender_swap));
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                mTvUserTxt.setText(getString(R.string.rejuvenation_shutter));
                break;
            case "ACTION_PREVIOUS_LIFE":
                mTvUserTxt.setText(getString(R.string.past_life));
                break;
            case "ACTION_HAIR_STYLE":
                mTvUserTxt.setText(getString(R.string.hair_style));
                break;
            case "ACTION_CHANGE_CLOTHING":
                mTvUserTxt.setText(R.string.change_cloth);
                break;
            case "ACTION_ANIMAL_PREDICT":
                mTvUserTxt.setText(R.string.animal_predict);
                break;
            case "ACTION_ANIMAL_FACE":
                mTvUserTxt.setText(R.string.animal_face);
                break;
            case "ACTION_AGING_SCANNER":
                mTvUserTxt.setText(getString(R.string.aging_scanner));
                break;
            default:
                mTvUserTxt.setText(R.string.take_photo);
                break;
        }
    }

    /**
     * Pausing holds the progress value, and mResumed=false makes onAnimationEnd2 return, so no
     * report opens while in the background.
     */
    @Override
    public void onPause() {
        mResumed = false;
        if (mProgressAnimator != null) {
            mProgressAnimator.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // A paused progress animator continues from where it stopped.
        if (mProgressAnimator != null) {
            mProgressAnimator.resume();
        }
        // Catches up on a report that was held back while in the background.
        if (mAnimationDone) {
            onAnimationEnd2();
        }
    }

    /**
     * mDestroyed is set first, so callbacks set off by the cancels below (cancel also delivers
     * onAnimationEnd) return early in onAnimationEnd2.
     */
    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
        if (mRingAnimator != null) {
            mRingAnimator.cancel();
        }
        if (mDotAnimationTextView != null) {
            mDotAnimationTextView.stopAnimation();
        }
        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * The system back key and the title back button both show the quit dialog. mCancelRequested
     * blocks the report while the dialog is up, and pending popup statistics are logged
     * immediately.
     */
    @OnClick(R.id.title_back)
    public void onBackClick() {
        mCancelRequested = true;
        FaceErrorDialog.newInstance(this, R.string.quit_scanning, R.string.yes, R.string.no,
                this::onQuitConfirmed, this::onQuitCancelled);
        reportPopupStats();
    }

    /**
     * Goes to the main screen and closes this one. reportPopupStats runs again, but it finds empty
     * prefs unless they were set after the first call.
     */
    private void onQuitConfirmed() {
        mCancelRequested = false;
        MainActivity.start(this);
        reportPopupStats();
        finish();
    }

    /**
     * Dismissing the dialog lifts the block; if progress ended in the meantime, the report is
     * opened now.
     */
    private void onQuitCancelled() {
        mCancelRequested = false;
        if (mAnimationDone) {
            onAnimationEnd2();
        }
    }

    /**
     * Scan view callback that takes over from the timed progress: it cancels the animator (which
     * through onAnimationEnd tries to open the report) and draws from the fraction instead.
     * Example: current 40, max 100, fraction 0.5 gives 40 + 30 = 70.
     */
    @Override
    public void onAnimationProgress(float fraction) {
        Log.v("tests", "fraction:" + fraction);
        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
        }
        if ((TextUtils.equals(mAction, "ACTION_PREDICT_FUTURE") || TextUtils.equals(mAction, "ACTION_DAILY_FACE")) && mProgressMax == 100) {
            // Applied only once, because afterwards mProgressMax is no longer 100; nextInt(20) +
            // 70 yields 70 to 89.
            mProgressMax = new Random().nextInt(20) + 70;
        }
        int current = mCurrentProgress + (int) (fraction * (mProgressMax - mCurrentProgress));
        mTvProgress.setText(current + "%");
        mProgressbar.setProgress(current);
    }

    /**
     * Gate for opening the report. It does nothing when destroyed or paused. Otherwise it marks
     * progress as done, and only with no quit pending and a checked face does it fill the bar to
     * mProgressMax, stop the animations and open the report. Several callers reach it, so each
     * re-check happens here.
     */
    @Override
    public void onAnimationEnd2() {
        if ((mDestroyed) || !mResumed) {
            return;
        }
        mAnimationDone = true;
        if (!mCancelRequested && mFaceChecked) {
            boolean lockFun = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
            mCurrentProgress = mProgressMax;
            mTvProgress.setText(mProgressMax + "%");
            mProgressbar.setProgress(mCurrentProgress);
            stopAnimations();
            openReport(lockFun);
        }
    }

    /**
     * Logs any pending guide-popup or retention-popup result as unsuccessful, then clears that
     * pref so the same result is logged only once.
     */
    private void reportPopupStats() {
        String style = AppPrefs.getGuideSex();
        if (!TextUtils.isEmpty(style)) {
            if (TextUtils.equals("ACTION_AGE_CAMERA", mAction)) {
                LogHelper.log("HomePageOldPopupResult", "firstin",
                        AppPrefs.consumeAgeGuideFirstShow() ? "firstin" : "UnFirstin",
                        "success", "false",
                        "dialogStyle", style);
            } else if (TextUtils.equals(mAction, "ACTION_REJUVENATION_SHUTTER")) {
                LogHelper.log("HomePageKidPopupResult", "firstin",
                        AppPrefs.consumeKidGuideFirstShow() ? "firstin" : "UnFirstin",
                        "success", "false",
                        "dialogStyle", style);
            }
            AppPrefs.setGuideSex("");
        }

        String showInfo = AppPrefs.getAppRetainInfo();
        if (!TextUtils.isEmpty(showInfo)) {
            // Retention info is logged only when it splits on '&' into exactly two parts, e.g.
            // "3&age"; any other shape is cleared without logging.
            String[] infos = showInfo.split("&");
            if (infos != null && infos.length == 2) {
                LogHelper.log("APPExitRetentionPopupResult", "PopupShowCount",
                        infos[0], "RetentionfunctionItem",
                        infos[1], "success", "false");
            }
            AppPrefs.setAppRetainInfo("");
        }
    }

    private void onIdle() {
    }

    private void onStub() {
    }

    @Override
    public void onAnimationStart2() {
    }

    public void onSlowAnimation() {
    }
}
