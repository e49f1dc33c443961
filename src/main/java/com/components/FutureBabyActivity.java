/*
 * Collects two face photos (you and partner or rival) or one group photo, shows them in scan views
 * with scanning and heart animations, and drives the baby prediction or beauty contest flow
 * through CoupleFacePresenter. Each photo slot is filled by launching TakePhotoActivity with a
 * slot-specific action. The path comes back as intent extras, which readIntentExtras stores, and
 * onResume copies the path into the slot named by the action's suffix. Once the slots are full,
 * scanning starts. The presenter answers through showFaces, onScanComplete, onScanComplete2 and
 * showBabyResult, which open a report screen and finish. The baby flow also waits for
 * BabyInfoDialog input, which arrives through EventBus subscribers.
 */
package com.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;
import com.zentetec.common.imageloader.GlideApp;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.BabyInputBean;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.BeautyContestFaceBean;
import com.ixrotec.scanning.bean.face.BeautyContestResultBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceDetectBean;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.mvp.view.dialog.FaceErrorDialog;

import defaultpackage.AppPrefs;
import defaultpackage.BabyContinueEvent;
import defaultpackage.BabyInfoDialog;
import defaultpackage.BabyPredictContract;
import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapLoader;
import defaultpackage.CircleTransform;
import defaultpackage.CoupleFacePresenter;
import defaultpackage.DensityUtil;
import defaultpackage.FaceResultParser;
import defaultpackage.LogHelper;
import defaultpackage.Logger;
import defaultpackage.ResultPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several of the implemented listener callbacks are left empty; only the ones below with bodies
 * affect the flow.
 */
public class FutureBabyActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener,
        View.OnClickListener, FaceScanAnimView2.FaceScanListener, ResultPresenter.ResultCallback, BabyPredictContract.BabyPredictView {

    /**
     * Values for pendingState during landmark detection: SELF, then PARTNER, then DONE, with ERROR
     * on any bad result.
     */
    private static final int STATE_DETECT_ERROR = 22;
    private static final int STATE_DETECT_PARTNER = 21;
    private static final int STATE_DETECT_SELF = 20;
    private static final int STATE_DETECT_DONE = 23;
    public static final int MODE_PAIR = 1;
    public static final int MODE_SOLO = 0;

    public static final String ACTION_PREDICT_BABY = "ACTION_PREDICT_BABY";
    /**
     * onActivityResult passes RESULT_OK on and finishes only for this request code.
     */
    private static final int REQUEST_CODE_REPORT = 8001;
    public static final String TAG = "FutureBabyActivity";
    /**
     * Path keys written by the seven-argument start and read by readIntentExtras; a non-empty
     * EXTRA_PATH is what makes onResume fill a slot.
     */
    public static final String EXTRA_PATH_KEY = "EXTRA_PATH";
    public static final String EXTRA_PATH_NO_CIRCLE_KEY = "EXTRA_PATH_NO_CIRCLE";
    public static final String ACTION_BABY_CONTINUE = "ACTION_BABY_CONTINUE";
    public static final String EXTRA_RECT_KEY = "EXTRA_RECT";
    /**
     * These view fields are assigned only when the single-photo stub is inflated; in group mode
     * all of them except faceScanYou stay null, which is why several helpers null-check them.
     */
    RelativeLayout layoutFatherTips;
    RelativeLayout layoutOtherTips;
    ImageView ivBackground;
    ImageView ivFatherGuide;
    ImageView ivOtherGuide;
    TextView tvOther;
    ImageView ivFather;
    ImageView ivOther;
    TextView tvFatherUpload;
    TextView tvOtherUpload;
    FrameLayout frameYou;
    FrameLayout frameOther;
    FaceScanAnimView2 faceScanYou;
    FaceScanAnimView2 faceScanOther;
    ImageView ivHeart;
    TextView tvFather;
    TextView tvFatherTips;
    TextView tvOtherTips;

    /**
     * Bound by ButterKnife from the activity layout, not from either stub.
     */
    @BindView(R.id.txt_title)
    TextView mTvTitle;
    /**
     * Decoded from the no-circle paths in loadAndShowPhotos and fed to landmark detection in
     * detectFace.
     */
    private Bitmap selfBitmap;
    private Bitmap partnerBitmap;
    private boolean firstLaunch = true;
    /**
     * Static, so every instance of this screen shares one value and the newest intent overwrites
     * it. It picks between the baby prediction and beauty contest flows, and its _YOU, _PARTNER or
     * _RIVAL suffix says which photo slot is being filled. Most methods call equals on it or
     * switch on it, so it must be non-null once createPresenters has run.
     */
    private static String currentAction;
    /**
     * Set by onBabyContinueEvent; once true, onScanComplete starts the prediction instead of
     * showing the input dialog.
     */
    private boolean continueRequested = false;
    /**
     * Forwarded unchanged to TakePhotoActivity and FutureBabyReportActivity.
     */
    private boolean lockedFunction;
    /**
     * True only when the last intent carried a non-empty path; onResume consumes it once and
     * clears it so later resumes do not reassign a slot.
     */
    private boolean hasFromSource = false;
    private String selfPath;
    private String partnerPath;
    /**
     * Set by startScanning and cleared when prediction input arrives; it decides whether back
     * shows the quit dialog or goes straight to MainActivity.
     */
    private boolean scanInProgress = false;
    private String selfPathNoCircle;
    /**
     * Cleared in onPause so onScanComplete2 does not open a report while the screen is in the
     * background.
     */
    private boolean resumed = true;
    private String partnerPathNoCircle;
    /**
     * Filled by onBabyInputInfoFinish and handed to the prediction and to every baby report
     * launch.
     */
    private BabyInputBean babyInput;
    private CoupleFacePresenter predictPresenter;
    /**
     * Tells handleFaceList which bitmap the latest detection result belongs to.
     */
    private int pendingState;
    private int scanMode;
    private CommonFaceBean selfFaceBean;
    private CommonFaceBean partnerFaceBean;
    private ResultPresenter faceScanPresenter;
    /**
     * While true, the scan callbacks skip opening a report so the user's quit choice decides what
     * happens next.
     */
    private boolean quitDialogShowing;
    private String extraPath;

    /**
     * Launches without a photo path, so onResume fills no slot and only the empty selection screen
     * is shown.
     */
    public static void start(Context context, String action, String from) {
        Intent intent = new Intent(context, FutureBabyActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        context.startActivity(intent);
    }

    /**
     * Launch used after a photo is taken; path and pathNoCircle go to the slot named by action,
     * and groupPhoto picks the one-photo layout.
     */
    public static void start(Context context, String action, String path, String pathNoCircle, String from,
                             boolean groupPhoto, boolean lockFun) {
        Intent intent = new Intent(context, FutureBabyActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_PATH_NO_CIRCLE", pathNoCircle);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("extra_group_photo", groupPhoto);
        // Clears every activity above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }

    /**
     * Stops both scan animations first; the dialog's first callback leaves for MainActivity and
     * the second resets or rescans according to needReset.
     */
    @Override
    public void showDialog(boolean needReset, int errorRes, int leftId, int rightId) {
        stopFaceAnimations();
        FaceErrorDialog.newInstance(this, errorRes, leftId, rightId,
                () -> goToMain(),
                () -> resetFaceViews(needReset));
    }

    private void goToMain() {
        MainActivity.start(this);
    }

    /**
     * With needReset the four paths are cleared and the placeholder images for the current flow
     * restored, so both photos must be taken again; otherwise scanning restarts with the photos
     * already held.
     */
    private void resetFaceViews(boolean needReset) {
        if (needReset) {
            selfPath = null;
            if (currentAction.equals("ACTION_BEAUTY_CONTEST_YOU") || currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                ivFather.setImageResource(R.drawable.ic_you);
                ivOther.setImageResource(R.drawable.ic_partner);
            } else {
                ivFather.setImageResource(R.drawable.btn_father_group);
                ivOther.setImageResource(R.drawable.btn_mother_group);
            }

            stopHeartAnimation();

            faceScanYou.setVisibility(View.GONE);
            faceScanOther.setVisibility(View.GONE);
            layoutFatherTips.setVisibility(View.GONE);
            layoutOtherTips.setVisibility(View.GONE);
            // Raises the upload labels in z-order so they draw above the sibling views again.
            tvFatherUpload.bringToFront();
            tvOtherUpload.bringToFront();
            selfPath = null;
            partnerPath = null;
            selfPathNoCircle = null;
            partnerPathNoCircle = null;
            // Clears whatever face data and state the scan views hold from the previous attempt.
            faceScanYou.resetState();
            faceScanOther.resetState();
        } else {
            startScanning();
        }
    }

    /**
     * Maps the slot-specific action to the presenter's mode code: either baby action gives 1,
     * either beauty contest action gives 5, and anything else, including the bare
     * ACTION_PREDICT_BABY constant, gives -1.
     */
    @Override
    public int getMode() {
        int action;
        switch (currentAction) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                action = 1;
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                action = 5;
                break;
            default:
                action = -1;
        }
        return action;
    }

    private boolean groupPhoto;
    /**
     * Display size divided by the self bitmap's width, set in loadAndShowPhotos; only the self
     * photo's ratio is kept here, the partner ratio stays local.
     */
    private float scaleRatio;
    /**
     * Set once the presenter has delivered faces; after that onResume and onQuitConfirm go on to
     * the report instead of rescanning.
     */
    private boolean beansLoaded;
    /**
     * Index 0 holds the self face and index 1 the partner or rival face, as showFaces and
     * onScanComplete read them.
     */
    private List<BaseFaceScanBean> faceBeans;

    /**
     * Picks the scale and data for each bean type. FaceDetectBean, AgeCameraFaceBean and
     * BeautyContestFaceBean go through computeScale. CommonFaceBean, built by handleFaceList from
     * landmarks found on the stored bitmaps, uses scaleRatio alone unless useFixedScale is set.
     * Any other type leaves the view unchanged.
     */
    private void bindFaceView(BaseFaceScanBean bean, FaceScanAnimView2 faceView) {
        if (bean instanceof FaceDetectBean) {
            FaceDetectBean faceDetectBean = (FaceDetectBean) bean;
            faceView.setScaleRatio(computeScale());
            faceView.setFaceData(faceDetectBean);
        } else if (bean instanceof CommonFaceBean) {
            CommonFaceBean commonFaceBean = (CommonFaceBean) bean;
            if (useFixedScale) {
                faceView.setScaleRatio(computeScale());
            } else {
                faceView.setScaleRatio(scaleRatio);
            }
            faceView.setFaceData(commonFaceBean);
        } else if (bean instanceof AgeCameraFaceBean) {
            AgeCameraFaceBean ageCameraFaceBean = (AgeCameraFaceBean) bean;
            faceView.setScaleRatio(computeScale());
            faceView.setFaceData(ageCameraFaceBean);
        } else if (bean instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean beautyContestFaceBean = (BeautyContestFaceBean) bean;
            faceView.setScaleRatio(computeScale());
            // Only the contour of a beauty contest face is drawn on the scan view.
            faceView.setFaceData(beautyContestFaceBean.getFaceContour());
        }
    }

    /**
     * Divides the display ratio by the presenter's scale, e.g. scaleRatio 0.5 and presenter scale
     * 2 give 0.25; float division, so a zero presenter scale yields Infinity rather than an
     * exception.
     */
    private float computeScale() {
        float scale = scaleRatio / predictPresenter.getScale();
        return scale;
    }

    @Override
    public void initViews() {
        // Must run first: groupPhoto, extraPath and currentAction read below all come from the
        // intent.
        readIntentExtras(getIntent());
        findViewById(R.id.btn_back).setOnClickListener(this);
        if (groupPhoto) {
            // The group stub only provides faceScanYou; faceScanOther and the single-layout views
            // stay null.
            ViewStub groupStub = (ViewStub) findViewById(R.id.stub_group);
            View view = groupStub.inflate();
            faceScanYou = (FaceScanAnimView2) view.findViewById(R.id.view_face_scan_you);
            if (!TextUtils.isEmpty(extraPath)) {
                // Decoding bounds only reads the photo's size without allocating pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(extraPath, options);
                View imageView = view.findViewById(R.id.bg_group_scan);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                // "H,w:h" makes ConstraintLayout derive the height from the width, e.g. a
                // 1080x1440 photo gives "H,1080:1440" so the background keeps the photo's shape.
                layoutParams.dimensionRatio = "H," + options.outWidth + ":" + options.outHeight;
                imageView.setLayoutParams(layoutParams);
            }
        } else {
            ViewStub solidStub = (ViewStub) findViewById(R.id.stub_single);
            View view = solidStub.inflate();
            tvFather = (TextView) view.findViewById(R.id.tv_father);
            tvOther = (TextView) view.findViewById(R.id.tv_other);
            ivHeart = (ImageView) view.findViewById(R.id.iv_heart);
            frameYou = (FrameLayout) view.findViewById(R.id.frame_you);
            frameYou.setOnClickListener(this);
            frameOther = (FrameLayout) view.findViewById(R.id.frame_other);
            frameOther.setOnClickListener(this);
            faceScanYou = (FaceScanAnimView2) view.findViewById(R.id.view_face_scan_you);
            faceScanOther = (FaceScanAnimView2) view.findViewById(R.id.view_face_scan_ohter);
            layoutFatherTips = (RelativeLayout) view.findViewById(R.id.rl_father_tips);
            layoutOtherTips = (RelativeLayout) view.findViewById(R.id.rl_other_tips);
            ivBackground = (ImageView) view.findViewById(R.id.iv_background);
            ivFather = (ImageView) view.findViewById(R.id.iv_father);
            ivOther = (ImageView) view.findViewById(R.id.iv_other);
            tvFatherUpload = (TextView) view.findViewById(R.id.tv_father_upload);
            tvOtherUpload = (TextView) view.findViewById(R.id.tv_other_upload);
            tvFatherTips = (TextView) view.findViewById(R.id.tv_father_tips);
            tvOtherTips = (TextView) view.findViewById(R.id.tv_other_tips);
            ivFatherGuide = (ImageView) view.findViewById(R.id.iv_father_guide);
            ivOtherGuide = (ImageView) view.findViewById(R.id.iv_other_guide);
        }
        // Only the self scan view gets the listener, so onScanComplete is driven by that view
        // alone.
        faceScanYou.setAnimationListener(this);

        // The beauty contest flow restyles the single layout with "you" and "rival" labels, red
        // accents and a versus icon in place of the heart.
        if (currentAction.equals("ACTION_BEAUTY_CONTEST_YOU") || currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            mTvTitle.setText(R.string.beauty_contest);
            tvFather.setText(R.string.text_you);
            tvFather.setTextColor(Color.parseColor("#FF6B6B"));
            ivBackground.setImageResource(R.drawable.bg_star);
            ivFather.setImageResource(R.drawable.ic_you);
            ivOther.setImageResource(R.drawable.ic_partner);
            tvFatherUpload.setBackgroundResource(R.drawable.shape_btn_red_21);
            Drawable checked = getResources().getDrawable(R.drawable.icon_red_checked);
            checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
            tvFatherTips.setCompoundDrawables(checked, null, null, null);
            frameYou.setBackgroundResource(R.drawable.shape_you_red_17);
            tvOther.setText(R.string.text_rival);
            ivHeart.setImageResource(R.drawable.icon_vs);
        }

        LogHelper.log("IdentitySelectionShow",
                "ifFirst", (isShownOnce() ? "firstin" : "UnFirstin"),
                "functionItem", TakePhotoActivity.getAnalyticsName(currentAction)
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_future_baby;
    }

    /**
     * Reads the action here as well as in readIntentExtras, so the static holds this intent's
     * value whichever of the two runs first.
     */
    @Override
    public void createPresenters(List<BasePresenter> m) {
        predictPresenter = new CoupleFacePresenter(this, false);
        m.add(predictPresenter);
        currentAction = getIntent().getStringExtra("EXTRA_ACTION");
    }

    /**
     * When true, landmark detection is skipped entirely and every bean is scaled through
     * computeScale.
     */
    private boolean useFixedScale;
    /**
     * Prefix joined onto the Pretake, Uploadphoto and report analytics event names.
     */
    private String eventPrefix;
    private String extraPathNoCircle;
    /**
     * Entrance tag sent with nearly every analytics event and passed to the report screens.
     */
    private String fromSource;

    /**
     * Overwrites the action, paths, source and flags from the given intent; onNewIntent calls it
     * for later intents and initViews for the first one.
     */
    private void readIntentExtras(Intent intent) {
        currentAction = intent.getStringExtra("EXTRA_ACTION");
        extraPath = intent.getStringExtra(EXTRA_PATH_KEY);
        extraPathNoCircle = intent.getStringExtra(EXTRA_PATH_NO_CIRCLE_KEY);
        fromSource = intent.getStringExtra("EXTRA_FROM");
        lockedFunction = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        if (!TextUtils.isEmpty(extraPath)) {
            hasFromSource = true;
        }
        groupPhoto = intent.getBooleanExtra("extra_group_photo", false);
        // The one-second delay gives onResume time to copy the new path into a slot, so the logged
        // photo count can include it.
        ThreadPool.postDelayed(() -> trackPretakeEvent(), 1000L);
        // The action extra must be present, since equals is called on it.
        if (currentAction.equals("ACTION_PREDICT_BABY_YOU")
                || currentAction.equals("ACTION_PREDICT_BABY_PARTNER")) {
            LogHelper.log("BabyPretakeSpouse",
                    "FunctionEntrance", fromSource
            );
        } else if (currentAction.equals("ACTION_BEAUTY_CONTEST_YOU")
                || currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            LogHelper.log("BeautyPretakeCompetitor",
                    "FunctionEntrance", fromSource
            );

        }
    }

    /**
     * Sends Pretake1 when neither photo path is set and Pretake2 when at least one is, e.g. self
     * set and partner empty gives "2".
     */
    private void trackPretakeEvent() {
        String num = "1";
        if (!TextUtils.isEmpty(selfPath) || !TextUtils.isEmpty(partnerPath)) {
            num = "2";
        }
        LogHelper.log(
                eventPrefix + "Pretake" + num,
                "FunctionEntrance", fromSource
        );
    }

    /**
     * Extras are read before setIntent, and later getIntent calls see the new intent only after
     * setIntent.
     */
    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        readIntentExtras(intent);
        setIntent(intent);
    }

    /**
     * Runs after every return to this screen, including the return from TakePhotoActivity with a
     * new path.
     */
    @Override
    public void onResume() {
        resumed = true;
        // The presenter has already delivered faces, so the report opens one second later through
        // onScanComplete2; super.onResume is still called before the early return.
        if (beansLoaded) {
            ThreadPool.postDelayed(() -> onScanComplete2(), 1000L);
            super.onResume();
            return;
        }
        // Copies the returned path into the slot named by the action suffix: the _YOU actions fill
        // self, the _PARTNER and _RIVAL actions fill partner.
        if (hasFromSource) {
            if ("ACTION_PREDICT_BABY_YOU".equals(currentAction)
                    || "ACTION_BEAUTY_CONTEST_YOU".equals(currentAction)) {
                selfPath = extraPath;
                selfPathNoCircle = extraPathNoCircle;
            } else if ("ACTION_PREDICT_BABY_PARTNER".equals(currentAction)
                    || "ACTION_BEAUTY_CONTEST_RIVAL".equals(currentAction)) {
                partnerPath = extraPath;
                partnerPathNoCircle = extraPathNoCircle;
            }
            loadAndShowPhotos();
            // A group photo needs only the self path; the two-photo layout needs both paths before
            // scanning starts.
            boolean readyForNext = (groupPhoto && !TextUtils.isEmpty(selfPath))
                    || (!TextUtils.isEmpty(selfPath) && !TextUtils.isEmpty(partnerPath));
            if (readyForNext) {
                switch (currentAction) {
                    case "ACTION_PREDICT_BABY_YOU":
                    case "ACTION_PREDICT_BABY_PARTNER":
                        // Normalizes to the partner form, which onScanComplete and bindFaceViews
                        // switch on.
                        currentAction = "ACTION_PREDICT_BABY_PARTNER";
                        // Both flows consume the same "BabyScanningShow" first-time key.
                        boolean firstInAll = AppPrefs.consumeFirstKey("BabyScanningShow");
                        LogHelper.log("BabyScanningShow",
                                "ifFirst", (firstInAll ? "firstin" : "UnFirstin"),
                                "functionItem", "FutureBaby",
                                "pageEntrance", fromSource
                        );
                        break;
                    case "ACTION_BEAUTY_CONTEST_YOU":
                    case "ACTION_BEAUTY_CONTEST_RIVAL":
                        // Normalizes to the rival form, which onScanComplete switches on to build
                        // the contest result.
                        currentAction = "ACTION_BEAUTY_CONTEST_RIVAL";
                        firstInAll = AppPrefs.consumeFirstKey("BabyScanningShow");
                        LogHelper.log("BeautyContestScanningShow",
                                "ifFirst", (firstInAll ? "firstin" : "UnFirstin"),
                                "functionItem", "beautycontest",
                                "pageEntrance", fromSource
                        );
                        break;
                    default:
                        break;
                }
                startScanning();
            }
        }
        hasFromSource = false;
        super.onResume();
    }

    /**
     * Returns early in group mode, where the guide views are not inflated; the guide background
     * must be an AnimationDrawable or the cast throws.
     */
    private void showOtherGuide() {
        if (ivOtherGuide == null) {
            return;
        }
        ivOtherGuide.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivOtherGuide.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    private void hideOtherGuide() {
        if (ivOtherGuide == null) {
            return;
        }
        ivOtherGuide.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivOtherGuide.getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    // Both guide views are inflated together, so the other guide's presence stands for this one's
    private void showFatherGuide() {
        if (ivOtherGuide == null) {
            return;
        }
        ivFatherGuide.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivFatherGuide.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * Stops the frame animation before hiding the view.
     */
    private void hideFatherGuide() {
        if (ivOtherGuide == null) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) ivFatherGuide.getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        ivFatherGuide.setVisibility(View.GONE);
    }

    /**
     * Decodes each no-circle photo, scales it to the scan view size, loads it with rounded corners
     * into its scan view, shows that slot's tip, hides its placeholder, and animates the guide on
     * the other slot while that slot is still empty. Any exception, such as a failed decode
     * leaving a null bitmap, is printed and swallowed, and the method returns true in every case.
     */
    private boolean loadAndShowPhotos() {
        try {
            if (!TextUtils.isEmpty(selfPathNoCircle)) {
                selfBitmap = BitmapLoader.loadBitmap(selfPathNoCircle);
                if (groupPhoto) {
                    // E.g. a 1136 px wide photo on a density-3 screen: dp2px(284) = 852, so the
                    // ratio is 852 / 1136 = 0.75.
                    scaleRatio = DensityUtil.dp2px(this, 284.0f) / (selfBitmap.getWidth() * 1.0f);
                } else {
                    scaleRatio = getResources().getDimension(R.dimen.scan_face_view_double_size) / (selfBitmap.getWidth() * 1.0f);
                }
                Bitmap scaledSelfBitmap = scaleBitmap(selfBitmap, scaleRatio);
                if (currentAction.equals("ACTION_BEAUTY_CONTEST_YOU") || currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    GlideApp.with(this)
                            .load(scaledSelfBitmap)
                            .apply(RequestOptions.bitmapTransform(new CircleTransform(DensityUtil.dp2px(17.0f))))
                            .into(faceScanYou);
                    faceScanYou.setVisibility(View.VISIBLE);
                    tvFatherTips.setText("你的照片");
                    layoutFatherTips.setVisibility(View.VISIBLE);
                } else {
                    if (!groupPhoto) {
                        GlideApp.with(this).load(scaledSelfBitmap).apply(RequestOptions.bitmapTransform(new CircleTransform(DensityUtil.dp2px(17.0f)))).into(faceScanYou);
                    } else {
                        // In group mode the rounded image is loaded from the file path itself, not
                        // from the scaled bitmap.
                        GlideApp.with(this).load(selfPathNoCircle).apply(RequestOptions.bitmapTransform(new CircleTransform(DensityUtil.dp2px(17.0f)))).into(faceScanYou);
                    }
                    faceScanYou.setVisibility(View.VISIBLE);
                    if (layoutFatherTips != null) {
                        layoutFatherTips.setVisibility(View.VISIBLE);
                    }
                }
                // Prompts for the partner photo only while it is missing.
                if (TextUtils.isEmpty(partnerPathNoCircle)) {
                    showOtherGuide();
                } else {
                    hideOtherGuide();
                }
                // INVISIBLE keeps the placeholder's space in the layout while the scan view shows
                // the photo.
                ivFather.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(partnerPathNoCircle)) {
                partnerBitmap = BitmapLoader.loadBitmap(partnerPathNoCircle);
                float ratio = getResources().getDimension(R.dimen.scan_face_view_double_size) / (partnerBitmap.getWidth() * 1.0f);
                // Decodes the partner file a second time to produce the scaled copy.
                Bitmap scaledOtherBitmap = scaleBitmap(BitmapLoader.loadBitmap(partnerPathNoCircle), ratio);
                if (currentAction.equals("ACTION_BEAUTY_CONTEST_YOU") || currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    GlideApp.with(this)
                            .load(scaledOtherBitmap)
                            .apply(RequestOptions.bitmapTransform(new CircleTransform(DensityUtil.dp2px(17.0f))))
                            .into(faceScanOther);
                    tvOtherTips.setText("对手的照片");
                    layoutOtherTips.setVisibility(View.VISIBLE);
                    faceScanOther.setVisibility(View.VISIBLE);
                } else {
                    GlideApp.with(this)
                            .load(scaledOtherBitmap)
                            .apply(RequestOptions.bitmapTransform(new CircleTransform(DensityUtil.dp2px(17.0f))))
                            .into(faceScanOther);
                    layoutOtherTips.setVisibility(View.VISIBLE);
                    faceScanOther.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(selfPathNoCircle)) {
                    showFatherGuide();
                } else {
                    hideFatherGuide();
                }
                ivOther.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies a uniform scale with filtering, e.g. a 1200x1600 bitmap at 0.5 becomes 600x800.
     */
    private Bitmap scaleBitmap(Bitmap source, float ratio) {
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * faceScanOther is null in group mode; the heart animates only in the baby flow.
     */
    private void startAnimations() {
        faceScanYou.startScanAnimation();
        if (faceScanOther != null) {
            faceScanOther.startScanAnimation();
        }
        if (currentAction.equals("ACTION_PREDICT_BABY_YOU")
                || currentAction.equals(
                "ACTION_PREDICT_BABY_PARTNER")) {
            startHeartAnimation();
        }
    }

    /**
     * Both flows pass both paths to startCouple, with partnerPath possibly null in group mode.
     * scanInProgress makes back and the back button show the quit dialog. An action matching
     * neither flow only starts the animations.
     */
    private void startScanning() {
        scanInProgress = true;
        startAnimations();
        if (currentAction.equals("ACTION_PREDICT_BABY_YOU")
                || currentAction.equals(
                "ACTION_PREDICT_BABY_PARTNER")) {
            predictPresenter.startCouple(
                    selfPath,
                    partnerPath);
            LogHelper.log("BabyScanning",
                    "FunctionEntrance", fromSource,
                    "PSItem", groupPhoto ? "Together" : "Single");
        } else if (currentAction.equals(
                "ACTION_BEAUTY_CONTEST_YOU")
                || currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")

        ) {
            predictPresenter.startCouple(
                    selfPath,
                    partnerPath);
            LogHelper.log("BeautyScanning",
                    "FunctionEntrance", fromSource
            );
        }

    }

    /**
     * Sets pendingState before detection so handleFaceList knows whose result arrives; does
     * nothing when useFixedScale is set.
     */
    private void detectFace(boolean self) {
        if (useFixedScale) {
            return;
        }
        if (self) {
            pendingState = STATE_DETECT_SELF;
            faceScanPresenter.detectSecondary(selfBitmap);
        } else {
            pendingState = STATE_DETECT_PARTNER;
            faceScanPresenter.detectSecondary(partnerBitmap);
        }
    }

    @Override
    public void onPrimaryResult(@NonNull List<FirebaseVisionFace> faceList) {
        Logger.d("visionsss:", "onDetectFaceSuccess");


    }

    @Override
    public void onPrimaryError(@NonNull Exception e) {
        Logger.d("visionsss:", "onDetectFaceFailure");
    }

    /**
     * Skipped under useFixedScale so detection results cannot overwrite the presenter's face data.
     */
    @Override
    public void onSecondaryResult(@NonNull List<FirebaseVisionFace> faceList) {
        Logger.d("visionsss:", "onDetectFaceLandmarkSuccess");
        if (useFixedScale) {
            return;
        }
        handleFaceList(faceList);
    }


    @Override
    public void onSecondaryError(@NonNull Exception e) {
        Logger.d("visionsss:", "onDetectFaceLandmarkFailure");
    }

    /**
     * Accepts exactly one face per photo; a null list, no face or several faces switch to ERROR
     * before any get(0) runs. Trace: SELF with one parsed face chains into detectFace(false) and
     * returns; the next result, now PARTNER, parses and moves to DONE, which binds both views. A
     * landmark parse returning null in either step also leads to ERROR.
     */
    private void handleFaceList(List<FirebaseVisionFace> faceList) {
        if (faceList == null || faceList.size() != 1) {
            pendingState = STATE_DETECT_ERROR;
        }
        if (pendingState == STATE_DETECT_SELF) {
            selfFaceBean = FaceResultParser.parseLandmarks(faceList.get(0));
            if (selfFaceBean != null) {
                detectFace(false);
                return;
            }
            pendingState = STATE_DETECT_ERROR;
        }
        if (pendingState == STATE_DETECT_PARTNER) {
            partnerFaceBean = FaceResultParser.parseLandmarks(faceList.get(0));
            if (partnerFaceBean == null) {
                pendingState = STATE_DETECT_ERROR;
            } else {
                pendingState = STATE_DETECT_DONE;
            }
        }
        if (pendingState == STATE_DETECT_ERROR) {
            // No dialog is shown on an activity that is already closing.
            if (isFinishing()) return;
            Logger.d(TAG, "deal detect face error.");

            // Passing true means retrying clears both photos rather than rescanning them.
            showDialog(true, R.string.detect_face_error, R.string.cancel, R.string.error_dialog_button_retry);
            return;
        }
        // Binds only in the single layout, where the partner scan view exists.
        if (pendingState == STATE_DETECT_DONE && partnerFaceBean != null && faceScanOther != null) {
            bindFaceViews();
        }
    }

    /**
     * Only the baby partner action binds the locally detected faces; every other action leaves the
     * views as they are.
     */
    private void bindFaceViews() {
        switch (currentAction) {
            case "ACTION_PREDICT_BABY_PARTNER":
                bindFaceView(selfFaceBean, faceScanYou);
                bindFaceView(partnerFaceBean, faceScanOther);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the baby report without a prediction result, with both no-circle paths, and finishes
     * so back does not return to this screen.
     */
    private void openReport(String dest) {
        ScanInfo info = new ScanInfo();
        info.setImgList(Arrays.asList(selfPathNoCircle, partnerPathNoCircle));
        FutureBabyReportActivity.start(this, null, info, babyInput, fromSource, eventPrefix, lockedFunction);
        finish();
    }


    /**
     * Index 1 is read only when the partner view exists, so group mode works with a single bean
     * while the two-photo layout needs two.
     */
    @Override
    public void showFaces(List<BaseFaceScanBean> list) {
        beansLoaded = true;
        faceBeans = list;
        FaceScanAnimView2 faceScanView = faceScanOther;
        if (faceScanView != null) {
            bindFaceView(faceBeans.get(1), faceScanView);
        }
        bindFaceView(faceBeans.get(0), faceScanYou);
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onFaceProgress(float progress) {

    }


    /**
     * Reached when the self scan view's animation finishes. The contest flow builds its result
     * from the two beans and opens the contest report. The baby flow shows the input dialog once;
     * after a continue event with input present it starts the prediction, whose result arrives in
     * showBabyResult. Other actions do nothing.
     */
    @Override
    public void onScanComplete() {
        stopHeartAnimation();
        if (quitDialogShowing) return;

        switch (currentAction) {
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                // Both beans must be BeautyContestFaceBean or the casts throw ClassCastException.
                BeautyContestResultBean fresh = FaceResultParser.buildBeautyResult(
                        (BeautyContestFaceBean) faceBeans.get(0),
                        (BeautyContestFaceBean) faceBeans.get(1)
                );
                List<String> imgList = new ArrayList<>();
                imgList.add(selfPathNoCircle);
                imgList.add(partnerPathNoCircle);
                BeautyContestReportActivity.start(this, fresh, new ScanInfo(imgList), fromSource, eventPrefix);
                finish();
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                restartHeartAnimation();
                if (!babyInfoPending) {
                    if (!continueRequested) {
                        showBabyInfoDialog();
                        break;
                    }
                    if (babyInput != null) {
                        scanInProgress = false;
                        predictPresenter.startBabyPrediction(babyInput);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called one second after a resume once faces are loaded, and after a confirmed quit. It does
     * nothing while paused or while the quit dialog is up. Otherwise it opens the matching report
     * without a result and finishes.
     */
    public void onScanComplete2() {
        beansLoaded = true;
        if (quitDialogShowing) return;
        if (!resumed) {
            return;
        }
        if (!currentAction.equals("ACTION_PREDICT_BABY_YOU") && !currentAction.equals("ACTION_PREDICT_BABY_PARTNER")) {
            List<String> imgList = new ArrayList<>();
            imgList.add(selfPathNoCircle);
            imgList.add(partnerPathNoCircle);
            BeautyContestReportActivity.start(this, null, new ScanInfo(imgList), fromSource, eventPrefix);
            finish();
        } else {
            ScanInfo info = new ScanInfo();
            if (groupPhoto) {
                // A group photo sends one image; otherwise both paths are sent, and an empty
                // partner slot becomes a null list entry.
                info.setImgList(Arrays.asList(selfPathNoCircle));
            } else {
                info.setImgList(Arrays.asList(selfPathNoCircle, partnerPathNoCircle));
            }
            FutureBabyReportActivity.start(this, null, info, babyInput, fromSource, eventPrefix, lockedFunction);
            finish();
        }
    }


    /**
     * Final step of a successful prediction; skipped while the quit dialog is showing so the
     * user's choice is not overtaken.
     */
    @Override
    public void showBabyResult(BabyPredictResultBean result) {
        if (quitDialogShowing) return;
        ScanInfo info = new ScanInfo();
        info.setImgList(Arrays.asList(selfPathNoCircle, partnerPathNoCircle));
        FutureBabyReportActivity.start(this, result, info, babyInput, fromSource, eventPrefix, lockedFunction);
        finish();
    }

    /**
     * Both branches set the same drawable, whose content must be an AnimationDrawable for the
     * cast; the handle is kept so stopHeartAnimation can halt it.
     */
    public void startHeartAnimation() {
        if (ivHeart == null) {
            return;
        }
        if (!currentAction.equals("ACTION_BEAUTY_CONTEST_YOU") && !currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            ivHeart.setImageResource(R.drawable.hart_progress_anim);
        } else {
            ivHeart.setImageResource(R.drawable.hart_progress_anim);
        }
        heartAnimation = (AnimationDrawable) ivHeart.getDrawable();
        heartAnimation.start();
    }

    /**
     * heartAnimation is null until the heart has started, as in group mode.
     */
    public void stopHeartAnimation() {
        if (heartAnimation != null) {
            heartAnimation.stop();
        }
    }

    public void restartHeartAnimation() {
        if (ivHeart == null) {
            return;
        }
        if (!currentAction.equals("ACTION_BEAUTY_CONTEST_YOU") && !currentAction.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            ivHeart.setImageResource(R.drawable.hart_progress_anim);
        } else {
            ivHeart.setImageResource(R.drawable.hart_progress_anim);
        }
        heartAnimation = (AnimationDrawable) ivHeart.getDrawable();
        heartAnimation.start();
    }

    private AnimationDrawable heartAnimation;
    private boolean babyInfoDialogShown;
    /**
     * True from showing the input dialog until it is cancelled or its input arrives; it blocks a
     * second dialog and holds off onScanComplete's baby branch.
     */
    private boolean babyInfoPending;

    /**
     * Also refuses while the quit dialog is up. The show call is paired with the VdsAgent call for
     * analytics instrumentation.
     */
    public void showBabyInfoDialog() {
        if (babyInfoPending || quitDialogShowing) return;
        restartHeartAnimation();
        BabyInfoDialog dialog = new BabyInfoDialog();
        Bundle args = new Bundle();
        args.putString("EXTRA_FROM", fromSource);
        dialog.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, "BabyInfoDialog");
        VdsAgent.showDialogFragment(dialog, fragmentManager, "BabyInfoDialog");
        babyInfoPending = true;
        LogHelper.log("BabySexPopup",
                "FunctionEntrance", fromSource);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REPORT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The dialog reports cancellation as this plain string event; clearing babyInfoPending lets
     * the dialog be shown again after the quit prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogDealBack(String back) {
        if (TextUtils.equals(back, "babyInfoInputDialogCancel")) {
            babyInfoPending = false;
            showQuitDialog();
        }
    }


    /**
     * Null input is ignored. In the baby flow a ready presenter starts the prediction and its
     * result comes back through showBabyResult; otherwise the report opens without a result. A
     * beauty contest action only stores the input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInputInfoFinish(BabyInputBean inputBean) {
        if (inputBean == null) return;
        babyInput = inputBean;
        babyInfoPending = false;
        scanInProgress = false;
        if (currentAction.equals("ACTION_PREDICT_BABY_YOU")
                || currentAction.equals(
                "ACTION_PREDICT_BABY_PARTNER")) {
            if (predictPresenter.isReady()) {
                predictPresenter.startBabyPrediction(inputBean);
            } else {
                openReport(ACTION_BABY_CONTINUE);
                return;
            }
        }
    }

    /**
     * Sets the flag before rescanning, so the next onScanComplete starts the prediction instead of
     * reopening the input dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyContinueEvent(BabyContinueEvent event) {
        continueRequested = true;
        startScanning();
    }

    /**
     * The hardware back and the on-screen back button share the same quit flow.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * During a scan a confirm dialog appears and quitDialogShowing holds off the report launches;
     * otherwise the user goes straight to MainActivity. The tip text differs between the baby and
     * contest flows.
     */
    public void showQuitDialog() {
        if (scanInProgress) {

            int tipRes = !(currentAction.equals("ACTION_PREDICT_BABY_PARTNER") || currentAction.equals("ACTION_PREDICT_BABY_YOU")) ? R.string.quit_scanning : R.string.quit_scanning_baby_you;
            quitDialogShowing = true;
            FaceErrorDialog.newInstance(this, tipRes, R.string.no, R.string.yes, () -> onQuitCancel(), () -> onQuitConfirm());
            LogHelper.log("BabyScanningQuitPopupShow",
                    "functionItem", TakePhotoActivity.getAnalyticsName(currentAction),
                    "pageEntrance", fromSource
            );
        } else {
            MainActivity.start(this);
        }
    }

    /**
     * Callback for the dialog's first, "no" labelled, button: clears the flag and opens
     * MainActivity.
     */
    private void onQuitCancel() {
        quitDialogShowing = false;
        MainActivity.start(this);
        LogHelper.log("BabyScanningQuitPopupCancel",
                "functionItem", TakePhotoActivity.getAnalyticsName(currentAction),
                "pageEntrance", fromSource
        );

    }

    /**
     * Callback for the "yes" button: if faces are already loaded the report opens now; otherwise
     * the scan callbacks, no longer held off, open it when they arrive.
     */
    private void onQuitConfirm() {
        quitDialogShowing = false;
        if (beansLoaded) {
            onScanComplete2();
        }
        LogHelper.log("BabyScanningQuitPopupConfirm",
                "functionItem", TakePhotoActivity.getAnalyticsName(currentAction),
                "pageEntrance", fromSource
        );
    }

    /**
     * Resets the action to the self-slot form before launching the camera, so onResume assigns the
     * returned path to the self slot.
     */
    void goToUploadYou() {
        switch (currentAction) {
            case "ACTION_PREDICT_BABY_PARTNER":
            case "ACTION_PREDICT_BABY_YOU":
                currentAction = "ACTION_PREDICT_BABY_YOU";
                TakePhotoActivity.startWithLock(this, "ACTION_PREDICT_BABY_YOU", fromSource, lockedFunction);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_BEAUTY_CONTEST_YOU":
                currentAction = "ACTION_BEAUTY_CONTEST_YOU";
                TakePhotoActivity.startWithLock(this, "ACTION_BEAUTY_CONTEST_YOU", fromSource, lockedFunction);
                break;
            default:
                break;
        }
        LogHelper.log(eventPrefix + "Uploadphoto", "FunctionEntrance", fromSource);
        reportUploadChoice();
    }

    /**
     * Sends Choose1 while no photo is set and Choose2 once either path exists, each with its own
     * first-time key.
     */
    private void reportUploadChoice() {
        String event = "IdentitySelectionChoose1";
        if (!TextUtils.isEmpty(selfPath) || !TextUtils.isEmpty(partnerPath)) {
            event = "IdentitySelectionChoose2";
        }
        LogHelper.log(event,
                "ifFirst", (AppPrefs.consumeFirstKey(event) ? "firstin" : "UnFirstin"),
                "functionItem", TakePhotoActivity.getAnalyticsName(currentAction),
                "pageEntrance", fromSource
        );
    }

    /**
     * Resets the action to the partner or rival form before launching the camera, so onResume
     * assigns the returned path to the second slot.
     */
    void goToUploadPartner() {
        switch (currentAction) {
            case "ACTION_PREDICT_BABY_PARTNER":
            case "ACTION_PREDICT_BABY_YOU":
                currentAction = "ACTION_PREDICT_BABY_PARTNER";
                LogHelper.log("BabyUploadSpouse", "FunctionEntrance", fromSource);
                TakePhotoActivity.startWithLock(this, "ACTION_PREDICT_BABY_PARTNER", fromSource, lockedFunction);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_BEAUTY_CONTEST_YOU":
                currentAction = "ACTION_BEAUTY_CONTEST_RIVAL";
                LogHelper.log("BeautyUploadCompetitor", "FunctionEntrance", fromSource);
                TakePhotoActivity.startWithLock(this, "ACTION_BEAUTY_CONTEST_RIVAL", fromSource, lockedFunction);
                break;
            default:
                break;
        }
        LogHelper.log(eventPrefix + "Uploadphoto", "FunctionEntrance", fromSource);
        reportUploadChoice();
    }

    /**
     * The two frames exist only in the single layout; in group mode only the back button can reach
     * this.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id != R.id.btn_back) {
            switch (id) {
                case R.id.frame_other:
                    goToUploadPartner();
                    break;
                case R.id.frame_you:
                    goToUploadYou();
                    break;
                default:
                    break;
            }
        } else {
            showQuitDialog();
        }
    }

    @Override
    public void checkNetwork() {
    }

    /** Nothing is kept here to clear; the presenter does not ask for it. */
    @Override
    public void clearResult() {
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void onFaceViewsHidden() {

    }

    private void onPreviewShown() {

    }

    /**
     * Null checks cover views that are missing in the current layout, such as faceScanOther in
     * group mode.
     */
    private void stopFaceAnimations() {
        if (faceScanYou != null) {
            faceScanYou.stopScanAnimation();
        }
        if (faceScanOther != null) {
            faceScanOther.stopScanAnimation();
        }
    }
}
