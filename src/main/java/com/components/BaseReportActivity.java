/*
 * Hosts a face-scan result report. It reads the result bean and scan details from the launching
 * intent and registers two presenters. It saves or shares the bitmap that the subclass draws in
 * getResultBitmap, and it re-runs face detection on an image path. Subclasses supply the page,
 * function, statistic and action names. initViews must run before saving, because it creates the
 * saved-Uri map and derives the statistic keys from those getters. Saving checks storage
 * permission (request code 4008), writes the file off the main thread and records its Uri per
 * image key. Detection failures from both presenter callbacks end in onDetectResult, which can
 * send the user back to a capture screen.
 */
package com.components;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import defaultpackage.BaseActivity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.OnClick;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.BaseFaceResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.bean.face.ScanInfoBean;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import defaultpackage.AppContextHolder;
import defaultpackage.Logger;
import defaultpackage.LogHelper;
import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.BlurUtils;
import defaultpackage.PermissionHelper;
import defaultpackage.PreferenceStore;
import defaultpackage.ToastUtils;
import defaultpackage.BitmapLoader;
import defaultpackage.MagazineManager;
import defaultpackage.AppPrefs;
import defaultpackage.ResultPresenter;
import defaultpackage.BaseFaceScanContract;
import defaultpackage.FaceResultParser;
import defaultpackage.FunctionUsagePresenter;
import defaultpackage.FaceDetectPresenterImpl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the result bean type unpacked from the KEY_RESULT extra. The class is both the contract
 * view for FaceDetectPresenterImpl and the callback target for ResultPresenter.
 */
public abstract class BaseReportActivity<T extends BaseFaceResultBean>
        extends BaseActivity implements ResultPresenter.ResultCallback,
        BaseFaceScanContract.BaseFaceScanView {
    public static final int LAUNCH_MODE = 3;
    /**
     * Extra names read by readIntentExtras; a caller launching a subclass must put its values
     * under these keys.
     */
    protected static final String KEY_RESULT = "EXTRA_KEY_RESULT";

    protected static final String KEY_SPECIAL_SCAN_BEAN = "EXTRA_KEY_SPECIAL_SCAN_BEAN";
    protected static final String KEY_SCAN_INFO = "EXTRA_KEY_SCAN_INFO";

    protected T result;
    protected ScanInfo scanInfo;
    protected ScanInfoBean specialScanBean;
    protected String from;
    /**
     * Taken from EXTRA_LOCK_FUN and defaults to false when the extra is absent.
     */
    protected boolean lockFunction;

    protected View guideView;

    FrameLayout adContainer;

    protected FunctionUsagePresenter faceScanHelper;

    /**
     * Maps an image key to the Uri of the file already written for it. saveImage checks it to
     * avoid writing the same image twice, and the save subscriber checks it to pick its toast. It
     * is created in initViews, so saving must not happen before that.
     */
    protected Map<String, Uri> savedImageUris;

    /**
     * Only read here: while true, saveImage and shareResult return without doing anything.
     */
    protected boolean busy;
    private String pageKey;
    private String tabKey;
    private String analysisMode;
    private String functionItem;
    private String statisticPrefix;
    private String resultType;
    private String pageEntrance;
    private boolean permissionGranted;
    private Disposable saveDisposable;
    private Disposable shareDisposable;
    private int pendingCode;
    /**
     * Built in createPresenters; handleImagePath uses it as the direct detector and as the
     * fallback when secondary detection throws.
     */
    private FaceDetectPresenterImpl resultPresenter;
    /**
     * Replaced with a new instance on each secondary detection in handleImagePath, with this
     * activity as its callback.
     */
    private ResultPresenter faceDetector;

    /**
     * Takes a snapshot from the view's drawing cache, copies it and blurs it with radius 25. It
     * returns null for a null view, a non-positive width or height, or an empty cache. Width and
     * height are only checked and do not size the result.
     */
    protected Bitmap captureBlurredBitmap(View view, int width, int height) {
        if (view == null) {
            return null;
        }

        if (width <= 0 || height <= 0) {
            return null;
        }

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        if (bitmap == null) {
            return null;
        }

        // The copy is taken before destroyDrawingCache because the cache bitmap is released with
        // it.
        Bitmap b = Bitmap.createBitmap(bitmap);

        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        return BlurUtils.blurWithRenderScript(AppContextHolder.getContext(), b, 25);
    }

    @Override
    public void createPresenters(List<BasePresenter> components) {
        // The presenter receives the subclass's action name at creation time, so getActionName
        // must already work here.
        resultPresenter = new FaceDetectPresenterImpl(this, getActionName());
        components.add(resultPresenter);

        components.add(faceScanHelper = new FunctionUsagePresenter(getApplicationContext()));

    }

    @Override
    public void initViews() {
        // Extras are read first because pageEntrance below copies from.
        readIntentExtras();
        guideView = findViewById(R.id.iv_guide);
        adContainer = (FrameLayout) findViewById(R.id.fl_ad_container);
        pageEntrance = from;
        pageKey = getPageKey();
        tabKey = getScanMode();
        analysisMode = getAnalysisMode();
        // functionItem comes from the subclass getter, while statisticPrefix comes from the
        // intent. Save and Share events use the intent value; the share dialog and page events use
        // functionItem.
        functionItem = getStatisticPrefix();
        // getPageKey must not return null, since a switch on a null string throws. For example,
        // "HairstyleResultshow" sets resultType to "HairstyleResult"; any other key leaves
        // resultType null.
        switch (pageKey) {
            case "FilterResultShow":
                resultType = "FilterResult";
                break;
            case "CommonResultShow":
                resultType = "CommonResult";
                break;
            case "HairstyleResultshow":
                resultType = "HairstyleResult";
                break;

            default:
                break;
        }

        savedImageUris = new HashMap<>();
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();

        result = intent.getParcelableExtra(KEY_RESULT);
        scanInfo = (ScanInfo) intent.getSerializableExtra(KEY_SCAN_INFO);
        specialScanBean = intent.getParcelableExtra(KEY_SPECIAL_SCAN_BEAN);
        from = intent.getStringExtra("EXTRA_FROM");
        lockFunction = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        statisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");

    }

    protected abstract String getPageKey();

    protected abstract String getFunctionName();

    protected abstract String getStatisticPrefix();

    protected abstract String getScanMode();

    protected abstract String getAnalysisMode();

    /**
     * The default of -1 means onDetectResult and onFullScreenAdClosed never navigate or log the
     * page event; they act only when a subclass returns 1.
     */
    protected int getRequestedCount() {
        return -1;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the back button: it opens MainActivity and
        // then finishes.
        onBackClick();

    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        backToMain();
    }

    private void backToMain() {
        // MainActivity is not started for an activity that is already finishing or destroyed, but
        // finish is still called.
        if (!isFinishing() && !isDestroyed()) {
            MainActivity.start(this);
        }

        finish();
    }

    protected abstract String getImageKey();

    protected void saveImage() {
        if (busy) {
            return;
        }

        LogHelper.log(statisticPrefix + "Save",
                "FunctionEntrance", from);

        // An image already saved under the current key only gets the "saved" toast. Otherwise the
        // file is written now, or the permission is requested and the save resumes in
        // onRequestPermissionsResult under the same code 4008.
        if (savedImageUris.containsKey(getImageKey())) {
            showToast(getString(R.string.image_edit_saved));
        } else {
            if (hasStoragePermission()) {
                saveToGallery();
            } else {
                PermissionHelper.requestPermissions(this, 4008,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * 保存图片到本地
     */
    private Uri saveBitmap(Bitmap bitmap) {
        // A null bitmap yields a null Uri and records nothing.
        if (bitmap == null) {
            return null;
        }

        Uri fileUri = null;
        String fileName = "default";
        File destFile = null;
        boolean success = false;

        try {
            File dir = new File(MagazineManager.getSaveDirectory());
            if (!(dir.exists() && dir.isDirectory())) {
                dir.mkdirs();
            }

            // The file name is the function name followed by the current millisecond time, with
            // ".jpg" appended, so repeated saves get distinct files.
            fileName = getFunctionName() + System.currentTimeMillis();

            String destFilePath = MagazineManager.getSaveDirectory()
                    + File.separator + fileName + ".jpg";

            destFile = new File(destFilePath);

            // A recycled bitmap is skipped, leaving success false, so no Uri is produced.
            if (!bitmap.isRecycled()) {
                success = BitmapLoader.save(destFilePath, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 24 and later the Uri is a content Uri from FileProvider with authority
        // packageName + ".fileprovider"; older versions use a file Uri. The bitmap is also
        // inserted into MediaStore as a separate gallery entry titled with the file name. Any
        // exception here leaves fileUri as it was.
        if (success && destFile != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this,
                            AppContextHolder.getPackageName() + ".fileprovider",
                            destFile);
                } else {
                    fileUri = Uri.fromFile(destFile);
                }

                MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        bitmap,
                        fileName,
                        "");

            } catch (Exception e) {
            }
        }

        // Only a Uri that was actually obtained is recorded; the save subscriber decides success
        // from this map.
        if (fileUri != null) {
            savedImageUris.put(getImageKey(), fileUri);
        }

        return fileUri;
    }

    /**
     * Logs the share, drops any share chain still pending so only one dialog can result, then
     * builds the bitmap and opens the share dialog on the main thread. Any error shows a generic
     * failure toast.
     */
    public void shareResult() {
        if (busy) {
            return;
        }
        LogHelper.log(statisticPrefix + "Share", "FunctionEntrance", from);

        if (shareDisposable != null) {
            shareDisposable.dispose();
        }

        // The activity is captured so the lambda below can reach the private dialog method.
        final BaseReportActivity activity = this;
        // With subscribeOn on the main thread, getResultBitmap runs on the UI thread, and the
        // dialog is shown there too.
        shareDisposable = Observable.just("")
                .subscribeOn(SchedulerProvider.getInstance().mainThread())
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        return getResultBitmap();
                    }
                }).observeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe((Consumer<Bitmap>) bitmap -> {
                    activity.showShareDialog(bitmap);
                }, (Consumer<Throwable>) e -> {
                    onShareError((Throwable) e);
                });

    }

    private void showShareDialog(Bitmap bitmap) throws Exception {
        ShareDialog.showImageShare(this, bitmap, functionItem);
    }

    /**
     * Shows the same failure toast whatever the throwable is.
     */
    private static void onShareError(Throwable e) throws Exception {
        ToastUtils.show(R.string.share_failed_inner_error);
    }

    protected void saveToGallery() {
        // Permission is checked again because this method is also reached from the permission
        // result. Without the permission it only shows the failure toast.
        if (hasStoragePermission()) {

            // The bitmap is built on the main thread, written in saveBitmap on the io scheduler,
            // and the result is delivered back on the main thread. A null Uri from saveBitmap ends
            // in the error consumer, because RxJava 2 rejects null values from map.
            saveDisposable = Observable.just("")
                    .subscribeOn(SchedulerProvider.getInstance().mainThread())
                    .map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String s) throws Exception {
                            return getResultBitmap();
                        }
                    })
                    .observeOn(SchedulerProvider.getInstance().io())
                    .map(new Function<Bitmap, Uri>() {
                        @Override
                        public Uri apply(Bitmap bitmap) throws Exception {
                            return saveBitmap(bitmap);
                        }
                    })
                    .observeOn(SchedulerProvider.getInstance().io())
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(new Consumer<Uri>() {
                        @Override
                        public void accept(Uri uri) throws Exception {

                            // Success is judged by whether the current image key is now in the
                            // map, not by the Uri passed in.
                            if (savedImageUris.containsKey(getImageKey())) {
                                showToast(getString(R.string.image_edit_save_success));
                            } else {
                                showToast(getString(R.string.image_edit_save_fail_no_reason));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showToast(getString(R.string.image_edit_save_fail_no_reason));
                        }
                    });
        } else {
            showToast(getString(R.string.image_edit_save_fail_no_reason));
        }
    }

    protected boolean hasStoragePermission() {
        return !PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs saveToGallery whatever the grant results are. If the permission was denied, its own
        // re-check turns that into the failure toast.
        if (requestCode == 4008) {
            saveToGallery();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The same request code arriving through an activity result also retries the save.
        if (requestCode == 4008) {
            saveToGallery();
        }
    }

    @Override
    public void onDestroy() {
        // Both chains are disposed so their subscribers do not touch this activity after it is
        // destroyed.
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }

        if (shareDisposable != null) {
            shareDisposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * 显示新功能指引
     */
    protected void showGuide() {
        // The guide is shown once per stored preference: the flag is written before the view is
        // shown. The view's background must be an AnimationDrawable or null, because of the cast
        // below.
        if (!PreferenceStore.getInstance().getBoolean("sp_has_show_guide", false)
                && guideView != null) {
            PreferenceStore.getInstance().putBoolean("sp_has_show_guide", true);

            guideView.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) guideView.getBackground();
            if (drawable != null) {
                drawable.start();
            }
        }
    }

    /**
     * 隐藏新功能指引
     */
    protected void hideGuide() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkNetwork() {
    }

    protected void onFullScreenAdClosed() {
        Logger.d("test", "====> onEnterFullScreenAdClose");

        // The page event is logged only when getRequestedCount returns 1. consumeFirstKey decides
        // between "firstin" and "UnFirstin" for this page key.
        if (getRequestedCount() == 1) {
            String firstin = AppPrefs.consumeFirstKey(pageKey) ? "firstin" : "UnFirstin";
            LogHelper.log(pageKey, "functionItem", functionItem, "ifFirst", firstin, "pageEntrance", pageEntrance);
        }

        reportPopupResults();
    }

    /**
     * Logs popup outcomes stored in preferences and then clears them, so each one is reported only
     * once.
     */
    private void reportPopupResults() {
        String sex = AppPrefs.getGuideSex();
        if (!TextUtils.isEmpty(sex)) {
            // The popup result is logged only for the two function names matched here; the stored
            // sex value is cleared either way.
            if (TextUtils.equals(getFunctionName(), getResources().getString(R.string.age_camera))) {
                LogHelper.log("HomePageOldPopupResult", "firstin", isShownOnce() ? "firstin" : "UnFirstin", "success", "true", "dialogStyle", sex);
            } else if (TextUtils.equals(getFunctionName(), getString(R.string.rejuvenation_shutter))) {
                LogHelper.log("HomePageKidPopupResult", "firstin", isShownOnce() ? "firstin" : "UnFirstin", "success", "true", "dialogStyle", sex);
            }

            AppPrefs.setGuideSex("");
        }

        String exit = AppPrefs.getAppRetainInfo();
        if (!TextUtils.isEmpty(exit)) {
            // The stored value is expected as "count&item". For example, "3&Age" logs count 3 and
            // item Age; any other shape is not logged but is still cleared.
            String[] strings = exit.split("&");
            if (strings != null && strings.length == 2) {
                LogHelper.log("APPExitRetentionPopupResult", "PopupShowCount", strings[0], "RetentionfunctionItem", strings[1], "success", "true");
            }

            AppPrefs.setAppRetainInfo("");
        }
    }

    /**
     * Chooses the detection route by action name. Secondary detection decodes the file and runs it
     * through a new ResultPresenter. If setup or decoding throws synchronously, it falls back to
     * the presenter's path-based detect.
     */
    protected void handleImagePath(String imagePath) {
        String action = getActionName();

        if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            resultPresenter.detect(imagePath);
        } else if (TextUtils.equals(action, "ACTION_AGE_CAMERA")) {
            // On legacy Android the age camera skips secondary detection and goes straight to the
            // presenter.
            if (AgeCameraReportActivity.isLegacyAndroid()) {
                resultPresenter.detect(imagePath);
            } else {
                try {
                    faceDetector = new ResultPresenter();
                    faceDetector.setCallback(this);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    faceDetector.detectSecondary(bitmap);
                } catch (Exception e) {
                    resultPresenter.detect(imagePath);
                }
            }
        } else if (TextUtils.equals(action, "ACTION_ANIMAL_FACE") ||
                TextUtils.equals(action, "ACTION_ANIMAL_PREDICT") ||
                TextUtils.equals(action, "ACTION_PREDICT_BABY_YOU")) {
            try {
                faceDetector = new ResultPresenter();
                faceDetector.setCallback(this);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                faceDetector.detectSecondary(bitmap);
            } catch (Exception e) {
                resultPresenter.detect(imagePath);
            }
        } else {
            resultPresenter.detect(imagePath);
        }
    }

    @Override
    public void showDialog(boolean noNetwork, int textErr,
                              int functionName, int propertyId) {

        // Only textErr matters: one of the three face-detection error strings gives
        // onDetectResult(true); any other error gives false.
        onDetectResult(isDetectFaceError(textErr));

    }

    @Override
    public void showFace(BaseFaceScanBean bean) {
    }

    @Override
    public void showNoFace() {
        // Having no face takes the generic-error branch of onDetectResult.
        onDetectResult(false);
    }

    @Override
    public void showFaces(List result) {
    }

    protected boolean isFaceErrorRetryable(int textErr) {
        return false;
    }

    @Override
    public int getScanType() {
        // Maps the action to a numeric scan type. For example, ACTION_FACE_SCORE gives 5 and an
        // unknown action gives -1. getActionName must not return null.
        switch (getActionName()) {
            case "ACTION_AGING_SCANNER":
                return 10;

            case "ACTION_PREDICT_FUTURE":
            case "ACTION_DAILY_FACE":
                return 2;

            case "ACTION_AGE_CAMERA":
            case "ACTION_EXOTIC_BLEND":
            case "ACTION_CHANGE_CLOTHING":
            case "ACTION_GENDER_SWITCH":
            case "ACTION_HAIR_STYLE":
            case "ACTION_REJUVENATION_SHUTTER":
            case "ACTION_ANIMAL_FACE":
            case "ACTION_PREVIOUS_LIFE":
                return 3;

            case "ACTION_FACE_SCORE":
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                return 5;

            case "ACTION_ETHNIC":
                return 4;

            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                return 1;

            case "ACTION_YOUTH":
            case "ACTION_ANIMAL_PREDICT":
                return 3;

            default:
                return -1;
        }
    }

    /** The scan type under the name the baby/face-score contract asks for. */
    public int getMode() {
        return getScanType();
    }

    /**
     * Always shows loading first. A true value marks a face-detection failure: it shows the
     * no-face toast and reopens TakePhotoActivity. A false value shows the generic error toast and
     * reopens FutureBabyActivity for the "FutureBaby" or "beautycontest" prefix, or
     * TakePhotoActivity otherwise. Navigation and finish happen only when getRequestedCount
     * returns 1.
     */
    public void onDetectResult(boolean successOperation) {
        showLoading();

        if (successOperation) {
            if (getRequestedCount() == 1) {
                ToastUtils.show(R.string.toast_no_face);
                TakePhotoActivity.startWithFrom(BaseReportActivity.this, getActionName(), from);
                finish();
            }
        } else {
            ToastUtils.show(R.string.process_result_error);

            if (getRequestedCount() == 1) {
                if (TextUtils.equals(getStatisticPrefix(), "FutureBaby") || TextUtils.equals(getStatisticPrefix(), "beautycontest")) {
                    FutureBabyActivity.start(this, getActionName(), from);
                } else {
                    TakePhotoActivity.startWithFrom(BaseReportActivity.this, getActionName(), from);
                }

                finish();
            }
        }
    }

    @Override
    public void onPrimaryError(@NonNull Exception exception) {
        // A primary detector error is handled as a face-detection failure.
        onDetectResult(true);
    }

    @Override
    public void onPrimaryResult(@NonNull List<FirebaseVisionFace> detectFaces) {
    }

    @Override
    public final void onSecondaryResult(@NonNull List<FirebaseVisionFace> detectFaces) {
        // Landmarks of the first detected face are parsed and handed to onCommonFaceReady; an
        // empty list counts as a face-detection failure.
        if (detectFaces != null && !detectFaces.isEmpty()) {
            onCommonFaceReady(FaceResultParser.parseLandmarks(detectFaces.get(0)));
        } else {
            onDetectResult(true);
        }
    }

    @Override
    public void onSecondaryError(@NonNull Exception exception) {
        onDetectResult(true);
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onCommonFaceReady(CommonFaceBean commonFace) {
    }

    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            // The view changes only when its state differs. Hiding uses GONE; an INVISIBLE view
            // counts as not visible, so only a true value changes it.
            if (visible && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            } else if (!visible && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private boolean isDetectFaceError(int tips) {
        // Matches the resource id against the three face-detection error strings.
        return (tips == R.string.detect_face_error)
                || (tips == R.string.detect_face_error_client)
                || (tips == R.string.detect_face_error_scanner);
    }

    /**
     * The per-item lock of the report's choices (templates, filters, ages, by position): the first
     * FREE_ITEMS are free, the rest stay locked behind the mask, whose watch-ad button unlocks
     * nothing.
     */
    protected boolean isLocked(int position) {
        // With FREE_ITEMS at 3, positions 0 to 2 are unlocked and position 3 onward is locked.
        return position >= FREE_ITEMS;
    }

    private static final int FREE_ITEMS = 3;

    protected abstract String getActionName();

    /**
     * Called on the main thread by both the save chain and the share chain.
     */
    protected abstract Bitmap getResultBitmap();

}
