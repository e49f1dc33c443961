/*
 * Runs a camera screen that takes or picks a photo for one of many photo features, chosen by the
 * action string in the launching intent, and then hands the image to the matching result screen.
 * The static start helpers pack the extras, and readIntentExtras copies them into fields that the
 * title, the layout, the gallery and the editor routing all branch on. initViews sizes the face
 * frame and then waits for the main looper to go idle before opening the camera. onResume and
 * onPause restart and stop the preview and register and unregister a light sensor that fades a
 * low-light tip in and out. A shutter tap sends the picture bytes to ClipImagePresenter, whose
 * showUrl callback opens the editor. A gallery pick comes back through onActivityResult, and every
 * exit route finishes this activity.
 */
package com.components;

import defaultpackage.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.base.utils.Accelerometer;
import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import defaultpackage.AppContextHolder;
import defaultpackage.AppPrefs;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapLoader;
import defaultpackage.BitmapUtils;
import defaultpackage.ClipImagePresenter;
import defaultpackage.DensityUtil;
import defaultpackage.LogHelper;
import defaultpackage.MediaItem2;
import defaultpackage.PermissionEvent;
import defaultpackage.PermissionHelper;
import defaultpackage.PreferenceStore;
import defaultpackage.StoragePaths;
import defaultpackage.ToastUtils;
import defaultpackage.UploadContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TakePhotoActivity extends BaseActivity implements UploadContract.UploadView {

    /**
     * Intent key for the feature action; nearly every branch below compares against the action
     * constants that follow. start2 and startWithCamera store TAKE_PHOTO_ACTION here whenever
     * fromCamera is true.
     */
    public final static String ACTION_EXTRA = "EXTRA_ACTION";

    // action type
    public final static String TAKE_PHOTO_ACTION = "ACTION_TAKE_PHOTO";
    public final static String AGE_CAMERA_ACTION = "ACTION_AGE_CAMERA";
    public final static String PHOTO_FIX_ACTION = "ACTION_PHOTO_FIX";
    public final static String PREDICT_BABY_YOU_ACTION = "ACTION_PREDICT_BABY_YOU";
    public final static String PREDICT_BABY_PARTNER_ACTION = "ACTION_PREDICT_BABY_PARTNER";
    public final static String BEAUTY_CONTEST_YOU_ACTION = "ACTION_BEAUTY_CONTEST_YOU";
    public final static String BEAUTY_CONTEST_RIVAL_ACTION = "ACTION_BEAUTY_CONTEST_RIVAL";
    public final static String GENDER_SWITCH_ACTION = "ACTION_GENDER_SWITCH";
    public final static String REJUVENATION_SHUTTER_ACTION = "ACTION_REJUVENATION_SHUTTER";
    public final static String CHANGE_CLOTHING_ACTION = "ACTION_CHANGE_CLOTHING";
    public final static String EXOTIC_BLEND_ACTION = "ACTION_EXOTIC_BLEND";
    public final static String HAIR_STYLE_ACTION = "ACTION_HAIR_STYLE";
    public final static String PREVIOUS_LIFE_ACTION = "ACTION_PREVIOUS_LIFE";
    public final static String ANIMAL_FACE_ACTION = "ACTION_ANIMAL_FACE";
    public final static String ANIMAL_PREDICT_ACTION = "ACTION_ANIMAL_PREDICT";
    public final static String AGING_SCANNER_ACTION = "ACTION_AGING_SCANNER";
    public final static String AI_CARTOON_ACTION = "ACTION_AI_CARTOON";
    public final static String FACE_SCORE_ACTION = "ACTION_FACE_SCORE";
    public final static String ETHNIC_ACTION = "ACTION_ETHNIC";
    public final static String DAILY_FACE_ACTION = "ACTION_DAILY_FACE";
    public final static String FROM_EXTRA = "EXTRA_FROM";
    public final static String OUTPUT_PATH_YOU_EXTRA = "EXTRA_OUTPUTPATH_YOU";
    public final static String OUTPUT_PATH_NON_CIRCLE_EXTRA = "EXTRA_OUTPUTPATH_YOU_NON_CIRCLE";
    public final static String PREDICT_FUTURE_ACTION = "ACTION_PREDICT_FUTURE";
    public static final String ACTION_YOUTH = "ACTION_YOUTH";
    public static final String MATTING_ACTION = "ACTION_MATTING";
    public static final String FROM_HOMEPAGE_EXTRA = "EXTRA_FROM_HOMEPAGE";


    public final static float FACE_ASPECT_RATIO_SMALL = 0.53f;
    /**
     * Used in adjustLayout as a width fraction, not a height. The frame is 0.75 of the screen
     * width, and the preview is screen width / 0.75 tall, so it is 3:4. On a 1080 px wide screen
     * that gives an 810 px frame and a 1440 px preview.
     */
    public final static float FACE_SCAN_HEIGHT_RATIO = 0.75f;

    // prefix
    public static final String STATISTIC_PREFIX_EXTRA = "EXTRA_STATISTIC_PREFIX";
    public static final String FROM_CAMERA_EXTRA = "EXTRA_FROM_CAMERA";
    public static final String DISABLE_RETAIN_DIALOG_EXTRA = "EXTRA_DISABLE_RETAIN_DIALOG";

    // req code
    public final static int REQUEST_CODE_SELECT_PARTNER = 0x79;
    public final static int REQUEST_CODE_SELECT_DEFAULT = 0x78;

    /**
     * All five codes give the same tip text in getNoFaceTip; initViews asks for code 11.
     */
    private final static int NO_FACE_TIP_CODE_11 = 11;
    private final static int NO_FACE_TIP_CODE_12 = 12;
    private final static int NO_FACE_TIP_CODE_13 = 13;
    private final static int NO_FACE_TIP_CODE_14 = 14;
    private final static int NO_FACE_TIP_CODE_15 = 15;

    /**
     * Minimum gap between accepted camera-switch taps, checked against lastCaptureTime in
     * onViewClick.
     */
    public final static long CAPTURE_DEBOUNCE_MS = 500;


    /**
     * Boolean passed on unchanged to every screen opened from here (editor, scanning, gallery).
     */
    public final static String LOCK_FUN_EXTRA = "EXTRA_LOCK_FUN";

    public final static String LOG_TAG = "TakePhotoActivity";


    @BindView(R.id.container_group)
    View containerGroup;
    @BindView(R.id.container_line)
    View containerLine;
    @BindView(R.id.view_group_line)
    View groupLine;
    @BindView(R.id.icon_back)
    ImageView mBtnBack;
    @BindView(R.id.icon_flash)
    ImageView mBtnFlash;
    @BindView(R.id.icon_gallery)
    com.ixrotec.scanning.template.widget.RoundSketchImageView mBtnGallery;
    @BindView(R.id.icon_reverse_camera)
    ImageView mBtnReverseCamera;
    @BindView(R.id.icon_take_photo)
    ImageView mBtnTakePhoto;
    @BindView(R.id.camera_preview)
    CameraPreview mCameraPreview;
    @BindView(R.id.face_dashed_cross)
    ImageView mDashedCross;
    @BindView(R.id.light_tip)
    TextView mFrameLightTip;
    @BindView(R.id.layout_camera_option)
    RelativeLayout mLayoutCameraOption;
    @BindView(R.id.layout_face_scan)
    RelativeLayout mLayoutFaceScan;
    @BindView(R.id.layout_face_scan_left)
    RelativeLayout mLayoutFaceScanLeft;
    @BindView(R.id.layout_face_scan_right)
    RelativeLayout mLayoutFaceScanRight;
    @BindView(R.id.layout_face_scan_top)
    RelativeLayout mLayoutFaceScanTop;
    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.face_mask_view)
    ImageView mMaskView;
    @BindView(R.id.pure_mask)
    View mPureMask;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.user_txt)
    TextView mTvUserTxt;
    @BindView(R.id.view_single_line)
    View singleLine;
    @BindView(R.id.layout_top_panel)
    View topPannel;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_single)
    TextView tvSigle;

    // 要执行的操作
    private String action;
    // 来源页面
    private String fromPage;
    /**
     * Created in createPresenters; pictureCallback depends on it being set before the first
     * shutter tap.
     */
    private ClipImagePresenter presenter;

    /**
     * Set at the end of initViews and cleared by the idle handler that opens the camera. While it
     * is set, onResume does not start the preview, so the preview never starts before the camera
     * is opened.
     */
    private boolean setupDone;
    /**
     * Picks which analytics events the back and gallery taps log, and is passed to
     * FutureBabyActivity; only showSingleMode, showGroupMode and initViews change it.
     */
    private boolean isGroupMode;

    /**
     * Face frame in screen pixels, rebuilt by updateFaceRect from the sizes adjustLayout computes.
     */
    private Rect faceRect;

    /**
     * Pixel sizes of the face frame and of the band above it, written by adjustLayout before
     * updateFaceRect reads them.
     */
    private int faceScanWidth, faceScanHeight, faceScanTopHeight;

    private Accelerometer accelerometer;

    private String outputPath;
    private String outputPathNonCircle;
    private boolean fromCamera;
    /**
     * Holds the time of the last accepted camera switch, not of a capture; it is updated only when
     * a switch goes through.
     */
    private long lastCaptureTime;
    private String statisticPrefix;
    private boolean disableRetainDialog;
    /**
     * Both fade animators are created again on each onResume, driven by updateLightTip and
     * cancelled in onDestroy.
     */
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    /**
     * Takes the picture bytes from CameraPreview.takePicture and passes them, with whether the
     * front camera was in use, to the presenter. The result comes back later through showUrl.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            presenter.upload(data, mCameraPreview.isFrontCamera());
        }
    };
    private SensorManager sensorManager;
    /**
     * For TYPE_LIGHT, values[0] is the light level in lux. Below 40 the tip fades in: a reading of
     * 25 gives true, a reading of 120 gives false and fades it out.
     */
    public SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                float eventValue = event.values[0];
                updateLightTip(eventValue < 40);
            }
        }
    };
    /**
     * These colours are set only for the two baby prediction actions in initViews, and only
     * showSingleMode and showGroupMode read them.
     */
    private int selectedColor;
    private int unselectedTextColor;
    private int unselectedLineColor;


    /**
     * When fromCamera is true the action is replaced by TAKE_PHOTO_ACTION. The statistic prefix is
     * the caller's argument, not one derived by getStatisticPrefix.
     */
    public static void start2(Activity activity, String action, boolean fromCamera, String from, boolean disableRetainDialog, String statisticPrefix, boolean lock) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(ACTION_EXTRA, fromCamera ? TAKE_PHOTO_ACTION : action);
        intent.putExtra(FROM_CAMERA_EXTRA, fromCamera);
        intent.putExtra(FROM_EXTRA, from);
        intent.putExtra(DISABLE_RETAIN_DIALOG_EXTRA, disableRetainDialog);
        intent.putExtra(STATISTIC_PREFIX_EXTRA, statisticPrefix);
        intent.putExtra(LOCK_FUN_EXTRA, lock);
        activity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of this screen in
     * the task. When that instance gets the intent, onNewIntent reloads the fields.
     */
    public static void startWithFrom(Activity activity, String action, String from) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(ACTION_EXTRA, action);
        intent.putExtra(FROM_EXTRA, from);
        intent.putExtra(STATISTIC_PREFIX_EXTRA, getStatisticPrefix(action));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Like startWithFrom but accepts any Context, adds the lock flag and sets no launch flags.
     */
    public static void startWithLock(Context context, String action, String from, boolean lock) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra(ACTION_EXTRA, action);
        intent.putExtra(FROM_EXTRA, from);
        intent.putExtra(LOCK_FUN_EXTRA, lock);
        intent.putExtra(STATISTIC_PREFIX_EXTRA, getStatisticPrefix(action));
        context.startActivity(intent);
    }

    /**
     * For AI cartoon or matting, a true isPushFunction makes readIntentExtras open the gallery at
     * once and finish this screen.
     */
    public static void startWithHomepage(Context context, String action, String from, boolean lock, boolean isPushFunction) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra(ACTION_EXTRA, action);
        intent.putExtra(FROM_EXTRA, from);
        intent.putExtra(LOCK_FUN_EXTRA, lock);
        intent.putExtra(FROM_HOMEPAGE_EXTRA, isPushFunction);
        intent.putExtra(STATISTIC_PREFIX_EXTRA, getStatisticPrefix(action));
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity, and starting an
     * activity from a non-activity context requires a new task. The source page is fixed to
     * "notification".
     */
    public static void startFromNotification(Context context, String action) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra(ACTION_EXTRA, action);
        intent.putExtra(FROM_EXTRA, "notification");
        intent.putExtra(STATISTIC_PREFIX_EXTRA, getStatisticPrefix(action));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * The stored action may become TAKE_PHOTO_ACTION, but the prefix is still derived from the
     * action that was passed in. Example: AGE_CAMERA_ACTION with fromCamera gives the prefix
     * "Aging".
     */
    public static void startWithCamera(Activity activity, String action, boolean fromCamera, String from) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(ACTION_EXTRA, fromCamera ? TAKE_PHOTO_ACTION : action);
        intent.putExtra(FROM_CAMERA_EXTRA, fromCamera);
        intent.putExtra(FROM_EXTRA, from);
        intent.putExtra(STATISTIC_PREFIX_EXTRA, getStatisticPrefix(action));
        activity.startActivity(intent);
    }

    /**
     * The index travels as "extra_index"; openEditor passes it to MattingEditActivity and
     * openGallery to PhotoSelectActivity, defaulting to 0.
     */
    public static void startMatting(Context context, int index, String from, boolean lock, boolean isPushFunction) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra(ACTION_EXTRA, MATTING_ACTION);
        intent.putExtra(FROM_EXTRA, from);
        intent.putExtra(STATISTIC_PREFIX_EXTRA, getStatisticPrefix(MATTING_ACTION));
        intent.putExtra("extra_index", index);
        intent.putExtra(LOCK_FUN_EXTRA, lock);
        intent.putExtra(FROM_HOMEPAGE_EXTRA, isPushFunction);
        context.startActivity(intent);
    }

    /**
     * A fade starts only when alpha sits exactly at the opposite end, 0 for a fade-in and 1 for a
     * fade-out. A sensor event that arrives mid-fade is therefore ignored, and a repeated reading
     * on the same side does not restart the animation.
     */
    private void updateLightTip(boolean b) {
        if (b) {
            if (mFrameLightTip.getAlpha() == 0F) {
                fadeInAnimator.setRepeatCount(0);
                fadeInAnimator.setDuration(800);
                fadeInAnimator.start();
            }
        } else {
            if (mFrameLightTip.getAlpha() == 1F) {
                fadeOutAnimator.setRepeatCount(0);
                fadeOutAnimator.setDuration(800);
                fadeOutAnimator.start();
            }
        }
    }


    /**
     * Registers the presenter of this activity.
     *
     * @param tasks The list the presenter is added to.
     */
    @Override
    public void createPresenters(List<BasePresenter> tasks) {
        // Assigning the field here matters because pictureCallback and the upload flow call this
        // presenter directly.
        presenter = new ClipImagePresenter(this);
        tasks.add(presenter);
    }

    /**
     * Initializes views with initial data.
     */
    @Override
    public void initViews() {
        // Must run first: the title, the tabs, hideFaceViews and the analytics below all read the
        // action and fromPage it fills in.
        readIntentExtras();
        // Both baby actions get the dark top panel and tab colours, but only the "you" action
        // makes the single/group tabs visible.
        if (TextUtils.equals(action, PREDICT_BABY_YOU_ACTION) || TextUtils.equals(action, PREDICT_BABY_PARTNER_ACTION)) {
            if (TextUtils.equals(action, PREDICT_BABY_YOU_ACTION)) {
                containerGroup.setVisibility(View.VISIBLE);
                containerLine.setVisibility(View.VISIBLE);
            }
            topPannel.setBackgroundColor(getResources().getColor(R.color.bg_camera_color));
            selectedColor = Color.parseColor("#FF3201");
            unselectedTextColor = Color.WHITE;
            unselectedLineColor = getResources().getColor(R.color.bg_camera_color);
            isGroupMode = false;
        }
        adjustLayout();
        accelerometer = new Accelerometer(this);
        accelerometer.start();
        // The tip is shown for every action at first; hideFaceViews may hide it again straight
        // after for some actions.
        String msg = getNoFaceTip(NO_FACE_TIP_CODE_11);
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(msg);
        // Starting at alpha 0 lets the first dark reading match updateLightTip's alpha == 0 check
        // and fade the tip in.
        mFrameLightTip.setAlpha(0);
        hideFaceViews();
        LogHelper.log(statisticPrefix + "TakePhoto", "FunctionEntrance", fromPage);
        setupDone = true;

        // The idle handler runs once the main queue has no pending messages. Returning false
        // removes it, so the camera is opened only once this way.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // 主线程空闲时再打开相机
                mCameraPreview.openCamera();
                // Clearing the flag lets later onResume calls restart the preview after a pause.
                setupDone = false;
                playTipAnimation();

                // Decoding the gallery thumbnail here keeps the file reading behind the camera
                // open on the same idle turn.
                loadGalleryThumbnail();
                return false;
            }
        });
    }

    /**
     * Without storage permission it shows the stock icon with square corners. Otherwise it decodes
     * the first image BitmapLoader returns, applies its EXIF rotation and crops a centred square
     * of side min(width, height). A 4000×3000 photo becomes 3000×3000. OPTIONS_RECYCLE_INPUT
     * recycles the rotated source bitmap.
     */
    private void loadGalleryThumbnail() {
        if (PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mBtnGallery.setRadius(0);
            mBtnGallery.setImageResource(R.drawable.ic_gallery);
        } else {
            ArrayList<MediaItem2> mediaItems = BitmapLoader.getImagesInFolder(AppContextHolder.getContext(), "");
            if (mediaItems.size() > 0) {
                Bitmap thumb = BitmapFactory.decodeFile(mediaItems.get(0).getName());
                // A file that cannot be decoded leaves the gallery button as it was.
                if (thumb == null) {
                    return;
                }
                int orientation = BitmapUtils.readExifRotation(mediaItems.get(0).getName());
                if (orientation != 0) {
                    thumb = BitmapUtils.rotateBitmap(thumb, orientation);
                }
                Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(thumb, Math.min(thumb.getWidth(), thumb.getHeight()),
                        Math.min(thumb.getWidth(), thumb.getHeight()), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                mBtnGallery.setImageBitmap(ThumbImage);
            }
        }
    }

    /**
     * Example on a 1080×2340 px screen at 3 px per dp: the frame is 810 px wide and 1012 px tall
     * (810 / 0.8). The top band is (2340 − 771 − 1012) × 0.5 + 195 = 473 px.
     */
    private void adjustLayout() {

        faceScanWidth = (int) (DensityUtil.getScreenWidth() * FACE_SCAN_HEIGHT_RATIO);
        faceScanHeight = (int) (faceScanWidth / 0.8f);

        ViewGroup.LayoutParams faceScanParams = mLayoutFaceScan.getLayoutParams();
        faceScanParams.height = faceScanHeight;
        mLayoutFaceScan.setLayoutParams(faceScanParams);

        ViewGroup.LayoutParams maskParam = mMaskView.getLayoutParams();
        maskParam.width = faceScanWidth;
        maskParam.height = faceScanHeight;
        mMaskView.setLayoutParams(maskParam);

        ViewGroup.LayoutParams faceScanTopParams = mLayoutFaceScanTop.getLayoutParams();
        faceScanTopHeight = (int) (
                (DensityUtil.getScreenHeight() - DensityUtil.dpToPx(257) - faceScanHeight) * 0.5f
        ) + DensityUtil.dpToPx(65);

        faceScanTopParams.height = faceScanTopHeight;
        mLayoutFaceScanTop.setLayoutParams(faceScanTopParams);

        int titleHeight = DensityUtil.dpToPx(76);
        // The tab row is moved only when the top band is taller than 95 dp (19 + 76); otherwise it
        // keeps its layout margin.
        if (DensityUtil.dpToPx(19 + 76) < faceScanTopHeight) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerGroup.getLayoutParams();
            int leftHeight = faceScanTopHeight - titleHeight;
            params.topMargin = DensityUtil.pxToDp(leftHeight) + 1 + 8;
            containerGroup.setLayoutParams(params);
        }
        // The preview gets the full screen width and a 3:4 height, so 1080 px wide gives 1440 px
        // tall.
        int realHeight = (int) (DensityUtil.getScreenWidth() / FACE_SCAN_HEIGHT_RATIO);
        ViewGroup.LayoutParams layoutParams = mCameraPreview.getLayoutParams();
        layoutParams.height = realHeight;
        layoutParams.width = DensityUtil.getScreenWidth();
        mCameraPreview.setLayoutParams(layoutParams);

        updateFaceRect();
    }

    /**
     * Centres the frame horizontally and moves it down by the status bar height. With width 1080,
     * frame 810, top band 473 and a 72 px status bar, this gives left 135, top 545, right 945 and
     * bottom 1557.
     */
    private void updateFaceRect() {
        faceRect = new Rect();
        int l = (int) (DensityUtil.getScreenWidth() / 2.0f - faceScanWidth / 2.0f);
        int t = faceScanTopHeight + DensityUtil.getStatusBarHeight();
        int r = l + faceScanWidth;
        int b = t + faceScanHeight;
        faceRect.set(l, t, r, b);
    }

    /**
     * For these five actions the face frame, side panels, mask and tip are hidden. The frame uses
     * INVISIBLE rather than GONE so it keeps its space and the views placed relative to it stay
     * where they are.
     */
    private void hideFaceViews() {
        switch (action) {
            case HAIR_STYLE_ACTION:
            case AGING_SCANNER_ACTION:
            case AI_CARTOON_ACTION:
            case MATTING_ACTION:
            case PHOTO_FIX_ACTION:
                mLayoutFaceScan.setVisibility(View.INVISIBLE);
                mPureMask.setVisibility(View.GONE);
                mLayoutFaceScanLeft.setVisibility(View.GONE);
                mLayoutFaceScanRight.setVisibility(View.GONE);
                mTvTip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 播放提示文本动画
     */
    private void playTipAnimation() {
        // Without camera permission nothing plays. onRequestPermissionsResult calls this again
        // once permission is granted.
        if (PermissionHelper.isPermissionMissing(Manifest.permission.CAMERA)) {
            return;
        }
        // The preference flag is set before the animation starts, so the blink plays at most once
        // for as long as that preference is kept.
        if (!PreferenceStore.getInstance().getBoolean("sp_has_play_tip_anim", false)) {
            PreferenceStore.getInstance().putBoolean("sp_has_play_tip_anim", true);
            // Ten runs of 300 ms with REVERSE (the first plus nine repeats) blink the tip for
            // about 3 s after a 100 ms delay. After an even number of runs it ends back at alpha
            // 1.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTvTip, "alpha", 1f, 0f);
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.setRepeatCount(9);
            objectAnimator.setDuration(300);
            objectAnimator.setStartDelay(100);
            objectAnimator.start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_photo;
    }


    @Override
    public void initData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an action delivered through onNewIntent gets its title here.
        updateTitle();
        // setupDone is still true on the first resume, so this branch is skipped there and the
        // idle handler opens the camera instead. On later resumes it restarts a preview that
        // onPause stopped.
        if (!setupDone && mCameraPreview != null && mCameraPreview.isCameraOpened() && !mCameraPreview.isPreviewing()) {
            mCameraPreview.startPreview();
        }

        resetFlashIcon();
        checkCameraPermission();

        // A new pair of animators is made on each resume, and updateLightTip always uses the
        // latest pair.
        fadeInAnimator = ObjectAnimator.ofFloat(mFrameLightTip, "alpha", 0f, 1f);
        fadeOutAnimator = ObjectAnimator.ofFloat(mFrameLightTip, "alpha", 1f, 0f);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            // Devices without a light sensor register nothing, and the low-light tip simply stays
            // hidden.
            sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Runs on every resume, not just once at creation.
        prepareDirectory();
    }

    /**
     * Only the front camera forces the off icon; with the rear camera the icon is left as the last
     * toggle set it.
     */
    private void resetFlashIcon() {
        if (null != mCameraPreview) {
            if (mCameraPreview.isFrontCamera()) {
                mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
            }
        }
    }


    /**
     * Stops the preview and the light listener, mirroring what onResume starts.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mCameraPreview != null && mCameraPreview.isPreviewing()) {
            mCameraPreview.stopPreview();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }


    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent is needed because openEditor and openGallery read extras straight from
        // getIntent(). initViews is not run again, so the layout and tab colours from the first
        // launch stay.
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the back icon, including exitToHome and the close
        // analytics event.
        onViewClick(mBtnBack);
    }


    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).
                statusBarDarkFont(true).
                init();
    }


    @OnClick({R.id.icon_back, R.id.camera_preview, R.id.icon_take_photo, R.id.icon_flash,
            R.id.icon_reverse_camera, R.id.icon_gallery, R.id.tv_group, R.id.tv_single})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // The close event uses the group or single name. Its "firstin" or "UnFirstin" value
            // comes from AppPrefs.consumeFirstKey for that event name.
            case R.id.icon_back:
                exitToHome();
                if (isGroupMode) {
                    LogHelper.log("AllShootClose", "ifFirst",
                            AppPrefs.consumeFirstKey("AllShootClose") ? "firstin" : "UnFirstin", "functionItem", getAnalyticsName(action));
                } else {
                    LogHelper.log("SingleShootClose", "ifFirst",
                            AppPrefs.consumeFirstKey("SingleShootClose") ? "firstin" : "UnFirstin", "functionItem", getAnalyticsName(action));
                }
                break;
            // Focus is requested only while previewing, so taps before the camera opens do
            // nothing.
            case R.id.camera_preview:
                if (null != mCameraPreview) {
                    if (mCameraPreview.isPreviewing()) {
                        mCameraPreview.focus();
                    }
                }
                break;
            case R.id.icon_gallery:
                openGallery();
                trackGalleryClick();
                break;
            // The capture result arrives later in pictureCallback, not here.
            case R.id.icon_take_photo:
                mCameraPreview.takePicture(pictureCallback);
                trackTakePhotoClick();
                break;
            case R.id.icon_flash:
                // The front camera shows a toast and returns before break; for the rear camera,
                // toggleFlash's return value picks the icon.
                if (mCameraPreview.isFrontCamera()) {
                    Toast toast = Toast.makeText(this, "前置摄像头没有闪光模式", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                } else {
                    if (mCameraPreview.toggleFlash()) {
                        mBtnFlash.setImageResource(R.drawable.ic_camera_flash_on);
                    } else {
                        mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
                    }
                }

                break;
            case R.id.icon_reverse_camera:
                // Debounce example: with an accepted switch at t = 1000 ms, a tap at 1300 is
                // ignored (300 < 500) and one at 1600 goes through (600). Ignored taps do not move
                // lastCaptureTime.
                long now = System.currentTimeMillis();
                if (now - lastCaptureTime < CAPTURE_DEBOUNCE_MS) {
                    return;
                }
                mCameraPreview.switchCamera();
                lastCaptureTime = now;
                // Switching to the front camera forces the flash icon to off, matching the
                // front-camera rule in the flash case.
                if (mCameraPreview.isFrontCamera()) {
                    mBtnFlash.setImageResource(R.drawable.ic_camera_flash_off);
                }

                break;

            case R.id.tv_single:
                showSingleMode();
                break;
            case R.id.tv_group:
                showGroupMode();
                break;
        }
    }

    /**
     * Restores the face frame and tip that showGroupMode hid, and sets the single-person title.
     */
    public void showSingleMode() {
        isGroupMode = false;
        mTvUserTxt.setText(getString(R.string.text_dad));
        tvSigle.setTextColor(selectedColor);
        singleLine.setBackgroundColor(selectedColor);
        tvGroup.setTextColor(unselectedTextColor);
        groupLine.setBackgroundColor(unselectedLineColor);
        mLayoutFaceScan.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the frame and tip with INVISIBLE so the layout around them does not shift.
     */
    public void showGroupMode() {
        isGroupMode = true;
        mTvUserTxt.setText(R.string.group_photo);
        tvGroup.setTextColor(selectedColor);
        groupLine.setBackgroundColor(selectedColor);
        tvSigle.setTextColor(unselectedTextColor);
        singleLine.setBackgroundColor(unselectedLineColor);
        mLayoutFaceScan.setVisibility(View.INVISIBLE);
        mTvTip.setVisibility(View.INVISIBLE);
        LogHelper.log("BabyTogetherTakePhoto", "FunctionEntrance", fromPage);
    }


    /**
     * 返回：部分功能直接关闭页面，其余先回到首页
     */
    private void exitToHome() {
        if (!this.action.equals(PREDICT_BABY_PARTNER_ACTION)
                && !this.action.equals(BEAUTY_CONTEST_RIVAL_ACTION)
                && !this.action.equals(MATTING_ACTION)) {
            MainActivity.start(this);
            finish();
        } else {
            finish();
        }
        reportPopupResults();
    }


    /**
     * Only RESULT_OK with one of the two request codes is handled, and an empty path is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PARTNER || requestCode == REQUEST_CODE_SELECT_DEFAULT) {
                String filePath = data.getStringExtra(PhotoSelectActivity.EXTRA_PATH_KEY);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                boolean isUserModel = data.getBooleanExtra(PhotoSelectActivity.EXTRA_IS_MODEL_KEY, false);
                // A model photo goes to scanning, unless the action is take-photo, AI cartoon,
                // matting or photo fix. For example, a model photo with AGE_CAMERA_ACTION opens
                // scanning, while one with MATTING_ACTION opens the editor.
                if (isUserModel && !TextUtils.equals(action, TAKE_PHOTO_ACTION)
                        && !TextUtils.equals(action, AI_CARTOON_ACTION) && !TextUtils.equals(action, MATTING_ACTION) && !TextUtils.equals(action, PHOTO_FIX_ACTION)) {
                    openScanning(filePath);
                } else {
                    openEditor(filePath);
                }
            }
        }
    }

    /**
     * Visibility changes only when it differs from the requested state, so repeated calls with the
     * same value do nothing.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            if (mLoadingView.getVisibility() != View.VISIBLE) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }


    private void trackTakePhotoClick() {
        // The event name is the prefix plus a fixed suffix; with the baby actions, for example, it
        // becomes "BabyTakePhotoBtn".
        LogHelper.log(statisticPrefix + "TakePhotoBtn", "FunctionEntrance", fromPage);
    }

    /**
     * Logs one group/single album event, then one prefix-based event. Photo fix uses the
     * "PickPhoBtn" suffix and every other action uses "Gallery".
     */
    private void trackGalleryClick() {
        if (isGroupMode) {
            LogHelper.log("AllShootAlbum", "ifFirst",
                    AppPrefs.consumeFirstKey("AllShootAlbum") ? "firstin" : "UnFirstin", "pageEntrance", fromPage);
        } else {
            LogHelper.log("SingleShootAlbum", "ifFirst",
                    AppPrefs.consumeFirstKey("SingleShootAlbum") ? "firstin" : "UnFirstin", "functionItem", getAnalyticsName(action), "pageEntrance", fromPage);
        }

        if (action.equals(PHOTO_FIX_ACTION)) {
            LogHelper.log(statisticPrefix + "PickPhoBtn", "FunctionEntrance", fromPage);
        } else {
            LogHelper.log(statisticPrefix + "Gallery", "FunctionEntrance", fromPage);
        }
    }

    private void openEditor(String imagePath) {
        // The lock flag is read from the current intent, so after onNewIntent it reflects the
        // newest launch.
        boolean lock = this.getIntent().getBooleanExtra(LOCK_FUN_EXTRA, false);
        switch (action) {
            case PREDICT_BABY_YOU_ACTION:
            case BEAUTY_CONTEST_YOU_ACTION:
            case BEAUTY_CONTEST_RIVAL_ACTION:
            case PREDICT_BABY_PARTNER_ACTION:
                FutureBabyActivity.start(this, action, imagePath, imagePath, fromPage, isGroupMode, lock);
                break;
            case AI_CARTOON_ACTION:
                AiCartoonReportActivity.startWithStatistics(this, imagePath, fromPage, statisticPrefix, lock);
                break;
            case MATTING_ACTION:
                MattingEditActivity.startWithPath(this, imagePath, this.getIntent().getIntExtra("extra_index", 0), fromPage, lock);
                break;
            case PHOTO_FIX_ACTION:
                // The front/rear flag is taken from the camera state at the moment the image
                // arrives, even for a gallery pick.
                PhotoAdjustActivity.start(this, imagePath, action, fromPage, !mCameraPreview.isFrontCamera(), fromCamera, statisticPrefix, lock);
                break;
            default:
                PhotoAdjustActivity.start(this, imagePath, action, fromPage, !mCameraPreview.isFrontCamera(), fromCamera, statisticPrefix, lock);
                break;
        }
        // Finishing after the launch means back from the editor does not return to this camera
        // screen.
        finish();
    }

    private void openScanning(String imagePath) {
        // The same path is passed twice, as openEditor does for FutureBabyActivity.
        ScanningActivity.launch(this, action, imagePath, imagePath,
                fromPage, statisticPrefix, this.getIntent().getBooleanExtra(LOCK_FUN_EXTRA, false));
        finish();
    }


    private void openGallery() {
        // The request code chosen here is what onActivityResult checks for when the pick comes
        // back.
        int reqCode = REQUEST_CODE_SELECT_DEFAULT;
        if (TextUtils.equals(action, PREDICT_BABY_PARTNER_ACTION) || TextUtils.equals(action, BEAUTY_CONTEST_RIVAL_ACTION)) {
            reqCode = REQUEST_CODE_SELECT_PARTNER;
        }
        // This reads the action from the intent rather than the field. Combined with the homepage
        // flag, it picks the variant that carries the lock flag and the matting index.
        if ((this.getIntent().getStringExtra(ACTION_EXTRA).equals(AI_CARTOON_ACTION) || this.getIntent().getStringExtra(ACTION_EXTRA).equals(MATTING_ACTION))
                && this.getIntent().getBooleanExtra(FROM_HOMEPAGE_EXTRA, false)) {
            PhotoSelectActivity.startWithIndex(
                    this,
                    reqCode,
                    isPredictOrBeautyAction(),
                    getAnalyticsName(action),
                    fromPage,
                    this.getIntent().getBooleanExtra(LOCK_FUN_EXTRA, false),
                    true,
                    this.getIntent().getIntExtra("extra_index", 0)
            );
        } else {
            PhotoSelectActivity.start(this, reqCode, isPredictOrBeautyAction(), getAnalyticsName(action));
        }
    }

    /**
     * Does nothing for the four baby/beauty actions or when StoragePaths.directory is empty. A
     * missing directory is created on the calling thread; an existing one is passed to
     * initDirectory on a new background thread.
     */
    private void prepareDirectory() {
        if (action.equals(BEAUTY_CONTEST_RIVAL_ACTION) || action.equals(BEAUTY_CONTEST_YOU_ACTION)
                || action.equals(PREDICT_BABY_PARTNER_ACTION) || action.equals(PREDICT_BABY_YOU_ACTION)) {
            return;
        }
        if (TextUtils.isEmpty(StoragePaths.directory)) {
            return;
        }
        File dir = new File(StoragePaths.directory);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StoragePaths.initDirectory(StoragePaths.directory);
                }
            }).start();
        }
    }


    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // ACTION_EXTRA 为必填项
        this.action = intent.getStringExtra(ACTION_EXTRA);
        this.fromPage = intent.getStringExtra(FROM_EXTRA);
        // The two output paths are read only for the partner and rival actions; other actions keep
        // whatever the fields held before.
        if (this.action.equals(PREDICT_BABY_PARTNER_ACTION) || this.action.equals(BEAUTY_CONTEST_RIVAL_ACTION)) {
            this.outputPath = intent.getStringExtra(OUTPUT_PATH_YOU_EXTRA);
            this.outputPathNonCircle = intent.getStringExtra(OUTPUT_PATH_NON_CIRCLE_EXTRA);
        }
        this.statisticPrefix = intent.getStringExtra(STATISTIC_PREFIX_EXTRA);
        this.fromCamera = intent.getBooleanExtra(FROM_CAMERA_EXTRA, false);
        this.disableRetainDialog = intent.getBooleanExtra(DISABLE_RETAIN_DIALOG_EXTRA, false);
        // For AI cartoon or matting launched from the homepage, the gallery opens straight away
        // and the activity finishes. The return skips the page analytics below.
        if ((this.action.equals(AI_CARTOON_ACTION) || this.action.equals(MATTING_ACTION))
                && getIntent().getBooleanExtra(FROM_HOMEPAGE_EXTRA, false)) {
            onViewClick(mBtnGallery);
            finish();
            return;
        }

        // 拍照页面埋点
        if (TextUtils.equals(action, PREDICT_BABY_YOU_ACTION)) {
            LogHelper.log("BabyYouTakePhoto", "FunctionEntrance", fromPage);
        } else if (TextUtils.equals(action, PREDICT_BABY_PARTNER_ACTION)) {
            LogHelper.log("BabySpouseTakePhoto", "FunctionEntrance", fromPage);
        } else if (TextUtils.equals(action, BEAUTY_CONTEST_YOU_ACTION)) {
            LogHelper.log("BeautyYou", "FunctionEntrance", fromPage);
        } else if (TextUtils.equals(action, BEAUTY_CONTEST_RIVAL_ACTION)) {
            LogHelper.log("BeautyCompetitorTakePhoto", "FunctionEntrance", fromPage);
        }
    }


    private void updateTitle() {
        // Falls back to findViewById if the bound view is still null.
        if (mTvUserTxt == null) {
            mTvUserTxt = (TextView) findViewById(R.id.user_txt);
        }
        switch (action) {
            case PREDICT_BABY_YOU_ACTION:
                // When started from the camera, both baby actions show the future_baby title
                // instead of the parent label.
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_dad));
                }
                break;
            case PREDICT_BABY_PARTNER_ACTION:
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_mon));
                }
                break;
            case BEAUTY_CONTEST_RIVAL_ACTION:
                mTvUserTxt.setText(getString(R.string.text_rival));
                break;
            case AGE_CAMERA_ACTION:
                mTvUserTxt.setText(getString(R.string.age_camera));
                break;
            case EXOTIC_BLEND_ACTION:
                mTvUserTxt.setText(getString(R.string.report_title_exo));
                break;
            case GENDER_SWITCH_ACTION:
                mTvUserTxt.setText(getString(R.string.gender_swap));
                break;
            case REJUVENATION_SHUTTER_ACTION:
                mTvUserTxt.setText(getString(R.string.rejuvenation_shutter));
                break;
            case PREVIOUS_LIFE_ACTION:
                mTvUserTxt.setText(getString(R.string.past_life));
                break;
            case HAIR_STYLE_ACTION:
                mTvUserTxt.setText(getString(R.string.hair_style));
                break;
            case CHANGE_CLOTHING_ACTION:
                mTvUserTxt.setText(R.string.change_cloth);
                break;
            case ANIMAL_PREDICT_ACTION:
                mTvUserTxt.setText(R.string.animal_predict);
                break;
            case ANIMAL_FACE_ACTION:
                mTvUserTxt.setText(R.string.animal_face);
                break;
            case AGING_SCANNER_ACTION:
                mTvUserTxt.setText(getString(R.string.aging_scanner));
                break;
            case AI_CARTOON_ACTION:
                mTvUserTxt.setText(getString(R.string.ai_cartoon));
                break;
            // The default case also covers the actions with no case of their own, such as matting,
            // photo fix and face score.
            case TAKE_PHOTO_ACTION:
            default:
                mTvUserTxt.setText(R.string.take_photo);
                break;
        }
    }


    private void checkCameraPermission() {
        long lastDenyTime = MMKV.defaultMMKV().getLong("camera_deny_time", 0);
        // A denial stored within the last 172800000 ms (48 h) only shows a toast and asks again no
        // sooner. Denied at T: a resume at T + 1 h shows the toast, while one at T + 49 h requests
        // again if the permission is still missing.
        if (lastDenyTime > 0 && System.currentTimeMillis() - lastDenyTime < 172800000) {
            ToastUtils.showToast("请在设置中打开相机权限，才能正常使用本功能");
            return;
        }

        if (PermissionHelper.isPermissionMissing(Manifest.permission.CAMERA)) {
            LogHelper.log("EmpowerCameraShow", "ifFirst", AppPrefs.consumeFirstKey("EmpowerCameraShow") ? "firstin" : "UnFirstin");
            // Request code 4008 must match the case in onRequestPermissionsResult.
            PermissionHelper.requestPermissions(this, 4008, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4008:
                // success is the AND of all grant results, where 0 is PERMISSION_GRANTED. The
                // first denial stores the time, shows the toast and leaves the loop. With an empty
                // permissions array the loop does not run and success stays true.
                boolean success = true;
                for (int i = 0; i < permissions.length; i++) {
                    success = success & (grantResults[i] == 0);
                    if (!success) {
                        MMKV.defaultMMKV().encode("camera_deny_time", System.currentTimeMillis());
                        ToastUtils.showToast("请在设置中打开相机权限，才能正常使用本功能");
                        break;
                    }
                }
                // The camera is opened here only if the idle handler's attempt left it closed, and
                // the tip blink is tried again now that permission is granted.
                if (success && !mCameraPreview.isCameraOpened()) {
                    mCameraPreview.openCamera();
                    playTipAnimation();
                }
                LogHelper.log("EmpowerCameraResult", "ifFirst", AppPrefs.consumeFirstKey("EmpowerCameraResult") ? "firstin" : "UnFirstin", "success", String.valueOf(success));

                break;
        }
    }

    /**
     * A stored guide sex means a home popup was shown. For the age or kid action a failed result
     * is logged, then the value is cleared so it is reported once.
     */
    private void reportPopupResults() {
        String sex = AppPrefs.getGuideSex();
        if (!TextUtils.isEmpty(sex)) {
            if (TextUtils.equals(AGE_CAMERA_ACTION, action)) {
                LogHelper.log("HomePageOldPopupResult", "firstin", AppPrefs.consumeAgeGuideFirstShow() ? "firstin" : "UnFirstin", "success", "false", "dialogStyle", sex);
            } else if (TextUtils.equals(action, REJUVENATION_SHUTTER_ACTION)) {
                LogHelper.log("HomePageKidPopupResult", "firstin", AppPrefs.consumeKidGuideFirstShow() ? "firstin" : "UnFirstin", "success", "false", "dialogStyle", sex);
            }
            AppPrefs.setGuideSex("");
        }
        String retainInfo = AppPrefs.getAppRetainInfo();
        if (!TextUtils.isEmpty(retainInfo)) {
            // Retain info must split on "&" into exactly two parts. "3&Hair" logs count 3 and item
            // Hair, while "3" alone logs nothing. The value is cleared either way.
            String[] infos = retainInfo.split("&");
            if (infos != null && infos.length == 2) {
                LogHelper.log("APPExitRetentionPopupResult", "PopupShowCount", infos[0], "RetentionfunctionItem", infos[1], "success", "false");
            }
            AppPrefs.setAppRetainInfo("");
        }
    }


    /**
     * Delivered on the main thread, so the permission check and the toast it may show run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeniorDialogHandlePermission(PermissionEvent event) {
        checkCameraPermission();
    }

    /**
     * accelerometer belongs to this instance. Stopping and nulling it here affects only the one
     * started in this instance's initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accelerometer != null) {
            accelerometer.stop();
            accelerometer = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }

        // Cancelling stops an 800 ms fade that is still running from updating the tip view of a
        // destroyed activity.
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Codes 11 to 15 all map to the same tip string; any other code gives an empty tip.
     */
    public String getNoFaceTip(int reportStr) {
        String tip = "";
        switch (reportStr) {
            case NO_FACE_TIP_CODE_15:
            case NO_FACE_TIP_CODE_14:
            case NO_FACE_TIP_CODE_13:
            case NO_FACE_TIP_CODE_12:
            case NO_FACE_TIP_CODE_11:
                tip = getString(R.string.tip_no_face);
                break;
        }
        return tip;
    }

    /**
     * The presenter's result always goes to openEditor, never to openScanning, whatever the
     * action.
     */
    @Override
    public void showUrl(String imagePath) {
        openEditor(imagePath);
    }

    @Override
    public void onUploadComplete() {
        // Stops the preview once the presenter reports the upload is done.
        if (mCameraPreview != null) {
            mCameraPreview.stopPreview();
        }
    }


    /**
     * The action must not be null, since a switch on a null String throws NullPointerException.
     * Unlisted actions return the literal text "null". ETHNIC_ACTION, for example, makes initViews
     * log "nullTakePhoto".
     */
    public static String getStatisticPrefix(String action) {
        String prefix = "null";
        switch (action) {
            case TAKE_PHOTO_ACTION:
                prefix = "Camera";
                break;
            case PREDICT_BABY_YOU_ACTION:
            case PREDICT_BABY_PARTNER_ACTION:
                prefix = "Baby";
                break;
            case AGE_CAMERA_ACTION:
                prefix = "Aging";
                break;
            case FACE_SCORE_ACTION:
                prefix = "FaceScore";
                break;
            case BEAUTY_CONTEST_YOU_ACTION:
            case BEAUTY_CONTEST_RIVAL_ACTION:
                prefix = "Beauty";
                break;
            case GENDER_SWITCH_ACTION:
                prefix = "Sex";
                break;
            case REJUVENATION_SHUTTER_ACTION:
                prefix = "Rej";
                break;
            case CHANGE_CLOTHING_ACTION:
                prefix = "Clothes";
                break;
            case EXOTIC_BLEND_ACTION:
                prefix = "Exotic";
                break;
            case HAIR_STYLE_ACTION:
                prefix = "Hair";
                break;
            case PREVIOUS_LIFE_ACTION:
                prefix = "Past";
                break;
            case ANIMAL_FACE_ACTION:
                prefix = "AnimalF";
                break;
            case ANIMAL_PREDICT_ACTION:
                prefix = "AnimalP";
                break;
            case AGING_SCANNER_ACTION:
                prefix = "Age";
                break;
            case AI_CARTOON_ACTION:
                prefix = "Filter";
                break;
            case MATTING_ACTION:
                prefix = "PS";
                break;
            case ACTION_YOUTH:
                prefix = "Youth";
                break;
            case PHOTO_FIX_ACTION:
                prefix = "picFix";
                break;

        }
        return prefix;
    }

    /**
     * Unlike getStatisticPrefix, unlisted actions such as DAILY_FACE_ACTION return a real null,
     * and that value is passed on to the analytics and to PhotoSelectActivity. A null action also
     * throws here.
     */
    public static String getAnalyticsName(String action) {
        String name = null;
        switch (action) {
            case PREDICT_BABY_YOU_ACTION:
            case PREDICT_BABY_PARTNER_ACTION:
                name = "FutureBaby";
                break;
            case AGE_CAMERA_ACTION:
                name = "Ageing";
                break;
            case FACE_SCORE_ACTION:
                name = "FaceScore";
                break;
            case BEAUTY_CONTEST_YOU_ACTION:
            case BEAUTY_CONTEST_RIVAL_ACTION:
                name = "beautycontest";
                break;
            case GENDER_SWITCH_ACTION:
                name = "GenderSwap";
                break;
            case REJUVENATION_SHUTTER_ACTION:
                name = "Rejuvenation";
                break;
            case CHANGE_CLOTHING_ACTION:
                name = "ClothesChanging";
                break;
            case EXOTIC_BLEND_ACTION:
                name = "ExoticBlend";
                break;
            case HAIR_STYLE_ACTION:
                name = "Hairstyle";
                break;
            case PREVIOUS_LIFE_ACTION:
                name = "previousLife";
                break;
            case ANIMAL_FACE_ACTION:
                name = "AnimalFace";
                break;
            case ANIMAL_PREDICT_ACTION:
                name = "AnimalPredict";
                break;
            case AGING_SCANNER_ACTION:
                name = "AgeRecognition";
                break;
            case AI_CARTOON_ACTION:
                name = "Filter";
                break;
            case MATTING_ACTION:
                name = "PS";
                break;
            case TAKE_PHOTO_ACTION:
                name = "takePhoto";
                break;
            case ACTION_YOUTH:
                name = "Youth";
                break;
            case PHOTO_FIX_ACTION:
                name = "picFix";
                break;


        }
        return name;
    }

    /**
     * TextUtils.equals accepts null, so a null action returns false instead of throwing.
     */
    public static boolean isAnimalAction(String action) {
        return TextUtils.equals(action, ANIMAL_FACE_ACTION) || TextUtils.equals(action, ANIMAL_PREDICT_ACTION);
    }

    /**
     * The two baby actions get their own file suffix; every other action, including null, gets
     * ".jpg".
     */
    private String getImageSuffix() {
        if (action != null && action.equals(PREDICT_BABY_YOU_ACTION)) {
            return "_you.jpg";
        }
        if (action != null && action.equals(PREDICT_BABY_PARTNER_ACTION)) {
            return "_partner.jpg";
        }
        return ".jpg";
    }

    private void noOp() {
    }

    /**
     * Uses null-tolerant comparisons; the result is passed to PhotoSelectActivity as its flag for
     * these four actions.
     */
    private boolean isPredictOrBeautyAction() {
        return (
                TextUtils.equals(action, PREDICT_BABY_PARTNER_ACTION)
                        || TextUtils.equals(action, PREDICT_BABY_YOU_ACTION)
                        || TextUtils.equals(action, BEAUTY_CONTEST_YOU_ACTION)
                        || TextUtils.equals(action, BEAUTY_CONTEST_RIVAL_ACTION)
        );
    }

}
