/*
 * Presents a face-aging report: the original photo plus aged variants for 50, 70 and 90, chosen
 * through four tabs, with save and share of whichever image is shown. During view setup one of
 * three renderers is picked by precedence: bundled resources when a mask config exists for the
 * photo, a signed server request on API 19 or lower, otherwise on-device processing through native
 * libraries and an OldifyEffectController. Each renderer records finished images as files in
 * result50Path, result70Path and result90Path, and hasResultFor treats a non-empty path as a
 * cached result and shows it at once. Intent extras are read before initViews, and face data that
 * arrives later through showFace or onCommonFaceReady rebuilds the controller and restarts
 * processing for selectedAge.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.AppPrefs;
import defaultpackage.BaseSurfaceRenderer;
import defaultpackage.BitmapLoader;
import defaultpackage.FaceMath;
import defaultpackage.FaceResultParser;
import defaultpackage.FaceScores;
import defaultpackage.HairModelConfig;
import defaultpackage.HairModelConfigs;
import defaultpackage.HairProcessor;
import defaultpackage.JsonCallback;
import defaultpackage.LibraryResolver;
import defaultpackage.LogHelper;
import defaultpackage.Logger;
import defaultpackage.NetworkUtils;
import defaultpackage.OldifyEffectController;
import defaultpackage.OldifyView;
import defaultpackage.FileNameGenerator;
import defaultpackage.RequestSigner;
import defaultpackage.SchedulerProvider;
import defaultpackage.ServerResult;
import defaultpackage.StoragePaths;
import defaultpackage.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements OnImageReadyListener so the effect controller built in initEffectController can hand
 * back its rendered bitmap through onImageReady, which forwards it to the active renderer's
 * saveResultBitmap.
 */
public class AgeCameraReportActivity extends BaseReportActivity<AgeCameraResultBean> implements OldifyEffectController.OnImageReadyListener {
    /**
     * Each launcher sets exactly one of these two keys, so after readIntentExtras one of
     * ageFaceBean and commonFaceBean is null.
     */
    private static final String KEY_AGEING_EXTRA = "EXTRA_KEY_AGEING";
    private static final String KEY_COMMON_EXTRA = "EXTRA_KEY_COMMON";

    /**
     * Starts the report for a result, so the caller receives it under requestCode; the common face
     * bean is the input from which readIntentExtras computes faceLandmarks.
     */
    public static void launchWithCommonFace(Activity activity, AgeCameraResultBean ageCameraResultBean, CommonFaceBean commonFaceBean, ScanInfo scanInfo, int requestCode, String from, String analysisMode, boolean lockFunction) {
        Logger.debug("googlevision:","showReportActivityForResult2");
        Intent intent = new Intent(activity, AgeCameraReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", ageCameraResultBean);
        intent.putExtra(KEY_COMMON_EXTRA, commonFaceBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", analysisMode);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as launchWithCommonFace except the face data, so commonFaceBean and
     * faceLandmarks stay null after readIntentExtras until onCommonFaceReady supplies them.
     */
    public static void launchWithAgeFace(Activity activity, AgeCameraResultBean ageCameraResultBean, AgeCameraFaceBean myFaceRequest, ScanInfo scanInfo, int requestCode,
                                         String from, String analysisMode, boolean lockFunction) {
        Logger.debug("googlevision:","showReportActivityForResult");
        Intent intent = new Intent(activity, AgeCameraReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", ageCameraResultBean);
        intent.putExtra(KEY_AGEING_EXTRA, myFaceRequest);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", analysisMode);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Result files per age; null or empty means that age has no finished image yet, which is
     * exactly what every hasResultFor tests.
     */
    private String result50Path;
    private String result70Path;
    private String result90Path;
    /**
     * Built by initEffectController only once face data exists; LocalEffectRenderer dereferences
     * it in showResultViews and releases it in unregisterCallbacks.
     */
    private OldifyEffectController sceneRenderer;
    @BindView(R.id.model_view)
    SurfaceView mModelView;
    @BindView(R.id.gpu_image_view)
    AdjustGPUImageView mGPUImageView;
    @BindView(R.id.oldify_decoration_container)
    OldifyDecorationContainer mDecorationView;
    /**
     * Landmarks used by HairProcessor; set only from a CommonFaceBean, and LocalEffectRenderer
     * refuses to start while it is null.
     */
    private float[] faceLandmarks;
    private AgeCameraFaceBean ageFaceBean;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.effect_img)
    ImageView mEffectImageView;
    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    /**
     * Indexed 0 for the original photo and 1 to 3 for the three ages, matching ageImageViews and
     * selectedIndex.
     */
    private TextView[] ageLabelViews;
    /**
     * Starts true so the automatic on50Click at the end of initViews is not logged as a user
     * choice; later selections are.
     */
    private boolean skipStatistics = true;
    private Bitmap sourceBitmap;
    /**
     * Tab that was selected before the last switch; showError moves the highlight back to it when
     * processing fails.
     */
    private int previousIndex;
    private int selectedIndex;
    private String originalImagePath;
    private Disposable libLoadDisposable;
    private Disposable delayedDisposable;
    /**
     * Keyed by tab index; the mask-shown event is logged at most once per tab.
     */
    private Map<Integer, Boolean> resultReported = new HashMap<Integer, Boolean>(); // 记录已经上报过的结果

    /**
     * Counterpart of resultReported for the mask-hidden event, also at most once per tab.
     */
    private Map<Integer, Boolean> getResultReported = new HashMap<Integer, Boolean>();



    private ImageView[] ageImageViews;
    private CommonFaceBean commonFaceBean;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        ageFaceBean = (AgeCameraFaceBean) getIntent().getParcelableExtra(KEY_AGEING_EXTRA);
        commonFaceBean = (CommonFaceBean) getIntent().getParcelableExtra(KEY_COMMON_EXTRA);
        if (commonFaceBean != null) {
            faceLandmarks = FaceMath.computeLandmarks(commonFaceBean);
        }


    }


    @Override
    protected String getPageKey() {
        boolean lockFunction = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        if (!lockFunction) {
            return "AgingResult";
        } else {
            return "AgingGetResult";
        }
    }

    @Override
    protected String getScanMode() {
        return "AgingSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "Ageing";
    }

    @Override
    protected String getAnalysisMode() {
        return "AgingShare";
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    protected String getActionName() {
        return "ACTION_AGE_CAMERA";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_age_camera;
    }

    private String currentImagePath;
    private BaseSurfaceRenderer glRenderer;
    private int selectedAge;
    private RenderListener renderer;
    private FaceScores maskInfo;
    private boolean isFallbackMode;

    @Override
    public void finish() {

        reportExitPopups();

        super.finish();
    }

    /**
     * 一些相关的弹窗统计
     */
    private void reportExitPopups() {
        // The stored value is cleared right after logging, so each stored popup outcome is
        // reported once.
        String dialogStyle = AppPrefs.getGuideSex();
        if (!TextUtils.isEmpty(dialogStyle)) {
            LogHelper.log("HomePageOldPopupResult",
                    "firstin", isShownOnce() ? "firstin" : "UnFirstin",
                    "success", "false",
                    "dialogStyle", dialogStyle
            );
            // 统计完一次就移除
            AppPrefs.setGuideSex("");
        }
        // Stored as two values joined by '&', for example "3&Scan" logs PopupShowCount 3 and item
        // Scan; any other shape is skipped but still cleared.
        String exitState = AppPrefs.getAppRetainInfo();
        if (!TextUtils.isEmpty(exitState)) {
            String[] arr = exitState.split("&");
            if (arr != null && arr.length == 2)
                LogHelper.log("APPExitRetentionPopupResult",
                        "PopupShowCount", arr[0],
                        "RetentionfunctionItem", arr[1],
                        "success", "false");

            AppPrefs.setAppRetainInfo("");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText(R.string.age_camera);
        ageLabelViews = new TextView[4];
        ageLabelViews[0] = findViewById(R.id.tv_now_top);
        ageLabelViews[1] = findViewById(R.id.tv_50_top);
        ageLabelViews[2] = findViewById(R.id.tv_70_top);
        ageLabelViews[3] = findViewById(R.id.tv_90_top);

        // Tab labels show the year offset followed by a smaller suffix; the first label keeps its
        // layout text.
        ageLabelViews[1].setText(Html.fromHtml("30" + "<small>" + "年后" + "</small>"));
        ageLabelViews[2].setText(Html.fromHtml("40" + "<small>" + "年后" + "</small>"));
        ageLabelViews[3].setText(Html.fromHtml("50" + "<small>" + "年后" + "</small>"));

        ageImageViews = new ImageView[4];
        ageImageViews[0] = findViewById(R.id.iv_now);
        ageImageViews[1] = findViewById(R.id.iv_30);
        ageImageViews[2] = findViewById(R.id.iv_40);
        ageImageViews[3] = findViewById(R.id.iv_50);

        initSurfaceRenderer();

        // The first scanned image is the source; this throws if the scan info holds no image.
        originalImagePath = (String) scanInfo.getImgList().get(0);
        Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);
        mEffectImageView.setImageBitmap(bitmap);

        currentImagePath = originalImagePath;
        mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
        mReportMaskLayout.setBlurBitmap(bitmap);

        // A non-null config means bundled result images exist for this photo, which makes
        // createEffectRenderer choose ResourceAgeRenderer.
        maskInfo = FileNameGenerator.getInstance().getFuncConfig(originalImagePath);
        renderer = createEffectRenderer();

        sourceBitmap = loadOriginalBitmap();
        //这里把mesh的尺寸要像图片出来的尺寸一致，按照这个比例运算

        ViewGroup.LayoutParams layoutParams1 = mModelView.getLayoutParams();
        // The model, GPU and decoration views get the bitmap's pixel size so the mesh coordinates
        // match the image one to one.
        layoutParams1.width = sourceBitmap.getWidth();
        layoutParams1.height = sourceBitmap.getHeight();

        ViewGroup.LayoutParams layoutParams2 = mGPUImageView.getLayoutParams();
        layoutParams2.width = sourceBitmap.getWidth();
        layoutParams2.height = sourceBitmap.getHeight();

        ViewGroup.LayoutParams layoutParams3 = mDecorationView.getLayoutParams();
        layoutParams3.width = sourceBitmap.getWidth();
        layoutParams3.height = sourceBitmap.getHeight();

        // With face data the controller is built now; with neither face data nor bundled images
        // the page waits for detection and selectAge routes through handleImagePath instead.
        if (ageFaceBean != null || commonFaceBean != null) {
            initEffectController();
        } else if (maskInfo == null) {
            isFallbackMode = true;
        }
        // selectedIndex is still 0, so this selects the 50 tab and starts its processing.
        on50Click();
    }


    /**
     * Both branches build the same controller bound to the same views; the only difference is
     * whether the CommonFaceBean comes from the intent or is rebuilt from ageFaceBean's contour,
     * roll angle and image scale, which then requires ageFaceBean to be non-null.
     */
    private void initEffectController() {
        // On API 19 or lower without commonFaceBean, the bean is rebuilt from ageFaceBean.
        // glRenderer is null there because initSurfaceRenderer skips
        // creating it.
        if (isLegacyAndroid() && commonFaceBean == null) {
            // The rebuilt bean stays local, so the commonFaceBean field and faceLandmarks are not
            // set by this path.
            CommonFaceBean commonFaceBean = FaceResultParser.buildCommonFaceBean(ageFaceBean.getFaceContour(),
                    ageFaceBean.getRoll_angle(), ageFaceBean.getImgScale(), ageFaceBean.getImgScale());
            sceneRenderer = new OldifyEffectController(this, sourceBitmap, commonFaceBean, false);
            sceneRenderer.bind(mModelView, (OldifyView) glRenderer, mGPUImageView, mDecorationView);
            sceneRenderer.setListener(this);
        } else {
            if (commonFaceBean != null) {
                Logger.debug("googlevision:","commonFaceBean != null");
                sceneRenderer = new OldifyEffectController(this, sourceBitmap, commonFaceBean, false);
                sceneRenderer.bind(mModelView, (OldifyView) glRenderer, mGPUImageView, mDecorationView);
                sceneRenderer.setListener(this);
            } else {
                Logger.debug("googlevision:","commonFaceBean = null");
                CommonFaceBean commonFaceBean = FaceResultParser.buildCommonFaceBean(ageFaceBean.getFaceContour(),
                        ageFaceBean.getRoll_angle(), ageFaceBean.getImgScale(), ageFaceBean.getImgScale());

                sceneRenderer = new OldifyEffectController(this, sourceBitmap, commonFaceBean, false);
                sceneRenderer.bind(mModelView, (OldifyView) glRenderer, mGPUImageView, mDecorationView);
                sceneRenderer.setListener(this);
            }
        }
    }


    /**
     * On API 19 or lower no GL renderer is created and glRenderer stays null, which the controller
     * then receives.
     */
    private void initSurfaceRenderer() {
        if (!isLegacyAndroid()) {
            mModelView.setTransparent(true);
            glRenderer = new OldifyView(this);
            mModelView.setSurfaceRenderer(glRenderer);
        }
    }


    @Override
    public void showFace(BaseFaceScanBean scanBean) {
        isFallbackMode = false;
        ageFaceBean = (AgeCameraFaceBean) scanBean;
        result = FaceResultParser.buildAgeCameraResult(ageFaceBean, null);
        initEffectController();
        renderer.startProcessing(selectedAge);
    }

    @Override
    protected void onCommonFaceReady(CommonFaceBean commonFaceBean) {
        super.onCommonFaceReady(commonFaceBean);
        isFallbackMode = false;
        this.commonFaceBean = commonFaceBean;
        result = new AgeCameraResultBean();
        if (this.commonFaceBean != null) {
            faceLandmarks = FaceMath.computeLandmarks(this.commonFaceBean);
        }
        initEffectController();
        renderer.startProcessing(selectedAge);
    }


    public Bitmap loadOriginalBitmap() {
        return BitmapLoader.loadBitmap(originalImagePath);
    }


    @Override
    protected Bitmap getResultBitmap() {
        return BitmapLoader.loadBitmap(currentImagePath);
    }

    @Override
    protected String getFunctionName() {
        return getResources().getString(R.string.age_camera);
    }

    @Override
    protected String getImageKey() {
        if (TextUtils.isEmpty(currentAgeLabel))
            return getFunctionName();
        else
            return currentAgeLabel;
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        if (isLoadingVisible()) {
            return;
        }

        saveImage();
    }


    @OnClick(R.id.tv_now)
    public void onNowClick() {
        if (selectedIndex == 0) {
            return;
        }
        updateTabStyles(selectedIndex, 0);
        renderer.startProcessing(0);
        busy = false;
        previousIndex = selectedIndex;
        selectedIndex = 0;
        currentAgeLabel = "now";
        setViewVisible(mReportMaskLayout, false);
    }

    @OnClick(R.id.tv_50)
    public void on50Click() {
        if (selectedIndex == 1) {
            return;
        }
        selectAge(50, 1);
    }

    @OnClick(R.id.tv_70)
    public void on70Click() {
        if (selectedIndex == 2) {
            return;
        }
        selectAge(70, 2);
    }

    @OnClick(R.id.tv_90)
    public void on90Click() {
        if (selectedIndex == 3) {
            return;
        }
        selectAge(90, 3);
    }

    /**
     * Derives the label, updates tab state, then takes one of four paths: a cached result is shown
     * as a side effect of hasResultFor; a locked tab shows the original under the blur mask;
     * fallback mode asks the base class to process the original; otherwise processing starts after
     * a delay. For example on70Click with result70Path set shows that file and hides the mask.
     */
    private void selectAge(final int age, int index) {
        // Any age other than 70 or 90 keeps the default label "50".
        String currentAgeLabel = "50";
        if (age == 70) {
            currentAgeLabel = "70";
        } else if (age == 90) {
            currentAgeLabel = "90";
        }
        selectedAge = age;
        updateTabStyles(selectedIndex, index);
        previousIndex = selectedIndex;
        selectedIndex = index;
        this.currentAgeLabel = currentAgeLabel;

        if (!renderer.hasResultFor(age)) {
            // Lock slots are zero-based per age, so the 50 tab checks slot 0 and the 90 tab slot
            // 2.
            if (isLocked(index - 1)) {
                busy = true;
                Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);
                mEffectImageView.setImageBitmap(bitmap);
                setViewVisible(mReportMaskLayout, true);
                mReportMaskLayout.fadeInBlur();
            } else if (isFallbackMode) {
                setViewVisible(mReportMaskLayout, false);
                busy = true;
                showLoading();
                handleImagePath(originalImagePath);
            } else {
                busy = false;
                setViewVisible(mReportMaskLayout, false);
                showLoading();
                // 延迟 500 毫秒后再开始处理
                delayedDisposable = Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .delaySubscription(500L, TimeUnit.MILLISECONDS).subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String value) throws Exception {
                                        renderer.startProcessing(age);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        renderer.startProcessing(age);
                                    }
                                });
            }
        } else {
            busy = false;
            setViewVisible(mReportMaskLayout, false);
        }

        // The first call, from initViews, only clears the flag.
        if (!skipStatistics) {
            LogHelper.log("FilterResultChoose", "pageEntrance", from, "functionItem", getStatisticPrefix());
        } else {
            skipStatistics = false;
        }
    }


    private String currentAgeLabel;


    /**
     * The first argument shadows the field and is the tab to un-highlight; both must be in 0 to 3
     * or the array access throws.
     */
    private void updateTabStyles(int selectedIndex, int index) {

        ageImageViews[selectedIndex].setBackgroundResource(R.drawable.bg_age_btn_nor);
        ageLabelViews[selectedIndex].setTextColor(getResources().getColor(R.color.age_btn_color_top));

        ageImageViews[index].setBackgroundResource(R.drawable.bg_age_select_conner);
        ageLabelViews[index].setTextColor(getResources().getColor(R.color.age_select_color));

    }

    private boolean isLoadingVisible() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoading(false);
    }

    /**
     * busy follows the spinner, so showLoading sets it true and hideLoading false.
     */
    private void setLoading(boolean isLoading) {
        busy = isLoading;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onImageReady(final Bitmap bitmap, final int targetAge) {
        if (isLoadingVisible()) {
            hideLoading();
        }
        mModelView.setVisibility(View.INVISIBLE);
        mGPUImageView.setVisibility(View.INVISIBLE);
        mDecorationView.setVisibility(View.INVISIBLE);

        renderer.saveResultBitmap(bitmap, targetAge);
    }

    /**
     * True for API 19 and below; this decides both GL setup and the server renderer.
     */
    public static boolean isLegacyAndroid() {
        int version = Build.VERSION.SDK_INT;
        return version <= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Bundled images win over everything; otherwise API 19 and below use the server and newer
     * versions render locally.
     */
    private RenderListener createEffectRenderer() {
        if (maskInfo != null) {
            return new ResourceAgeRenderer();
        } else if (isLegacyAndroid()) {
            return new ServerAgeRenderer();
        } else {
            return new LocalEffectRenderer();
        }
    }


    @Override
    public void onDetectResult(boolean detected) {
        super.onDetectResult(detected);
        // The base ends detection with showLoading, which shows this page's spinner.
        hideLoading();
        busy = true;
        if (isLocked(0)) {
            setViewVisible(mReportMaskLayout, true);
        }
    }


    @Override
    protected void setViewVisible(View view, boolean visible) {
        super.setViewVisible(view, visible);
        if (selectedIndex > 0 && (visible && resultReported.get(selectedIndex) == null ||
                !visible && getResultReported.get(selectedIndex) == null)) {
            if (visible) {
                resultReported.put(selectedIndex, true);
            } else {
                getResultReported.put(selectedIndex, true);
            }
            LogHelper.log(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") +
                    (visible ? "" : "Get") + "Result", "FunctionEntrance", from);

        }
    }

    @Override
    public void onDestroy() {
        if (delayedDisposable != null && !delayedDisposable.isDisposed()) {
            delayedDisposable.dispose();
        }
        if (libLoadDisposable != null && !libLoadDisposable.isDisposed()) {
            libLoadDisposable.dispose();
        }
        if (renderer != null) {
            renderer.unregisterCallbacks();
        }
        super.onDestroy();
    }

    /**
     * Strategy for producing an aged image; hasResultFor also displays a cached image when it
     * returns true, so callers use it both to test and to show.
     */
    interface RenderListener {
        void startProcessing(int targetAge);

        void registerCallbacks();

        void unregisterCallbacks();

        void showResultPreview(int targetAge);

        void saveResultBitmap(Bitmap result, int targetAge);

        void onResultBitmap(Bitmap result, int targetAge);

        void showError(String uiErrorMessage, String logTag);

        void saveServerResult(ServerResult result);

        void handleServerResponse(ServerResult serverResult, int requestAge);


        boolean hasResultFor(int targetAge);
    }

    /**
     * No-op defaults plus the shared pieces: fixed result paths, preview display, the mask and
     * button update on a result, and error rollback.
     */
    class DefaultRenderListener implements RenderListener {


        protected void recordStartTime(long startProcessTime) {

        }

        @Override
        public void startProcessing(int targetAge) {

        }

        @Override
        public boolean hasResultFor(int age) {
            return false;
        }

        @Override
        public void showResultPreview(int targetAge) {
            // Updating currentImagePath here is what makes save and share use the shown image.
            currentImagePath = getResultPath(targetAge);
            Bitmap result = BitmapLoader.loadBitmap(currentImagePath);
            mEffectImageView.setImageBitmap(result);
        }

        /**
         * Fixed file names per age, so a new result for an age overwrites the previous one; 0 maps
         * to the original and any other age to null.
         */
        protected String getResultPath(int targetAge) {
            String path = null;
            switch (targetAge) {
                case 0:
                    path = originalImagePath;
                    break;
                case 50:
                    path = StoragePaths.EFFECT_DIR + File.separator + "effect_50.jpg";
                    break;
                case 70:
                    path = StoragePaths.EFFECT_DIR + File.separator + "effect_70.jpg";
                    break;
                case 90:
                    path = StoragePaths.EFFECT_DIR + File.separator + "effect_90.jpg";
                    break;
            }
            return path;
        }


        @Override
        public void saveResultBitmap(Bitmap result, int age) {
        }


        @Override
        public void saveServerResult(ServerResult serverResult) {


        }

        @Override
        public void handleServerResponse(ServerResult serverResult, int requestAge) {

        }

        @Override
        public void onResultBitmap(Bitmap result, int age) {
            setViewVisible(mReportMaskLayout, false);
            if (age != 0 && mSaveBtn != null && mSaveBtn.getVisibility() != View.VISIBLE) {
                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void showError(String uiErrorMessage, String logTag) {
            if (isLoadingVisible()) {
                hideLoading();
            }
            if (ageLabelViews != null) {
                try {
                    updateTabStyles(selectedIndex, previousIndex);
                } catch (Exception e) {

                }
            }

            ToastUtils.show(uiErrorMessage);
        }

        @Override
        public void registerCallbacks() {
        }

        @Override
        public void unregisterCallbacks() {
        }
    }


    /**
     * Uses images bundled for this photo, so no face data, network or native code is needed.
     */
    class ResourceAgeRenderer extends DefaultRenderListener {
        @Override
        public void startProcessing(int targetAge) {
            super.startProcessing(targetAge);
            if (hasResultFor(targetAge)) {
                return;
            }
            // Defaults to the current-age image for targets outside 50, 70 and 90.
            int resId = maskInfo.getNowResId();
            switch (targetAge) {
                case 50:
                    resId = maskInfo.getAge50ResId();
                    break;
                case 70:
                    resId = maskInfo.getAge70ResId();
                    break;
                case 90:
                    resId = maskInfo.getAge90ResId();
                    break;
            }
            // Decoded synchronously on the calling thread.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            onResultBitmap(bitmap, targetAge);
        }

        @Override
        public boolean hasResultFor(int age) {
            boolean flag = false;
            switch (age) {
                case 50:
                    flag = !TextUtils.isEmpty(result50Path);
                    break;
                case 70:
                    flag = !TextUtils.isEmpty(result70Path);
                    break;
                case 90:
                    flag = !TextUtils.isEmpty(result90Path);
                    break;
                case 0:
                    flag = true;
                    break;
                default:
                    break;
            }
            if (flag) {
                showResultPreview(age);
            }
            return flag;
        }


        @Override
        public void onResultBitmap(Bitmap result, final int age) {
            super.onResultBitmap(result, age);
            mEffectImageView.setImageBitmap(result);
            saveResultBitmap(result, age);
            if (isLoadingVisible()) {
                hideLoading();
            }
        }

        @Override
        public void saveResultBitmap(final Bitmap result, final int age) {
            // The path is recorded, and hasResultFor reports true for it, only once the file has
            // been written on a pool thread.
            final String path = getResultPath(age);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BitmapLoader.saveBitmap(path, result);
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (age == 50) {
                                result50Path = path;
                            } else if (age == 70) {
                                result70Path = path;
                            } else if (age == 90) {
                                result90Path = path;
                            }
                            if (selectedIndex != 0 && selectedAge == age) {
                                currentImagePath = path;
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Used on API 19 and below without bundled images: the result bean is sent to the server with
     * the original image as Base64, and the returned image is written to a file.
     */
    class ServerAgeRenderer extends DefaultRenderListener {
        @Override
        public void startProcessing(final int targetAge) {
            super.startProcessing(targetAge);
            if (hasResultFor(targetAge)) {
                return;
            }
            recordStartTime(System.currentTimeMillis());
            showLoading();
            // The age travels as a string inside the request body.
            result.age = "" + targetAge;
            // The encoded photo is kept in result.pic, so it is encoded once and reused for later
            // ages.
            if (TextUtils.isEmpty(result.pic)) {
                savePicToResult();
            }

            // Three fields are removed from the serialized bean so they are not sent.
            JsonObject params = new Gson().toJsonTree(result).getAsJsonObject();
            params.remove("mType");
            params.remove("rectangle");
            params.remove("mIsSecondRequest");
            String data = params.toString();

            // Each value is flattened to its JSON text with all double quotes removed, so a string
            // "50" becomes 50 and nested objects lose their inner quotes.
            Iterator<Map.Entry<String, JsonElement>> iterator = params.entrySet().iterator();

            JSONObject jsonObject = new JSONObject();
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, JsonElement> entry = iterator.next();
                    jsonObject.put(entry.getKey(), entry.getValue().toString().replaceAll("\"", ""));
                }
                // After signing, escaped slashes are restored and doubly escaped newlines reduced
                // to single escapes; if anything here throws, the unsigned Gson text from above is
                // sent.
                RequestSigner.sign(jsonObject);
                data = jsonObject.toString().replace("\\/", "/").replace("\\\\n", "\\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post("https://api.service.example//face/age")
                    .tag(this))
                    .retryCount(1))
                    .upJson(data))
                    .execute(new JsonCallback<ServerResult>() {

                        @Override
                        public void onStart(Request<ServerResult, ? extends Request> request) {
                        }

                        @Override
                        public void onError(Response<ServerResult> response) {
                        }

                        @Override
                        public void onSuccess(Response<ServerResult> response) {
                            ServerResult endScanJson = response.body();
                            handleServerResponse(endScanJson, targetAge);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }
                    });
        }

        /**
         * If encoding fails, pic stays empty and the next startProcessing tries again.
         */
        private void savePicToResult() {
            try {
                Bitmap bitmap = BitmapLoader.loadBitmap(originalImagePath);
                result.pic = BitmapLoader.encodeBase64(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void registerCallbacks() {
            OkGo.getInstance().cancelTag(this);
            super.registerCallbacks();
        }

        @Override
        public void unregisterCallbacks() {
            super.unregisterCallbacks();
            OkGo.getInstance().cancelTag(this);
        }

        @Override
        public boolean hasResultFor(int age) {
            boolean flag = false;
            switch (age) {
                case 50:
                    flag = !TextUtils.isEmpty(result50Path);
                    break;
                case 70:
                    flag = !TextUtils.isEmpty(result70Path);
                    break;
                case 90:
                    flag = !TextUtils.isEmpty(result90Path);
                    break;
                case 0:
                    flag = true;
                    break;
                default:
                    break;
            }
            if (flag) {
                showResultPreview(age);
            }
            return flag;
        }


        @Override
        public void handleServerResponse(ServerResult serverResult, int requestAge) {
            super.handleServerResponse(serverResult, requestAge);

            if (serverResult.isSuccess() && serverResult.getData() != null) {
                serverResult.setAge(requestAge);
                serverResult.setSourcePath(originalImagePath);
                saveServerResult(serverResult);

            }
        }

        @Override
        public void saveServerResult(final ServerResult serverResult) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final String path = serverResult.saveImage();
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(path)) {
                                int targetAge = serverResult.getAge();
                                if (targetAge == 50) {
                                    result50Path = new String(path);
                                } else if (targetAge == 70) {
                                    result70Path = new String(path);
                                } else if (targetAge == 90) {
                                    result90Path = new String(path);
                                }
                                currentImagePath = path;
                                Bitmap bitmap = BitmapLoader.loadBitmap(path);
                                mEffectImageView.setImageBitmap(bitmap);
                            } else {
                                ToastUtils.show("image save error");
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Renders on-device: loads four native libraries, runs HairProcessor with faceLandmarks, and
     * shows results through the shared callbacks.
     */
    class LocalEffectRenderer extends DefaultRenderListener {

        /**
         * The overlays are made visible but fully transparent, and the controller is refreshed if
         * it is not ready to draw.
         */
        private void showResultViews() {
            mModelView.setAlpha(0);
            mGPUImageView.setAlpha(0);
            mDecorationView.setAlpha(0);

            if (mModelView.getVisibility() != View.VISIBLE) {
                mModelView.setVisibility(View.VISIBLE);
            }
            if (mGPUImageView.getVisibility() != View.VISIBLE) {
                mGPUImageView.setVisibility(View.VISIBLE);
            }
            if (mDecorationView.getVisibility() != View.VISIBLE) {
                mDecorationView.setVisibility(View.VISIBLE);
            }


            // sceneRenderer is non-null here because faceLandmarks, checked first, is only set
            // alongside a call to initEffectController.
            if (!sceneRenderer.isRenderReady()) {
                sceneRenderer.refreshView();
            }

        }

        @Override
        public void startProcessing(final int targetAge) {
            super.startProcessing(targetAge);
            if (hasResultFor(targetAge)) {
                return;
            }
            if (faceLandmarks == null) {
                showError("人脸识别失败", "");
                return;
            }
            if (!NetworkUtils.isConnected()) {
                showError(getString(R.string.net_connect_error), "");
                return;
            }
            if (mModelView == null || mGPUImageView == null) {
                return;
            }
            showResultViews();
            recordStartTime(System.currentTimeMillis());

            final LocalEffectRenderer effectRenderer = LocalEffectRenderer.this;
            // Any previous load is disposed so only the most recent age request delivers a result.
            if (libLoadDisposable != null && !libLoadDisposable.isDisposed()) {
                libLoadDisposable.dispose();
            }
            // 所需的本地库全部加载成功后才处理图片
            libLoadDisposable = Observable.zip(
                    LibraryResolver.loadLibrary("libopencv_java3.so"),
                    LibraryResolver.loadLibrary("libmls-jni.so"),
                    LibraryResolver.loadLibrary("libcaffe.so"),
                    LibraryResolver.loadLibrary("libcaffe_jni.so"),
                    new Function4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Boolean tHair, Boolean tBrain, Boolean tCaffe, Boolean tCaffejni) throws Exception {
                            // Processing proceeds only when all four libraries report success.
                            return tHair && tBrain && tCaffe && tCaffejni;
                        }
                    }
            ).map(new Function<Boolean, Bitmap>() {
                @Override
                public Bitmap apply(Boolean isLoaded) throws Exception {
                    return processEffect(isLoaded, targetAge);
                }
            }).observeOn(SchedulerProvider.getInstance().ui()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    effectRenderer.onEffectProcessed(targetAge, bitmap);
                }


            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    effectRenderer.onEffectError(throwable);
                }

            });
        }

        /**
         * Returns null when the libraries did not load, which onEffectProcessed turns into an
         * error; ages 50, 70 and 90 pick configs 0, 1 and 2, any other age passes a null config.
         * The original is reloaded from disk.
         */
        private Bitmap processEffect(Boolean isLoaded, int targetAge) throws Exception {
            if (isLoaded) {
                Bitmap sourceBitmap = BitmapLoader.loadBitmap(originalImagePath);
                HairModelConfig config = null;
                switch (targetAge) {
                    case 50:
                        config = HairModelConfigs.AGE_CONFIGS.get(0);
                        break;
                    case 70:
                        config = HairModelConfigs.AGE_CONFIGS.get(1);
                        break;
                    case 90:
                        config = HairModelConfigs.AGE_CONFIGS.get(2);
                }

                return HairProcessor.getInstance().process(AgeCameraReportActivity.this, sourceBitmap, faceLandmarks, config);
            }
            return null;
        }

        /**
         * A null bitmap is treated as a failure and rolls back the tab highlight.
         */
        private void onEffectProcessed(int targetAge, Bitmap result) throws Exception {
            if (result != null) {
                onResultBitmap(result, targetAge);
            } else {
                showError("老化失败，请稍后再试", "");
            }
        }

        private void onEffectError(Throwable throwable) throws Exception {
            showError("老化失败，请稍后再试", "");
        }


        @Override
        public void registerCallbacks() {
            super.registerCallbacks();
        }

        @Override
        public void unregisterCallbacks() {
            super.unregisterCallbacks();
            if (sceneRenderer != null) {
                sceneRenderer.release();
            }
        }

        @Override
        public boolean hasResultFor(int age) {
            boolean flag = false;
            switch (age) {
                case 50:
                    flag = !TextUtils.isEmpty(result50Path);
                    break;
                case 70:
                    flag = !TextUtils.isEmpty(result70Path);
                    break;
                case 90:
                    flag = !TextUtils.isEmpty(result90Path);
                    break;
                case 0:
                    flag = true;
                    break;
                default:
                    break;
            }
            if (flag) {
                showResultPreview(age);
            }
            return flag;
        }

        @Override
        public void onResultBitmap(Bitmap result, final int age) {
            super.onResultBitmap(result, age);
            if (mEffectImageView != null) {
                // A result that arrives after the user left its tab is only saved.
                if (selectedIndex != 0 && selectedAge == age) {
                    mEffectImageView.setImageBitmap(result);
                }
                saveResultBitmap(result, age);
                if (isLoadingVisible()) {
                    hideLoading();
                }
            }
        }

        /**
         * Records the path once the background write has finished.
         */
        @Override
        public void saveResultBitmap(final Bitmap result, final int age) {
            final String path = getResultPath(age);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BitmapLoader.saveBitmap(path, result);
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The path is assigned only after the file exists, so hasResultFor
                            // never reports an age whose file is still being written.
                            if (age == 50) {
                                result50Path = new String(path);
                            } else if (age == 70) {
                                result70Path = new String(path);
                            } else if (age == 90) {
                                result90Path = new String(path);
                            }
                            // currentImagePath changes only if the user is still on this age's
                            // tab.
                            if (selectedIndex != 0 && selectedAge == age) {
                                currentImagePath = new String(path);
                            }
                        }
                    });
                }
            });
        }
    }
}
