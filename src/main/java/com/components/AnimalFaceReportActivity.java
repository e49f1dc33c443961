/*
 * Shows the animal-face report for a scanned photo and applies face templates to it. start() packs
 * the face data, scan info and scale into an intent, and readIntentExtras reads them back.
 * initViews calls backToMain, which shows the original image, places an "original" entry at
 * position 0 of the template list, and asks TemplatePresenter to load the rest; those arrive
 * through showTemplates. Tapping a template either restores the original, shows the lock mask, or
 * renders the template, first running face detection through handleImagePath when no face data is
 * present. Results return through showFace, onCommonFaceReady and setMatrixReady, which share
 * selectedPosition, the inherited busy flag and templateId.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrotec.scanning.R;
import com.zentetec.common.imageloader.GlideApp;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import defaultpackage.DensityUtil;
import defaultpackage.LogHelper;
import defaultpackage.BasePresenter;
import defaultpackage.FaceMatchContract;
import defaultpackage.FaceResultParser;
import defaultpackage.TemplatePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FaceMatchView so the presenter can call showFace, showTemplates and setMatrixReady,
 * and can read the target image views and the view size.
 */
public class AnimalFaceReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceMatchContract.FaceMatchView {

    //动物照片显示控件
    @BindView(R.id.animal_img) ImageView animalImg;
    //人像特效展示控件
    @BindView(R.id.effect_img) ImageView mIvEffect;
    //容器控件，用于滤镜后的图片合成
    @BindView(R.id.cl_content) ConstraintLayout container;
    @BindView(R.id.tv_title) FontTextView tvTitle;
    //加载提示
    @BindView(R.id.iv_loading) View mLoadingView;
    @BindView(R.id.tv_save) TextView mSaveBtn;
    @BindView(R.id.tv_share) TextView mShareBtn;
    @BindView(R.id.layout_mask) ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.root_view) View mRootView;
    //特效列表
    @BindView(R.id.rv_template) RecyclerView mRvTemplate;

    //容器宽度
    private int containerWidth;
    //原始图片地址
    private String imagePath;
    //动态模板Id
    private String templateId;

    /**
     * Holds the decoded original image; it is reused by showEffectImage unless it has been
     * recycled, and it is also the mask's blur source.
     */
    private Bitmap effectBitmap;
    private FaceTemplateBean selectedTemplate;
    private TemplatePresenter renderer;
    private List<FaceTemplateBean> templates = new ArrayList<>();
    private BaseQuickAdapter<FaceTemplateBean, BaseViewHolder> templateAdapter;
    private CommonFaceBean commonBean;
    /**
     * Index into templates; 0 is always the original-image entry added by addOriginalTemplate.
     */
    private int selectedPosition;
    private int previousPosition; //用于恢复上一次选择
    private float scale;
    //代表获取人脸动物匹配数据失败
    private boolean noFaceData;

    /**
     * These two keys are shared by start() and readIntentExtras; the other extras use literal keys
     * and are not read in this class.
     */
    private static final String commonExtraKey = "EXTRA_KEY_COMMON";
    private static final String scaleExtraKey = "EXTRA_KEY_SCALE";

    //特效间距
    private static final int edgeMargin = DensityUtil.dp2px(10.0f);
    /**
     * Corner radius applied to each template thumbnail in convert.
     */
    private static final int cornerRadius = DensityUtil.dp2px(8.0f);

    //启动方式
    public static void start(Context context, CommonFaceBean commonFaceBean, ScanInfo scanInfo,
                             float scale, String from, String statsPrefix, boolean lockState) {
        Intent intent = new Intent(context, AnimalFaceReportActivity.class);
        intent.putExtra(commonExtraKey, commonFaceBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra(scaleExtraKey, scale);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statsPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockState);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Null when the extra is absent; backToMain then sets noFaceData so that a later template
        // tap runs face detection first.
        commonBean = getIntent().getParcelableExtra(commonExtraKey);
        // Defaults to 1.0f when the caller did not supply a scale.
        scale = getIntent().getFloatExtra(scaleExtraKey, 1.0f);
    }

    @Override
    protected String getActionName() {
        return "ACTION_ANIMAL_FACE";
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        super.createPresenters(presenters);
        // addOriginalTemplate calls renderer.loadTemplates, so the renderer must exist before
        // initViews runs.
        renderer = new TemplatePresenter(this);
        presenters.add(renderer);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText("动物人脸");
        backToMain();
        // The container width is only known after layout. Until this posted task runs,
        // getViewSize returns 0.
        mIvEffect.post(() -> {
            containerWidth = container.getWidth();
        });
    }

    public void backToMain() {
        // The first scanned image is the source; getImgList must not be empty, or get(0) throws.
        imagePath = scanInfo.getImgList().get(0);
        showEffectImage();
        mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
        // showEffectImage must run first, so that effectBitmap is already decoded when it is
        // handed to the mask.
        mReportMaskLayout.setBlurBitmap(effectBitmap);
        if (commonBean == null) noFaceData = true;
        // The original entry is added before loading starts, so it stays at index 0 and
        // showTemplates appends after it.
        addOriginalTemplate();
        templateAdapter = new BaseQuickAdapter<FaceTemplateBean, BaseViewHolder>(R.layout.item_face_template, templates) {
            @Override
            protected void convert(@NonNull BaseViewHolder viewHolder, FaceTemplateBean s) {
                RoundSketchImageView effectImg = viewHolder.getView(R.id.iv_image);
                effectImg.setRadius(cornerRadius);
                // A positive local resource id is preferred; otherwise Glide loads the URL, which
                // for the original entry is the image file path.
                if (s.getListResId() > 0) {
                    effectImg.setImageResource(s.getListResId());
                } else {
                    GlideApp.with(AnimalFaceReportActivity.this)
                            .load(s.getUrl())
                            .dontAnimate()
                            .into(effectImg);
                }
                viewHolder.setText(R.id.tv_desc, s.getName());
                // Only the selected position is highlighted, so every selection change calls
                // notifyDataSetChanged to rebind all rows.
                viewHolder.setTextColor(R.id.tv_desc, selectedPosition ==
                        viewHolder.getAdapterPosition() ?
                        getResources().getColor(R.color.exotic_select_color) :
                        getResources().getColor(R.color.exotic_normal_color));
                viewHolder.setVisible(R.id.iv_select, selectedPosition ==
                        viewHolder.getAdapterPosition());
            }
        };
        templateAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps are ignored while busy, unless the mask is showing, so the user can still move
            // off a locked template; re-tapping the current item is ignored too.
            if ((!busy || mReportMaskLayout.getVisibility() == View.VISIBLE)
                    && position != selectedPosition) {
                if (position == 0) {//原图
                    setViewVisible(mReportMaskLayout, false);
                    previousPosition = selectedPosition;
                    selectedPosition = position;
                    templateAdapter.notifyDataSetChanged();
                    showEffectImage();
                    // Matches the fallback in getImageKey, so saving the original uses the key
                    // "default".
                    templateId = "default";
                    busy = false;
                } else {
                    previousPosition = selectedPosition;
                    selectedPosition = position;
                    templateAdapter.notifyDataSetChanged();
                    selectedTemplate = templates.get(position);
                    templateId = selectedTemplate.getTemplateId();
                    // A locked template with no cached matrix only shows the mask. Example:
                    // tapping locked, uncached position 3 sets selectedPosition to 3, sets busy to
                    // true and shows the mask, without rendering. A cached template renders even
                    // when locked.
                    if (renderer.getCachedMatrix(templates.get(position).getTemplateId()) == null && isLocked(position)) {
                        busy = true;
                        setViewVisible(mReportMaskLayout, true);
                    } else {
                        busy = false;
                        setViewVisible(mReportMaskLayout, false);
                        // Without face data, loading starts and detection runs; showFace or
                        // onCommonFaceReady then applies the selectedTemplate set above.
                        if (noFaceData) {
                            startLoading();
                            handleImagePath(imagePath);
                        } else {
                            renderer.applyTemplate(imagePath, selectedTemplate, commonBean, scale);
                        }
                    }
                }
                LogHelper.log("FilterResultChoose", "pageEntrance", from,
                        "functionItem", getStatisticPrefix());
            }
        });
        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL
                , false));
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets margins on both sides and every other item only on the
                // right, so each gap and both list ends measure edgeMargin.
                int pos = parent.getLayoutManager().getPosition(view);
                if (pos == 0) {
                    outRect.left = edgeMargin;
                    outRect.right = edgeMargin;
                } else {
                    outRect.right = edgeMargin;
                }
            }
        });
        mRvTemplate.setAdapter(templateAdapter);
    }

    /**
     * Acts only when isLocked(0): it moves the selection from the original to index 1, the first
     * loaded template, and shows the mask. This requires at least one loaded template, which is
     * why it runs after showTemplates appends.
     */
    private void selectFirstTemplate() {
        if (isLocked(0)) {
            busy = true;
            setViewVisible(mReportMaskLayout, true);
            previousPosition = selectedPosition;
            selectedPosition = 1;
            templateAdapter.notifyDataSetChanged();
            selectedTemplate = templates.get(1);
            templateId = selectedTemplate.getTemplateId();
        }
    }

    //模板中添加原图
    private void addOriginalTemplate() {
        // The original entry has no template id or resource id, so convert loads its thumbnail
        // from the file path in url.
        FaceTemplateBean originalTemplate = new FaceTemplateBean();
        originalTemplate.setUrl(imagePath);
        originalTemplate.setName(getResources().getString(R.string.original));
        selectedPosition = 0;
        templates.add(originalTemplate);
        renderer.loadTemplates();
    }

    //显示原图
    private void showEffectImage() {
        mIvEffect.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Decodes only when there is no bitmap or it has been recycled, so returning to the
        // original repeatedly reuses one decode.
        if (effectBitmap == null || effectBitmap.isRecycled()) {
            effectBitmap = BitmapFactory.decodeFile(imagePath);
        }
        mIvEffect.setImageBitmap(effectBitmap);
        // Clears the animal layer so that only the original photo shows.
        animalImg.setImageBitmap(null);
    }

    @Override
    public void showFace(BaseFaceScanBean baseScanBean) {
        noFaceData = false;
        // The cast requires the presenter to deliver an AgeCameraFaceBean.
        AgeCameraFaceBean item = (AgeCameraFaceBean) baseScanBean;
        commonBean = FaceResultParser.buildCommonFaceBean(item.getFaceContour(),
                item.getRoll_angle(), item.getImgScale(), item.getImgScale());
        // The image scale is kept so that later template taps render with the same face data and
        // scale.
        scale = item.getImgScale();
        renderer.applyTemplate(imagePath, selectedTemplate, commonBean, scale);
    }

    //获取人脸数据后生成特效
    @Override
    protected void onCommonFaceReady(CommonFaceBean commonFaceBean) {
        super.onCommonFaceReady(commonFaceBean);
        noFaceData = false;
        commonBean = commonFaceBean;
        // Face data from this callback is used unscaled, unlike showFace, which takes the scale
        // from the detection result.
        scale = 1.0f;
        renderer.applyTemplate(imagePath, selectedTemplate, commonBean, scale);
    }

    @Override
    public void showTemplates(List<FaceTemplateBean> allModels) {
        // Loaded templates go after the original entry; the first of them is then selected if
        // isLocked(0).
        templates.addAll(allModels);
        templateAdapter.notifyDataSetChanged();
        selectFirstTemplate();
    }

    @Override
    public void setMatrixReady(boolean success) {
        // Ends the loading state and clears busy through the showLoading override, whether or not
        // rendering succeeded.
        showLoading();
        if (success) {
            // Save and share stay hidden until the first successful render.
            if (mSaveBtn.getVisibility() != View.VISIBLE) {
                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
            setViewVisible(mReportMaskLayout, false);
        } else {
            // A render failure is handled as a failed detection, which clears busy and re-shows
            // the mask when isLocked(0).
            onDetectResult(false);
        }
    }

    @Override
    public ImageView getPreviewImage() {
        return mIvEffect;
    }

    @Override
    public ImageView getImageView() {
        return animalImg;
    }

    @Override
    public int getViewSize() {
        // Returns 0 until the task posted in initViews has run.
        return containerWidth;
    }

    private void restorePreviousTemplate() {
        if (previousPosition >= 0 && previousPosition != selectedPosition) {
            selectedPosition = previousPosition;
            templateAdapter.notifyDataSetChanged();
            renderer.applyTemplate(imagePath, templates.get(selectedPosition), commonBean, scale);
        }
    }

    /**
     * Also sets busy, so onSaveClick and template taps are blocked until showLoading clears it.
     */
    public void startLoading() {
        setLoadingVisible(true);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean isShow) {
        // busy follows the loading indicator: true while it is shown and false once it is hidden.
        busy = isShow;
        if (isShow && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        if (busy) return;
        saveImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @Override
    protected Bitmap getResultBitmap() {
        // The original entry saves the full-size decoded file rather than a screen capture.
        if (selectedPosition == 0) return BitmapFactory.decodeFile(imagePath);
        Bitmap bitmap = null;
        // Captures the container, which composites the effect and animal views at on-screen size.
        // The bitmap is copied so the cache can be destroyed, and null is returned if the copy
        // throws.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        try {
            bitmap = Bitmap.createBitmap(container.getDrawingCache(), 0, 0, container.getWidth(), container.getHeight());
        } catch (Exception e) {
        }
        container.destroyDrawingCache();
        container.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected String getImageKey() {
        // Falls back to "default" when templateId is null or empty.
        return TextUtils.isEmpty(templateId) ? "default" : templateId;
    }

    @Override
    public void onDetectResult(boolean isSuccess) {
        super.onDetectResult(isSuccess);
        busy = false;
        // After a detection result, a locked first slot brings the mask back.
        if (isLocked(0)) {
            setViewVisible(mReportMaskLayout, true);
        }
    }

    @Override
    protected String getPageKey() {
        return "FilterResultShow";
    }

    @Override
    protected String getFunctionName() {
        return "动物人脸";
    }

    @Override
    protected String getScanMode() {
        return "FilterResultSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "AnimalFace";
    }

    @Override
    protected String getAnalysisMode() {
        return "FilterResultShare";
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_animal_face;
    }
}
