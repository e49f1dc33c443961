/*
 * Shows a photo, given as a file path or a content Uri, behind a fixed face frame, then crops the
 * framed area into a square image and a circle-masked image and opens the next screen for the
 * chosen action string. Cropping runs on an RxJava io scheduler and reads `clipRect`,
 * `bitmapHeight` and `screenWidth`, which `computeLayout` fills during `initViews`, so layout must
 * be computed before any save. For most actions `composeEditedBitmap` renders the user's pan and
 * zoom through the adjust view's matrix. Animal actions decode the original file and apply only
 * `rotationDegrees`. When the screen is opened from the camera, a horizontal list lets the user
 * switch `action`, which changes the frame overlay, the crop, the file suffix and the next screen.
 * The take-photo action instead copies the original file into a gallery directory.
 */
package com.components;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import defaultpackage.BaseActivity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.dialog.UnlockFunTextDialog;
import com.ixrotec.scanning.mvp.view.fragment.TakePhotoRetainDialogFragment;

import com.bumptech.glide.Glide;
import defaultpackage.DensityUtil;
import defaultpackage.LogHelper;
import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.BitmapUtils;
import defaultpackage.StoragePaths;
import defaultpackage.PermissionHelper;
import defaultpackage.PreferenceStore;
import defaultpackage.ToastUtils;
import defaultpackage.FaceScores;
import defaultpackage.ActionSlot;
import defaultpackage.BitmapLoader;
import defaultpackage.MagazineManager;
import defaultpackage.PathHolder;
import defaultpackage.AppPrefs;
import defaultpackage.FaceScanRepository;
import defaultpackage.FileNameGenerator;
import defaultpackage.FunctionUsagePresenter;
import defaultpackage.PrivacyDialog;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 图片调整界面
 */
public class PhotoAdjustActivity extends BaseActivity {
    /**
     * File-name suffixes that `getFileSuffix` picks from the current action for the cropped output
     * files.
     */
    public static final String YOU_SUFFIX = "_you.jpg";
    public static final String PARTNER_SUFFIX = "_partner.jpg";
    public static final String JPG_SUFFIX = ".jpg";
    public static final String TAG = "PhotoAdjustActivity";
    public static final String IMG_PATH_EXTRA = "EXTRA_IMG_PATH";
    public static final String IS_BACK_CAMERA_EXTRA = "EXTRA_IS_BACK_CAMERA";
    public static final String TAKE_PHOTO_EXTRA = "EXTRA_TAKE_PHOTO";
    public static final String DISABLE_RETAIN_DIALOG_EXTRA = "EXTRA_DISABLE_RETAIN_DIALOG";
    /**
     * Margin kept around the face rect on every side when cropping. It is static, so the dp
     * conversion runs once when the class loads.
     */
    public static int PADDING_PX = DensityUtil.dp2px(5);

    private static final long CLICK_INTERVAL_MS = 1000;

    /**
     * Progress of the gallery copy in the take-photo action. STATE_IDLE allows a new copy and
     * STATE_SAVING blocks repeat taps while one runs. `onSaveSuccess` sets 2, after which further
     * taps only repeat the success toast.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SAVING = 1;
    private int saveState = STATE_IDLE;


    @BindView(R.id.img_progress)
    ImageView mLoadingView;
    @BindView(R.id.tv_user_txt)
    TextView mTvUserTxt;
    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.btn_adjust_done)
    ImageView mBtnDone;
    /**
     * Pan and zoom view whose transform matrix defines what ends up inside the crop rect.
     */
    @BindView(R.id.adjust_view)
    TransformableImageView mAdjustView;
    @BindView(R.id.face_mask_view)
    ImageView mFaceMaskView;
    @BindView(R.id.btn_adjust_rotate)
    ImageView mBtnRotate;

    /**
     * Face-frame overlay. The top, bottom, left and right layouts are the masks around it, sized
     * in `computeLayout`.
     */
    @BindView(R.id.layout_face_adjust)
    RelativeLayout mLayoutAdjust;
    @BindView(R.id.layout_face_adjust_left)
    RelativeLayout mLayoutAdjustLeft;
    @BindView(R.id.layout_face_adjust_right)
    RelativeLayout mLayoutAdjustRight;
    @BindView(R.id.layout_face_adjust_bottom)
    RelativeLayout mLayoutAdjustBottom;
    @BindView(R.id.layout_face_adjust_top)
    RelativeLayout mLayoutAdjustTop;
    @BindView(R.id.layout_face_adjust_btns)
    RelativeLayout mLayoutAdjustBtnPanel;

    @BindView(R.id.face_adjust_dashed_cross)
    ImageView mDashedCross;
    /**
     * Camera-only list of action slots the user can switch between.
     */
    @BindView(R.id.rv_fun_list)
    RecyclerView mRvFunList;

    /**
     * One-time hint shown next to the action list until any item is tapped.
     */
    @BindView(R.id.iv_tip)
    View mTipView;

    /**
     * `fromPage` and `statisticPrefix` are only passed on to analytics and to the next screens.
     */
    private String fromPage; //功能入口
    private String statisticPrefix;
    /**
     * Source image path. It is replaced by a saved copy when the image arrives as a Uri, and it is
     * what the gallery copy and several next screens receive.
     */
    private String imagePath;
    private boolean fromCamera;
    /**
     * Current action key. It starts from the intent but is reassigned when a list item is picked,
     * so every later switch sees the latest choice.
     */
    private String action;
    /**
     * Face-frame height, set in `computeLayout` as faceWidth / 0.8.
     */
    private int layoutHeight;
    private int layoutTopHeight;
    /**
     * Last absolute value of the running scroll animator, used to turn absolute values into the
     * relative deltas that `scrollBy` expects.
     */
    private int scrollOffset;
    /**
     * Face-frame width, set to three quarters of the screen width.
     */
    private int faceWidth;
    /**
     * Height of the composed bitmap. It is the screen height divided by `scaleFactor`, raised so
     * the padded crop fits.
     */
    private int bitmapHeight;
    private int screenWidth;
    private float scaleFactor;
    private boolean lockFun;
    /**
     * Cleared on every resume so the zoom event is logged at most once per visible session.
     */
    private boolean hasReportedZoom;

    /**
     * Output paths for the second person of paired actions. They are filled from extras or by
     * `saveOutputPaths` and chosen in `navigateNext`.
     */
    private String partnerNonCirclePath;
    private String partnerOutputPath;

    /**
     * Output paths for the first person or single-person actions, filled the same way as the
     * partner pair.
     */
    private String youOutputPath;
    private String nonCirclePath;
    /**
     * Looked up by image path in `readIntentExtras`. When non-null, saving skips all cropping and
     * the function-list tip is never shown.
     */
    private FaceScores funcConfig;

    /**
     * Crop rectangle in composed-bitmap coordinates, built by `updateClipRect`.
     */
    private Rect clipRect;

    /**
     * When set, the back button leaves without the retain dialog.
     */
    private boolean disableRetainDialog;
    /**
     * Total button rotation, kept in 0..270 by 90-degree steps. It is applied on save only for
     * animal actions.
     */
    private int rotationDegrees;

    /**
     * Sampled source bitmap held softly. The GC may clear it, so `composeEditedBitmap` reloads it
     * whenever it is gone or recycled.
     */
    private SoftReference<Bitmap> cachedBitmap;
    /**
     * Subscriptions for the crop save and the gallery copy. Both are disposed in `onDestroy`.
     */
    private Disposable saveDisposable;
    private FunctionUsagePresenter effectController;

    private CircularProgressDrawable loadingDrawable;

    private Disposable copyDisposable;

    private long startTime;

    /**
     * Time of the last applied rotation, used to ignore taps that come within 500 ms of it.
     */
    private long lastRotateTime;

    /**
     * @see BaseActivity#createPresenters(List)
     */
    @Override
    public void createPresenters(List<BasePresenter> plugins) {
        // The presenter is created here and added to the list that was passed in. `navigateNext`
        // later records function use through it.
        effectController = new FunctionUsagePresenter(getApplicationContext());
        plugins.add(effectController);
    }

    /**
     * Launches this screen. It returns without starting anything when the path is null or empty.
     * Extras not put here, such as the retain-dialog flag and the output paths, fall back to their
     * defaults in `readIntentExtras`.
     */
    public static void start(Activity activity, String imgPath,
                             String action, String fromPage,
                             boolean isBackCamera, boolean takePhoto,
                             String statisticPrefix, boolean lockFun) {
        if (imgPath == null || imgPath.equals("")) {
            return;
        }
        Intent intent = new Intent(activity, PhotoAdjustActivity.class);
        intent.putExtra(IMG_PATH_EXTRA, imgPath);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra(IS_BACK_CAMERA_EXTRA, isBackCamera);
        intent.putExtra("EXTRA_FROM", fromPage);
        intent.putExtra("EXTRA_FROM_CAMERA", takePhoto);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(intent);
    }

    /**
     * Tells the first resume apart from later ones.
     */
    private boolean hasResumed;

    @Override
    public void onResume() {
        super.onResume();
        hasReportedZoom = false;
        // Only resumes after the first call `setBackToStackTop(true)` on the adjust view; the
        // first resume just sets the flag.
        if (hasResumed) {
            mAdjustView.setBackToStackTop(true);
        } else {
            hasResumed = true;
        }
        startTime = System.currentTimeMillis();
        onPrivacyDeclined();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_adjust;
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same branch as the back button, so the retain dialog and
        // the close analytics apply to it too.
        onViewClick(mBtnBack);
    }

    @OnClick({R.id.btn_back, R.id.btn_adjust_rotate, R.id.btn_adjust_done})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The retain dialog is skipped when the extra disables it or when
                // `getAdjustRetainTimes` reaches 2. For example, a count of 2 returns to the
                // camera screen at once. Otherwise the user leaves only through the dialog's
                // `onQuit`.
                if (disableRetainDialog || AppPrefs.getAdjustRetainTimes() >= 2) {
                    // Reopens the capture screen with the same action and flags before finishing,
                    // so the user lands back where the photo came from.
                    TakePhotoActivity.start2(this,
                            action,
                            fromCamera,
                            fromPage,
                            disableRetainDialog,
                            statisticPrefix,
                            lockFun);
                    finish();
                } else {
                    TakePhotoRetainDialogFragment
                            .show(getSupportFragmentManager(), 2, action, fromPage)
                            .setListener(new TakePhotoRetainDialogFragment.RetainDialogListener() {
                                @Override
                                public void onQuit() {
                                    TakePhotoActivity.start2(PhotoAdjustActivity.this,
                                            action,
                                            fromCamera,
                                            fromPage,
                                            disableRetainDialog,
                                            statisticPrefix,
                                            lockFun);
                                    finish();
                                }

                                @Override
                                public void onContinue() {
                                }
                            });
                }
                // The close event is logged when back is tapped, even if the user then stays
                // through the dialog. The `consumeFirstKey` result picks the firstin or UnFirstin
                // label.
                if (fromCamera) {
                    // Camera entries in the take-photo action log no close event.
                    if (!TextUtils.equals(action, "ACTION_TAKE_PHOTO")) {
                        LogHelper.log("ChooseModeClose", "ifFirst",
                                AppPrefs.consumeFirstKey("ChooseModeClose") ? "firstin" : "UnFirstin",
                                "functionItem", TakePhotoActivity
                                        .getAnalyticsName(action),
                                "pageEntrance", fromPage);
                    }
                } else {
                    LogHelper.log("AdjustClose", "ifFirst",
                            AppPrefs.consumeFirstKey("AdjustClose") ? "firstin" : "UnFirstin",
                            "functionItem", TakePhotoActivity
                                    .getAnalyticsName(action),
                            "pageEntrance", fromPage);
                }
                break;
            case R.id.btn_adjust_rotate:
                long currentTimeMillis = System.currentTimeMillis();
                // Taps less than 500 ms after the last applied rotation change nothing but are
                // still logged below.
                if (currentTimeMillis - lastRotateTime >= 500) {
                    rotationDegrees += 90;
                    // Wraps the angle, so a fourth tap takes 270 + 90 = 360 back to 0.
                    rotationDegrees %= 360;
                    mAdjustView.rotate(90, false);
                    lastRotateTime = currentTimeMillis;
                }
                LogHelper.log("AdjustRotate", "functionItem", TakePhotoActivity
                        .getAnalyticsName(action), "pageEntrance", fromPage);
                break;
            case R.id.btn_adjust_done:
                // In the take-photo action, done saves the untouched original to the gallery and
                // breaks out before the crop path below.
                if (TextUtils.equals(action, "ACTION_TAKE_PHOTO")) {
                    if (saveState == STATE_IDLE) {
                        // With storage permission granted, the copy starts. Without it, a request
                        // is made with code 4008, and `onActivityResult` re-enters this branch
                        // once the permission is present.
                        if (!PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            saveState = STATE_SAVING;
                            // `just` emits on the calling thread and `observeOn(io)` moves the
                            // map's file work onto the io scheduler. The result is delivered back
                            // on the main thread.
                            copyDisposable = Observable.just(imagePath)
                                    .observeOn(SchedulerProvider.getInstance().io())
                                    .map(new Function() {
                                        @Override
                                        public Object apply(Object o) throws Exception {
                                            return copyToGallery((String) o);
                                        }

                                        public Boolean copyToGallery(String path) throws Exception {
                                            // Copies the file at `imagePath` to a timestamp-named
                                            // jpg in the magazine save directory and then inserts
                                            // that file into the media store.
                                            File stickerThumbFile = new File(imagePath);
                                            String targetPath = MagazineManager.getSaveDirectory() + File.separator + System.currentTimeMillis() + JPG_SUFFIX;
                                            StoragePaths.copyFile(stickerThumbFile, new File(targetPath));
                                            MediaStore.Images.Media.insertImage(getContentResolver(), targetPath, targetPath, "");
                                            return false;
                                        }
                                    })
                                    .observeOn(SchedulerProvider.getInstance().mainThread())
                                    .subscribe((Consumer<Boolean>) this::onSaveSuccess, (Consumer<Throwable>) this::onSaveError);
                        } else {
                            PermissionHelper.requestPermissions(this, 4008, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (saveState == 2) {
                        ToastUtils.showToast(R.string.image_edit_save_success);
                    }
                    // Logged on every done tap in this action, whether or not a copy started.
                    LogHelper.log("ChooseModeSave", "ifFirst",
                            AppPrefs.consumeFirstKey("ChooseModeSave") ? "firstin" : "UnFirstin",
                            "pageEntrance", fromPage);
                    break;
                }
                // When the repository reports `isActionUnlocked` for this action and `lockFun` is
                // set, the unlock dialog is shown instead of saving. Its confirm callback is
                // `onConfirmClick`.
                if (FaceScanRepository.getInstance().isActionUnlocked(action) && lockFun) {
                    UnlockFunTextDialog.showWithMessage(this, this::onConfirmClick, TakePhotoActivity.getAnalyticsName(action));
                    return;
                }
                // Touch stays off while the background save reads the view's matrix.
                // `onImagesSaved` and `onImagesSaveError` turn it back on.
                mAdjustView.setCanTouch(false);
                saveClippedImages();

                if (fromCamera) {
                    LogHelper.log("CameraAdjustClick", "CameraChooseFunc",
                            TakePhotoActivity.getAnalyticsName(action));
                }

                if (fromCamera) {
                    LogHelper.log("ChooseModeConfirm", "ifFirst",
                            AppPrefs.consumeFirstKey("ChooseModeConfirm") ? "firstin" : "UnFirstin",
                            "functionItem", TakePhotoActivity
                                    .getAnalyticsName(action),
                            "pageEntrance", fromPage);
                } else {
                    LogHelper.log("AdjustConfirm", "ifFirst",
                            AppPrefs.consumeFirstKey("AdjustConfirm") ? "firstin" : "UnFirstin",
                            "functionItem", TakePhotoActivity
                                    .getAnalyticsName(action));
                }
                break;
        }
    }

    /**
     * Moves to the finished state read by the done branch; the Boolean result is not read.
     */
    private void onSaveSuccess(Boolean aBoolean) throws Exception {
        saveState = 2;
        ToastUtils.showToast(R.string.image_edit_save_success);
    }

    private void onSaveError(Throwable er) throws Exception {
        saveState = STATE_IDLE;
        ToastUtils.showToast(R.string.image_edit_save_fail_no_reason);
    }

    /**
     * Passes the click to the analytics agent, marks the action in the repository and runs the
     * done branch again.
     */
    private void onConfirmClick(View v) {
        VdsAgent.lambdaOnClick(v);
        FaceScanRepository.getInstance().markActionUnlocked(action);
        onViewClick(mBtnDone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4008 is the request code used for storage permission in the done branch. If the
        // permission is still missing, nothing happens.
        if (requestCode == 4008) {
            boolean permissionMissing = PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permissionMissing) {
                onViewClick(mBtnDone);
            }
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = PrivacyDialog.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        VdsAgent.showDialogFragment(dialog, ft, "PrivicyRequestDialog", dialog.show(ft, "PrivicyRequestDialog"));
        dialog.setListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                mAdjustView.setCanTouch(false);
                saveClippedImages();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Builds the output files on the io scheduler and emits a two-element array, circle path first
     * and square path second, to `onImagesSaved` on the main thread. Every failure goes to
     * `onImagesSaveError`.
     */
    private void saveClippedImages() {
        setLoading(true);
        saveDisposable = Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                // With a function config, no bitmap work is done and both entries are the source
                // path.
                if (funcConfig != null) {
                    emitter.onNext(new String[]{ imagePath, imagePath });
                    emitter.onComplete();
                    return;
                }
                //获取生成的合成图
                Bitmap editedBitmap;
                // Animal actions decode the full original and apply only the button rotation,
                // ignoring pan and zoom. All other actions render what the adjust view shows.
                if (TakePhotoActivity.isAnimalAction(action)) {
                    editedBitmap = BitmapFactory.decodeFile(imagePath);
                    // `createBitmap` with the rotation matrix returns a new bitmap sized to the
                    // rotated bounds, so a 90-degree turn swaps width and height.
                    if (rotationDegrees > 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        editedBitmap = Bitmap.createBitmap(editedBitmap, 0, 0, editedBitmap.getWidth(), editedBitmap.getHeight(), matrix, true);
                    }
                } else {
                    editedBitmap = composeEditedBitmap();
                }
                // A null or recycled result covers a failed decode and the out-of-memory returns
                // inside `composeEditedBitmap`.
                if (editedBitmap == null || editedBitmap.isRecycled()) {
                    emitter.onError(null);
                    emitter.onComplete();
                    return;
                }
                if (clipRect == null) {
                    emitter.onError(null);
                    emitter.onComplete();
                    return;
                }
                //裁剪出来的用户图片
                final String youFilePath = StoragePaths.baseDir + File.separator + System.currentTimeMillis() + "_clip" + getFileSuffix();
                final String youNonCircleFilePath = StoragePaths.baseDir + File.separator + System.currentTimeMillis() + "_clip_no_cicle" + getFileSuffix();
                // Circle radius is half the frame width, for example 810 / 2 = 405.
                float ratio = clipRect.width() / 2f;
                Bitmap youBitmapCicle; // 圆形裁剪图
                Bitmap youBitmapNonCirCle; // 非圆形裁剪图

                // Both animal actions keep the whole bitmap, unmasked, for both outputs.
                if (TextUtils.equals(action, "ACTION_ANIMAL_FACE")
                    || TextUtils.equals(action, "ACTION_ANIMAL_PREDICT")) {
                    // 动物模块需要原图
                    youBitmapCicle = editedBitmap;
                    youBitmapNonCirCle = youBitmapCicle;
                } else if (TextUtils.equals(action, "ACTION_HAIR_STYLE")
                    || TextUtils.equals(action, "ACTION_AGING_SCANNER")){
                    // Cuts the frame plus the padding on each side, for example x = 135 − 15 = 120
                    // and width = 810 + 30 = 840. This needs the padded rect inside the bitmap,
                    // which is why `computeLayout` raises `bitmapHeight` to at least
                    // `clipRect.bottom` plus the padding.
                    youBitmapNonCirCle = Bitmap.createBitmap(editedBitmap, clipRect.left - PADDING_PX, clipRect.top - PADDING_PX, clipRect.width() + PADDING_PX * 2, clipRect.height() + PADDING_PX * 2);
                    // With padding 0, the circle's centre sits at (radius, radius), so it lies one
                    // padding step up and left of the frame's centre in the crop.
                    youBitmapCicle = makeCircleCrop(youBitmapNonCirCle, ratio, 0);
                } else {
                    youBitmapNonCirCle = Bitmap.createBitmap(editedBitmap, clipRect.left - PADDING_PX, clipRect.top - PADDING_PX, clipRect.width() + PADDING_PX * 2, clipRect.height() + PADDING_PX * 2);
                    // Padding equal to the crop margin centres the circle on the frame, for
                    // example at (420, 420) in an 840-wide crop.
                    youBitmapCicle = makeCircleCrop(youBitmapNonCirCle, ratio, PADDING_PX);
                }
                //保存裁剪的用户图片
                if (!BitmapLoader.saveBitmap(youNonCircleFilePath, youBitmapNonCirCle)) {
                    emitter.onError(null);
                    emitter.onComplete();
                    return;
                }
                if (!BitmapLoader.saveBitmap(youFilePath, youBitmapCicle)) {
                    emitter.onError(null);
                    emitter.onComplete();
                    return;
                }
                // Only the square crop and the full bitmap are recycled here. In the animal case
                // both names point to one bitmap, so the second check sees it already recycled and
                // skips it.
                if (youBitmapNonCirCle != null && !youBitmapNonCirCle.isRecycled()) {
                    youBitmapNonCirCle.recycle();
                }
                if (editedBitmap != null && !editedBitmap.isRecycled()) {
                    editedBitmap.recycle();
                }
                // The order matches `saveOutputPaths(youPath, noCircle)` in `onImagesSaved`.
                emitter.onNext(new String[] {youFilePath, youNonCircleFilePath});
                emitter.onComplete();
            }
        }).subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(PhotoAdjustActivity.this::onImagesSaved, PhotoAdjustActivity.this::onImagesSaveError);
    }

    /**
     * Stores the paths under the partner or "you" fields before `navigateNext` reads them, then
     * unlocks touch.
     */
    private void onImagesSaved(String[] strings) throws Exception {
        saveOutputPaths(strings[0], strings[1]);
        setLoading(false);
        if (mAdjustView != null) {
            mAdjustView.setCanTouch(true);
        }
        navigateNext();

        onPrivacyAccepted(true);
    }

    /**
     * Hides the spinner and re-enables touch so the user can adjust and try again.
     */
    private void onImagesSaveError(Throwable e) throws Exception {
        setLoading(false);
        if (mAdjustView != null) {
            mAdjustView.setCanTouch(true);
        }
        ToastUtils.showToast(R.string.save_img_error);
        onPrivacyAccepted(false);
    }

    /**
     * Most actions record a distinct function-use code and fall through to the scanning screen.
     * Cartoon, matting and photo-fix open their own screens with the original `imagePath`, not the
     * crops, and return early.
     */
    private void navigateNext() {
        switch (action) {
            case "ACTION_PREDICT_FUTURE":
                // Before the scanning screen opens, the future-prediction action resets the shared
                // path holder to an empty string.
                PathHolder.setPath("");
                break;
            case "ACTION_AGE_CAMERA":
                effectController.setFunctionUsed(1);
                break;
            case "ACTION_EXOTIC_BLEND":
                effectController.setFunctionUsed(32);
                break;
            case "ACTION_CHANGE_CLOTHING":
                effectController.setFunctionUsed(8);
                break;
            case "ACTION_GENDER_SWITCH":
                effectController.setFunctionUsed(2);
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                effectController.setFunctionUsed(4);
                break;
            case "ACTION_PREVIOUS_LIFE":
                effectController.setFunctionUsed(256);
                break;
            case "ACTION_ANIMAL_PREDICT":
                effectController.setFunctionUsed(2048);
                break;
            case "ACTION_ANIMAL_FACE":
                effectController.setFunctionUsed(1024);
                break;
            case "ACTION_HAIR_STYLE":
                effectController.setFunctionUsed(64);
                break;
            case "ACTION_AGING_SCANNER":
                effectController.setFunctionUsed(512);
                break;
            case "ACTION_AI_CARTOON":
                AiCartoonReportActivity.startWithStatistics(this, imagePath, fromPage, statisticPrefix, lockFun);
                return;
            case "ACTION_MATTING":
                // The matting screen is also told whether the function list is showing, which is
                // only true for camera entries.
                MattingActivity.startWithImage(this, imagePath, fromPage, lockFun, mRvFunList.getVisibility() == View.VISIBLE);
                return;
            case "ACTION_PHOTO_FIX":
                PhotoFixReportActivity.start(this, imagePath, fromPage, statisticPrefix, lockFun);
                return;
            default:
        }

        if (fromCamera) {
            // From the camera the user may have switched action in the list, so the prefix is
            // taken from the current action rather than the intent.
            statisticPrefix = TakePhotoActivity.getStatisticPrefix(action);
        }
        // For partner actions, the partner fields written by saveOutputPaths are passed instead.
        boolean partner = TextUtils.equals(action, "ACTION_PREDICT_BABY_PARTNER") || TextUtils.equals(action, "ACTION_BEAUTY_CONTEST_RIVAL");
        // The partner fields hold the paths just written for the rival or partner side. The other
        // actions send the "you" fields.
        ScanningActivity.launch(this, action, partner ? partnerOutputPath : youOutputPath, partner ? partnerNonCirclePath : nonCirclePath, fromPage, statisticPrefix, lockFun);
    }

    @Override
    public void initViews() {
        // Extras are read first because layout, title, list and loading all depend on `action`,
        // `fromCamera` and `imagePath`. The view stays locked with the spinner showing until
        // `loadImage` runs.
        readIntentExtras();

        loadingDrawable = new CircularProgressDrawable(this);
        loadingDrawable.setStrokeWidth(DensityUtil.dp2px(2));
        loadingDrawable.setColorSchemeColors(getResources().getColor(com.ixrotec.base.R.color.progress_stroke_color));
        mLoadingView.setImageDrawable(loadingDrawable);
        // Rotation is only possible through the rotate button.
        mAdjustView.setCanRotateByFinger(false);//不允许旋转
        mAdjustView.setCanTouch(false);
        setLoading(true);

        updateTitleText();
        // `computeLayout` must run before any save, since it creates `clipRect` and
        // `bitmapHeight`.
        computeLayout();
        loadIntentImage();
        updateFunctionList();
        mAdjustView.setOpListener(this::onZoomed);

        // Runs after `updateFunctionList`, so for these actions it overrides the frame visibility
        // set there: the frame is hidden while the top and bottom masks show.
        if (TextUtils.equals(action, "ACTION_HAIR_STYLE") || TextUtils.equals(action, "ACTION_AGING_SCANNER")
                || TextUtils.equals(action, "ACTION_PHOTO_FIX")) {
            mLayoutAdjust.setVisibility(View.INVISIBLE);
            mLayoutAdjustTop.setVisibility(View.VISIBLE);
            mLayoutAdjustBottom.setVisibility(View.VISIBLE);
        }

        LogHelper.log(statisticPrefix + "Adjust", "FunctionEntrance", fromPage);
    }

    /**
     * Logs the first zoom after each resume only.
     */
    private void onZoomed() {
        if (!hasReportedZoom) {
            hasReportedZoom = true;
            LogHelper.log("AdjustZoom", "functionItem",
                    TakePhotoActivity.getAnalyticsName(action), "pageEntrance", fromPage);
        }
    }

    private void updateFunctionList() {
        // Outside the camera flow the action is fixed: confirm icon, full frame and touch enabled.
        if (!fromCamera) {
            mBtnDone.setImageResource(R.drawable.btn_confirm);
            mLayoutAdjust.setVisibility(View.VISIBLE);
            mLayoutAdjustTop.setVisibility(View.VISIBLE);
            mLayoutAdjustBottom.setVisibility(View.VISIBLE);
            mBtnRotate.setVisibility(View.VISIBLE);
            mAdjustView.setCanTouch(true);
        } else {
            // Camera flow: save icon, masks hidden, touch off, with the slot list offered instead.
            mBtnDone.setImageResource(R.drawable.ic_save);
            mLayoutAdjustTop.setVisibility(View.INVISIBLE);
            mLayoutAdjustBottom.setVisibility(View.INVISIBLE);
            mLayoutAdjust.setVisibility(View.INVISIBLE);
            mBtnRotate.setVisibility(View.INVISIBLE);
            mAdjustView.setCanTouch(false);
            // The slot set depends on whether a function config was found for the image.
            List<ActionSlot> filters = FaceScanRepository.getInstance().getActionSlots(funcConfig != null);
            this.mRvFunList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            BaseQuickAdapter<ActionSlot, BaseViewHolder> adapter = new BaseQuickAdapter<ActionSlot, BaseViewHolder>(R.layout.item_photo_fun_list, filters) {
                @Override
                protected void convert(@NonNull BaseViewHolder helper, ActionSlot item) {
                    helper.setImageResource(R.id.iv_icon, item.getIconRes());
                    helper.setText(R.id.tv_name, item.getTitleRes());
                    boolean selectedItem = TextUtils.equals(item.getName(), action);
                    helper.setSelected(R.id.view_select, selectedItem);
                    helper.setTypeface(R.id.tv_name, Typeface.defaultFromStyle(selectedItem ? Typeface.BOLD : Typeface.NORMAL));
                }
            };
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ActionSlot item = (ActionSlot) adapter.getData().get(position);
                    // Picking a different slot sets the overlay by kind. Animal slots get no frame
                    // and no touch. Hair-style, aging, cartoon and matting slots get top and
                    // bottom masks with touch. All others get the full frame with touch.
                    if (!TextUtils.equals(item.getName(), action)) {
                        if (TakePhotoActivity.isAnimalAction(item.getName())) {
                            mBtnDone.setImageResource(R.drawable.btn_confirm);
                            mLayoutAdjust.setVisibility(View.INVISIBLE);
                            mLayoutAdjustTop.setVisibility(View.INVISIBLE);
                            mLayoutAdjustBottom.setVisibility(View.INVISIBLE);
                            mBtnRotate.setVisibility(View.VISIBLE);
                            mAdjustView.setCanTouch(false);
                        } else if (TextUtils.equals(item.getName(), "ACTION_HAIR_STYLE")
                                || TextUtils.equals(item.getName(), "ACTION_AGING_SCANNER")
                                || TextUtils.equals(item.getName(), "ACTION_AI_CARTOON")
                                || TextUtils.equals(item.getName(), "ACTION_MATTING")) {
                            mBtnDone.setImageResource(R.drawable.btn_confirm);
                            mLayoutAdjust.setVisibility(View.INVISIBLE);
                            mLayoutAdjustTop.setVisibility(View.VISIBLE);
                            mLayoutAdjustBottom.setVisibility(View.VISIBLE);
                            mBtnRotate.setVisibility(View.VISIBLE);
                            mAdjustView.setCanTouch(true);
                        } else {
                            mBtnDone.setImageResource(R.drawable.btn_confirm);
                            mLayoutAdjust.setVisibility(View.VISIBLE);
                            mLayoutAdjustTop.setVisibility(View.VISIBLE);
                            mLayoutAdjustBottom.setVisibility(View.VISIBLE);
                            mBtnRotate.setVisibility(View.VISIBLE);
                            mAdjustView.setCanTouch(true);
                        }
                        // Changing `action` here also changes the crop branch, the suffix and the
                        // next screen chosen when done is tapped.
                        action = item.getName();
                        adapter.notifyDataSetChanged();
                        updateTitleText();
                        LogHelper.log("ChooseModeSwitch", "ifFirst",
                                AppPrefs.consumeFirstKey("ChooseModeSwitch") ? "firstin" : "UnFirstin",
                                "functionItem", TakePhotoActivity
                                        .getAnalyticsName(action),
                                "pageEntrance", fromPage);
                    }
                    // Any tap, including on the current slot, turns the hint off for good through
                    // the stored preference.
                    PreferenceStore.getInstance().put("sp_show_fun_tip", false);
                    mTipView.setVisibility(View.GONE);
                }
            });

            this.mRvFunList.setAdapter(adapter);

            // The hint and the nudge animation run only when there is no function config and the
            // hint has not been dismissed before. The nudge starts 500 ms later.
            if (funcConfig == null) {
                if (PreferenceStore.getInstance().getBoolean("sp_show_fun_tip", true)) {
                    mRvFunList.postDelayed(this::animateFunctionList, 500);
                    mTipView.setVisibility(View.VISIBLE);
                }
            }
        }
        LogHelper.log("AdjustShow", "ifFirst",
                isShownOnce() ? "firstin" : "UnFirstin",
                "functionItem", TakePhotoActivity
                        .getAnalyticsName(action),
                "pageEntrance", fromPage);
    }

    /**
     * Scrolls the list 80 dp forward over 600 ms, then back over 500 ms. For example, animator
     * values 0, 20 and 45 give `scrollBy` 20 and then 25, and `scrollOffset` is zeroed before the
     * return leg so its deltas start fresh.
     */
    private void animateFunctionList() {
        ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtil.dp2px(80));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The list is checked for null before scrolling, since updates can arrive while it
                // is absent.
                if (mRvFunList != null) {
                    mRvFunList.scrollBy((int) animation.getAnimatedValue() - scrollOffset, 0);
                }
                scrollOffset = (int) animation.getAnimatedValue();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollOffset = 0;
                ValueAnimator animator = ValueAnimator.ofInt(0, -DensityUtil.dp2px(80));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mRvFunList != null) {
                            mRvFunList.scrollBy((int) animation.getAnimatedValue() - scrollOffset, 0);
                        }
                        scrollOffset = (int) animation.getAnimatedValue();
                    }
                });
                animator.setDuration(500);
                animator.start();
            }
        });
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Worked example on a 1080×1920 screen with dp2px scaling by 3: face 810×1012, top height
     * (1920 − 771 − 1012) × 0.5 + 195 = 263, side masks 135 each, adjust view 1080×1440, and clip
     * rect (135, 131, 945, 1143).
     */
    private void computeLayout() {
        //计算人脸框的大小
        faceWidth = (int) (DensityUtil.getScreenWidth() * 0.75f);
        layoutHeight = (int) (faceWidth / 0.8f);

        ViewGroup.LayoutParams params = mLayoutAdjust.getLayoutParams();
        params.height = layoutHeight;
        mLayoutAdjust.setLayoutParams(params);

        params = mFaceMaskView.getLayoutParams();
        params.width = faceWidth;
        params.height = layoutHeight;
        mFaceMaskView.setLayoutParams(params);

        params = mLayoutAdjustTop.getLayoutParams();
        layoutTopHeight = (int) ((DensityUtil.getScreenHeight() - DensityUtil.dp2px(257) - layoutHeight) * 0.5f) + DensityUtil.dp2px(65);

        params.height = layoutTopHeight;
        mLayoutAdjustTop.setLayoutParams(params);

        params = mLayoutAdjustLeft.getLayoutParams();
        params.width = (DensityUtil.getScreenWidth() - faceWidth) / 2;
        mLayoutAdjustLeft.setLayoutParams(params);

        params = mLayoutAdjustRight.getLayoutParams();
        params.width = (DensityUtil.getScreenWidth() - faceWidth) / 2;
        mLayoutAdjustRight.setLayoutParams(params);

        float n = DensityUtil.getScreenWidth() / (float) DensityUtil.getScreenHeight();
        // Screens wider than 0.7 width-to-height divide the composed height by 1.4. A 1080×1920
        // screen (0.5625) keeps factor 1 and height 1920.
        if (n > 0.7) {
            scaleFactor = 1.4f;
        } else {
            scaleFactor = 1f;
        }

        int height = (int) (DensityUtil.getScreenWidth() / 0.75f);
        params = mAdjustView.getLayoutParams();
        params.width = DensityUtil.getScreenWidth();
        params.height = height;
        mAdjustView.setLayoutParams(params);

        screenWidth = DensityUtil.getScreenWidth();
        bitmapHeight = (int) (DensityUtil.getScreenHeight() / scaleFactor);

        updateClipRect();
        // Keeps the padded crop's bottom inside the composed bitmap. In the example this is
        // max(1920, 1143 + 15) = 1920.
        bitmapHeight = Math.max(bitmapHeight, clipRect.bottom + PADDING_PX);
        if (!fromCamera) {
            // Outside the camera flow the done button gets a 50 dp top margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtnDone.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dp2px(this, 50);
            mBtnDone.setLayoutParams(layoutParams);
        }
    }

    /**
     * The rect is horizontally centred and starts halfway down the top mask. It is applied to the
     * composed bitmap, whose pixels share the coordinates of the adjust view's matrix.
     */
    private void updateClipRect() {
        clipRect = new Rect();
        final int left = (int) (DensityUtil.getScreenWidth() / 2f - faceWidth / 2f);
        final int top = layoutTopHeight / 2;
        clipRect.set(left, top, left + faceWidth, top + layoutHeight);
    }

    private void updateTitleText() {
        // Paired actions show the feature name from the camera flow and the per-person label
        // otherwise. Unlisted actions fall back to the take-photo title.
        switch (action) {
            case "ACTION_TAKE_PHOTO":
                mTvUserTxt.setText(R.string.select_function);
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.beauty_contest));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_you));
                }
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.beauty_contest));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_rival));
                }
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_mon));
                }
                break;
            case "ACTION_PREDICT_BABY_YOU":
                if (fromCamera) {
                    mTvUserTxt.setText(getString(R.string.future_baby));
                } else {
                    mTvUserTxt.setText(getString(R.string.text_dad));
                }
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
            case "ACTION_AI_CARTOON":
                mTvUserTxt.setText(getString(R.string.ai_cartoon));
                break;
            case "ACTION_MATTING":
                mTvUserTxt.setText(getString(R.string.cutout));
                break;
            case "ACTION_YOUTH":
                mTvUserTxt.setText(getString(R.string.youth));
                break;
            case "ACTION_FACE_SCORE":
                mTvUserTxt.setText(getString(R.string.faceScore));
                break;
            case "ACTION_PHOTO_FIX":
                mTvUserTxt.setText(getString(R.string.photo_fix));
                break;
            default:
                mTvUserTxt.setText(R.string.take_photo);
                break;
        }
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(IMG_PATH_EXTRA);
        action = intent.getStringExtra("EXTRA_ACTION");

        if (!TextUtils.isEmpty(action)) {
            // Both sides of a paired action read the same two extras. The "you" side keeps them in
            // the "you" fields and the partner side in the partner fields, so the other person's
            // paths can pass through.
            if (action.equals("ACTION_PREDICT_BABY_YOU")
                    || action.equals("ACTION_BEAUTY_CONTEST_YOU")) {
                youOutputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
                nonCirclePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
            } else if (action.equals("ACTION_PREDICT_BABY_PARTNER")
                    || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                partnerOutputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
                partnerNonCirclePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
            }
        }
        fromPage = intent.getStringExtra("EXTRA_FROM");
        statisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");
        lockFun = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        fromCamera = intent.getBooleanExtra("EXTRA_FROM_CAMERA", false);
        disableRetainDialog = intent.getBooleanExtra(DISABLE_RETAIN_DIALOG_EXTRA, false);

        // Looked up after `imagePath` is set, since the lookup is keyed by it.
        funcConfig = FileNameGenerator.getInstance().getFuncConfig(imagePath);
    }

    private void loadIntentImage() {
        final Intent intent = getIntent();
        final Uri uri = intent.getData();
        // The path is resolved up front so the background thread can read EXIF rotation from it. A
        // Uri with no resolvable path skips that rotation.
        final String path = BitmapUtils.getPathFromUri(PhotoAdjustActivity.this, uri);
        // A given path wins over the Uri. Only a Uri with no path is decoded, rotated and saved on
        // a pool thread.
        if (uri == null || !TextUtils.isEmpty(imagePath)) {
            loadImage();
        } else {
            // 未传入图片路径时，从 uri 读取图片并保存到本地
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
                        // A null decode leaves `imagePath` unchanged, and the image is still
                        // loaded from it.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (!TextUtils.isEmpty(path)) {
                                int rotation = BitmapUtils.readExifRotation(path);
                                if (rotation != 0) {
                                    bitmap = BitmapLoader.rotateBitmap(bitmap, rotation);
                                }
                            }

                            String savePath = StoragePaths.baseDir + File.separator + System.currentTimeMillis() + JPG_SUFFIX;
                            BitmapLoader.saveBitmap(savePath, bitmap);
                            // Later steps, including save and navigation, use this saved copy
                            // rather than the Uri.
                            imagePath = savePath;
                        }

                        // Glide and view changes must happen on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadImage();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a read failure, loading still proceeds with whatever `imagePath`
                        // holds.
                        runOnUiThread(PhotoAdjustActivity.this::loadImage);
                    }
                }
            });
        }
    }


    private void loadImage() {
        // A finishing activity can still get a late call from the pool thread, so the load is
        // skipped in that case.
        if (isFinishing()) return;
        // Both callbacks return false, so Glide sets the drawable and reports failure its usual
        // way.
        Glide.with(this).load(imagePath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(mAdjustView);
        // Touch is enabled only outside the camera flow, matching `updateFunctionList`.
        if (!fromCamera) {
            mAdjustView.setCanTouch(true);
        }
        // The spinner is hidden as soon as the request is issued, not when the image arrives.
        setLoading(false);
    }

    private String getFileSuffix() {
        // Only the two baby-prediction sides get their own suffixes; all other actions and null
        // get .jpg.
        if (action != null && action.equals("ACTION_PREDICT_BABY_YOU")) {
            return YOU_SUFFIX;
        } else if (action != null && action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            return PARTNER_SUFFIX;
        } else {
            return JPG_SUFFIX;
        }
    }

    private void onPrivacyDeclined() {
    }

    private void onPrivacyAccepted(boolean isBackground) {
    }

    private void setLoading(boolean state) {
        // Does nothing until both the drawable and the view exist, so calls before `initViews` or
        // after unbinding are ignored.
        if (state && loadingDrawable != null && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            loadingDrawable.start();
        } else if (loadingDrawable != null && mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
            loadingDrawable.stop();
        }
    }

    private void loadBitmapCache() {
        cachedBitmap = null;
        Bitmap bitmap;
        // Hair-style and aging pass 400 instead of 200 as the first size argument. A null decode
        // leaves the cache empty, which makes `composeEditedBitmap` return null.
        if (TextUtils.equals(action, "ACTION_HAIR_STYLE") || TextUtils.equals(action, "ACTION_AGING_SCANNER")){
            //发型、衰老扫描加载大一点的展示图
            bitmap = BitmapLoader.loadSampledBitmap(imagePath, 400, 1500);
        } else {
            bitmap = BitmapLoader.loadSampledBitmap(imagePath, 200, 1500);
        }
        if (bitmap == null) return;
        cachedBitmap = new SoftReference<>(bitmap);
    }

    /**
     * Draws the image as the user framed it onto a screen-width canvas. The drawable's bounds,
     * mapped through the view matrix, give the target rect. The same matrix applied to the sampled
     * bitmap supplies rotation and flip. Stretching that copy into the rect makes the sample size
     * irrelevant to position and scale.
     */
    private Bitmap composeEditedBitmap() {
        if (cachedBitmap == null || cachedBitmap.get() == null || cachedBitmap.get().isRecycled()) {
            loadBitmapCache();
        }
        if (cachedBitmap == null || cachedBitmap.get() == null) return null;
        Bitmap orgBitmap = cachedBitmap.get();
        //创建合成图
        Bitmap editedResult = null;
        try {
            // ARGB_4444 uses half the memory of ARGB_8888. Only the daily-face action keeps full
            // colour depth.
            Bitmap.Config config = Bitmap.Config.ARGB_4444;
            if (isDailyFace()) {
                config = Bitmap.Config.ARGB_8888;
            }
            editedResult = Bitmap.createBitmap(screenWidth, bitmapHeight, config);
            // Areas the photo does not cover keep this fixed background colour in the crop.
            editedResult.eraseColor(Color.parseColor("#EEF0F2"));
        } catch (OutOfMemoryError ex) {
            // Running out of memory returns null, which the save treats as a failure.
            ex.printStackTrace();
            System.gc();
            return null;
        }
        //根据用户的调整，生成变换矩阵
        RectF bitmapRect = new RectF(mAdjustView.getDrawable().getBounds());
        Matrix matrix = mAdjustView.getTransformableMatrix();
        // After `mapRect`, the rect holds the drawable's on-screen position and size under the
        // current pan and zoom.
        matrix.mapRect(bitmapRect, bitmapRect);
        Bitmap tempBitmap;
        try {
            // `createBitmap` with a matrix uses only its scale, rotation and skew, since the
            // output starts at its own origin. Translation comes from the target rect instead.
            tempBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(),
                    orgBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            System.gc();
            return null;
        }
        if (editedResult == null) return null;
        if (tempBitmap == null) return null;
        Canvas canvas = new Canvas(editedResult);
        canvas.drawBitmap(tempBitmap, null, bitmapRect, new Paint(Paint.ANTI_ALIAS_FLAG));

        // Only the temporary copy is recycled. The caller owns the returned result, and the cached
        // source stays for reuse.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        return editedResult;
    }

    private void saveOutputPaths(String youPath, String noCircle) {
        // Rival and partner actions write the partner fields, other non-null actions write the
        // "you" fields, and a null action stores nothing.
        if (action != null && (action.equals("ACTION_PREDICT_BABY_PARTNER")
                || action.equals("ACTION_BEAUTY_CONTEST_RIVAL"))) {
            partnerOutputPath = youPath;
            partnerNonCirclePath = noCircle;
        } else if (action != null) {
            youOutputPath = youPath;
            this.nonCirclePath = noCircle;
        }
    }


    /**
     * Returns a copy of the crop painted white outside a circle of the given radius centred at
     * (padding + radius, padding + radius). The clip starts as the whole bitmap, so both
     * DIFFERENCE on API 28 and later and XOR before it leave only the area outside the circle
     * drawable.
     */
    private Bitmap makeCircleCrop(Bitmap res, float radius, int padding) {
        Path circlePath = new Path();
        circlePath.addCircle(padding + radius, padding + radius, radius, Path.Direction.CW);

        Bitmap bitmap = Bitmap.createBitmap(res, 0, 0, res.getWidth(), res.getHeight());

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipPath(circlePath, Region.Op.XOR);
        }

        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        return bitmap;
    }

    public boolean isDailyFace() {
        // True only for the daily-face action, which makes `composeEditedBitmap` use full colour
        // depth.
        return action != null && TextUtils.equals(action, "ACTION_DAILY_FACE");
    }


    public void onBackgroundDone() {
    }

    @Override
    public void onDestroy() {
        // Disposing before super keeps the save and copy callbacks from touching views or showing
        // toasts after teardown.
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        if (copyDisposable != null) {
            copyDisposable.dispose();
        }
        super.onDestroy();
        // The cached source is recycled and dropped here, since no later save can use it.
        if (cachedBitmap != null) {
            if (cachedBitmap.get() != null && !cachedBitmap.get().isRecycled()) {
                cachedBitmap.get().recycle();
            }
            cachedBitmap = null;
        }

        setLoading(false);
    }
}
