/*
 * Shows the result screen for a face-blend feature. The scanned photo is displayed, and a
 * horizontal strip of templates, split into male and female tabs, lets the user pick one to blend
 * with that photo through ForeignPresenter. Both template lists start with an entry for the
 * original photo at index 0, and the templates the presenter delivers to showFaceTemplates follow
 * it. Picking a template either shows ReportMaskLayout, when the template is locked and has no
 * cached blend, or calls blendForeign, whose outcome arrives in showResult and replaces the
 * displayed image. The shared busy flag and the per-tab selected indexes decide highlighting,
 * whether saving is allowed, and which bitmap getResultBitmap exports.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrotec.scanning.R;
import com.zentetec.common.imageloader.GlideApp;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.bean.face.ScanInfoBean;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import defaultpackage.BasePresenter;
import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtil;
import defaultpackage.FaceMergeContract;
import defaultpackage.FaceResultParser;
import defaultpackage.ForeignPresenter;
import defaultpackage.LogHelper;
import defaultpackage.NetworkUtils;
import defaultpackage.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExoticBlendReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceMergeContract.FaceMergeView {
    /**
     * Corner radius for each template thumbnail, converted from 8 dp to pixels once, when the
     * class loads.
     */
    private static final int ROUND_RADIUS = DensityUtil.dpToPx(8.0F);
    /**
     * Spacing in pixels used by the item decoration: 10 dp after every item, and also before the
     * first one.
     */
    private static final int ITEM_MARGIN = DensityUtil.dpToPx(10.0F);
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.effect_img)
    ImageView mIvEffect;
    @BindView(R.id.rv_template)
    RecyclerView mRvTemplate;
    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    private ForeignPresenter presenter;
    private String imagePath;
    private String selectedTemplateId;
    private Bitmap effectBitmap;
    /**
     * Index 0 holds the original-photo entry added in addOriginalTemplates, and loaded templates
     * are appended after it; femaleTemplates has the same layout.
     */
    private List<FaceTemplateBean> maleTemplates = new ArrayList<>();
    private List<FaceTemplateBean> femaleTemplates = new ArrayList<>();
    private BaseQuickAdapter<FaceTemplateBean, BaseViewHolder> templateAdapter;
    /**
     * Selected positions in maleTemplates and femaleTemplates, where 0 means the original photo;
     * each tab keeps its own selection across tab switches.
     */
    private int maleIndex, femaleIndex;
    /**
     * Positions that were selected before the latest change; getResultBitmap reads them when the
     * current template has no cached result.
     */
    private int savedMaleIndex, savedFemaleIndex;
    /**
     * 0 while the male tab is active and 1 for the female tab; every handler uses it to choose
     * which list and index to read.
     */
    private int genderTab;
    private boolean adPending;

    /**
     * Starts this screen and passes the result, scan info, entry source, statistics prefix and
     * lock flag as intent extras.
     */
    public static void launch(Context context, AgeCameraResultBean result, ScanInfo scanInfo, String from, String statisticsPrefix, boolean lockFun) {
        Intent intent = new Intent(context, ExoticBlendReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticsPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    /**
     * Works like launch, but also attaches a ScanInfoBean under its own extra key.
     */
    public static void launchWithScanBean(Context context, AgeCameraResultBean result, ScanInfo scanInfo, ScanInfoBean bean, String from, String statisticsPrefix, boolean lockFun) {
        Intent intent = new Intent(context, ExoticBlendReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_KEY_SPECIAL_SCAN_BEAN", bean);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticsPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }
    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    protected String getActionName() {
        return "ACTION_EXOTIC_BLEND";
    }

    @Override
    protected String getPageKey() {
        return "FilterResultShow";
    }

    @Override
    protected String getScanMode() {
        return "FilterResultSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "ExoticBlend";
    }

    @Override
    protected String getAnalysisMode() {
        return "FilterResultShare";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_exotic_blend;
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        super.createPresenters(presenters);
        presenter = new ForeignPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText("异国风情");
        backToMain();
    }

    /**
     * Builds the whole screen in order: the photo, the mask, the seeded lists, the tabs, the
     * adapter and the strip. showEffectImage runs before setBlurBitmap so effectBitmap is already
     * decoded when the mask receives it.
     */
    public void backToMain() {
        // Takes the first scanned image path as the photo that every blend and every fallback
        // uses, so scanInfo needs at least one image.
        imagePath = scanInfo.getImgList().get(0);
        showEffectImage();
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> onWatchAdClick(v));
        mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
        mReportMaskLayout.setBlurBitmap(effectBitmap);
        addOriginalTemplates();
        genderTab = 0;
        mTabLayout.addTab(mTabLayout.newTab().setText("男性"));
        mTabLayout.addTab(mTabLayout.newTab().setText("女性"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String templateId;
                // Matches on the tab label, so any tab whose text is not the male label is handled
                // as the female tab.
                if (TextUtils.equals(String.valueOf(tab.getText()), "男性")) {
                    genderTab = 0;
                    templateId = maleTemplates.get(maleIndex).getTemplateId();
                    templateAdapter.setNewData(maleTemplates);
                    mRvTemplate.scrollToPosition(maleIndex);
                } else {
                    genderTab = 1;
                    templateAdapter.setNewData(femaleTemplates);
                    templateId = femaleTemplates.get(femaleIndex).getTemplateId();
                    mRvTemplate.scrollToPosition(femaleIndex);
                }
                // An empty id means the original-photo entry is selected, so no blend runs, the
                // mask is hidden and the plain photo is shown again.
                if (TextUtils.isEmpty(templateId)) {
                    busy = false;
                    setViewVisible(mReportMaskLayout, false);
                    showEffectImage();
                    selectedTemplateId = null;
                } else {
                    selectedTemplateId = templateId;
                    // A cached blend is always shown without the lock check. Otherwise a locked
                    // template shows the mask and sets busy instead of calling the presenter; here
                    // isLocked is asked with 3, while item taps pass the tapped position.
                    if (!presenter.hasCachedResult(templateId) && isLocked(3)) {
                        busy = true;
                        setViewVisible(mReportMaskLayout, true);
                    } else {
                        busy = false;
                        setViewVisible(mReportMaskLayout, false);
                        // Through setLoading(true), this makes the loading view visible and sets
                        // busy until showResult clears both.
                        hideLoading();
                        presenter.blendForeign(imagePath, templateId, "ResultPreview");
                    }
                }
                LogHelper.log("HairstyleResultGenderChoose", "pageEntrance", from, "functionItem", getStatisticPrefix());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mTabLayout.getTabAt(0).select();
        // Starts out bound to maleTemplates; tab switches replace its data with setNewData on the
        // same list objects.
        templateAdapter = new BaseQuickAdapter<FaceTemplateBean, BaseViewHolder>(R.layout.item_face_template, maleTemplates) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, FaceTemplateBean item) {
                RoundSketchImageView view = holder.getView(R.id.iv_image);
                view.setRadius(ROUND_RADIUS);
                // Bundled templates carry a positive drawable id. All others load their url
                // through Glide, including the original-photo entry, whose url is imagePath.
                if (item.getDrawableId() > 0) {
                    view.setImageResource(item.getDrawableId());
                } else {
                    GlideApp.with(ExoticBlendReportActivity.this).load(item.getUrl()).dontAnimate().into(view);
                }
                holder.setText(R.id.tv_desc, item.getName());
                int index;
                // The label color and the check icon mark only the row whose adapter position
                // equals the active tab's selected index.
                if (genderTab == 0) {
                    index = maleIndex;
                } else {
                    index = femaleIndex;
                }
                holder.setTextColor(R.id.tv_desc, index == holder.getAdapterPosition() ? getResources().getColor(R.color.exotic_select_color) : getResources().getColor(R.color.exotic_normal_color));
                holder.setVisible(R.id.iv_select, index == holder.getAdapterPosition());
            }
        };
        // Handles a template tap. A tap on the already selected item is ignored, and so is any tap
        // while offline; otherwise the index moves and either the original is restored or a blend
        // is requested.
        templateAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (genderTab == 0 && position == maleIndex)
                return;
            if (genderTab == 1 && position == femaleIndex)
                return;
            // Runs before the indexes change, so a tap rejected for lack of network leaves the
            // selection and the saved index untouched.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToast(R.string.net_connect_error);
                return;
            }
            String templateId;
            // remember the previous selection so its result can be used as a fallback
            if (genderTab == 0) {
                savedMaleIndex = this.maleIndex;
                this.maleIndex = position;
            } else {
                savedFemaleIndex = this.femaleIndex;
                this.femaleIndex = position;
            }
            // Position 0 is the original photo in both lists, so it needs no template id and no
            // blend.
            if (position == 0) {
                busy = false;
                setViewVisible(mReportMaskLayout, false);
                templateAdapter.notifyDataSetChanged();
                showEffectImage();
                selectedTemplateId = null;
            } else {
                if (genderTab == 0) {
                    templateId = maleTemplates.get(position).getTemplateId();
                } else {
                    templateId = femaleTemplates.get(position).getTemplateId();
                }
                // Redraws every row, so the old highlight is cleared and the new one appears.
                templateAdapter.notifyDataSetChanged();
                selectedTemplateId = templateId;
                // The lock test receives the tapped position. For example, tapping position 2 with
                // no cached blend while isLocked(2) is true shows the mask and sets busy, which
                // blocks saving.
                if (!presenter.hasCachedResult(templateId) && isLocked(position)) {
                    busy = true;
                    setViewVisible(mReportMaskLayout, true);
                } else {
                    busy = false;
                    setViewVisible(mReportMaskLayout, false);
                    hideLoading();
                    presenter.blendForeign(imagePath, templateId, "ResultPreview");
                }
            }
            LogHelper.log("FilterResultChoose", "pageEntrance", from, "functionItem", getStatisticPrefix());
        });
        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Puts ITEM_MARGIN on both sides of item 0 and only on the right of the others, so the
        // edges and the gaps between items are all 10 dp.
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getLayoutManager().getPosition(view);
                if (position == 0) {
                    outRect.left = ITEM_MARGIN;
                    outRect.right = ITEM_MARGIN;
                } else {
                    outRect.right = ITEM_MARGIN;
                }
            }
        });
        mRvTemplate.setAdapter(templateAdapter);
    }

    // Preselects the first real template of each list and shows the mask when the function is locked
    private void unlockTemplates() {
        if (isLocked(0)) {
            busy = true;
            setViewVisible(mReportMaskLayout, true);
            savedMaleIndex = maleIndex;
            this.maleIndex = 1;
            savedFemaleIndex = femaleIndex;
            this.femaleIndex = 1;
            templateAdapter.notifyDataSetChanged();
            selectedTemplateId = maleTemplates.get(1).getTemplateId();
        }
    }

    /**
     * Places the original-photo entry at index 0 of both lists before asking the presenter for
     * templates, so loaded templates always start at position 1.
     */
    private void addOriginalTemplates() {
        FaceTemplateBean maleOriginal = new FaceTemplateBean();
        maleOriginal.setUrl(imagePath);
        maleOriginal.setName(getResources().getString(R.string.original));
        maleIndex = 0;
        maleTemplates.add(maleOriginal);
        FaceTemplateBean femaleOriginal = new FaceTemplateBean();
        femaleOriginal.setUrl(imagePath);
        femaleOriginal.setName(getResources().getString(R.string.original));
        femaleTemplates.add(femaleOriginal);
        presenter.loadFaceTemplates();
    }

    /**
     * Reuses effectBitmap unless it is null or recycled, so the photo file is decoded again only
     * when no usable bitmap is held.
     */
    private void showEffectImage() {
        if (effectBitmap == null || effectBitmap.isRecycled()) {
            effectBitmap = BitmapFactory.decodeFile(imagePath);
        }
        mIvEffect.setImageBitmap(effectBitmap);
    }

    @Override
    public void showFace(BaseFaceScanBean scanBean) {
        super.showFace(scanBean);
        adPending = false;
        result = FaceResultParser.buildAgeCameraResult((AgeCameraFaceBean) scanBean, null);
        result.setType(7);
        presenter.blendForeign(imagePath, getCurrentTemplateId(), "ADWatched");
    }

    /**
     * Returns the id of the active tab's selected entry; at position 0 this is the original entry,
     * on which no template id is set here.
     */
    private String getCurrentTemplateId() {
        if (genderTab == 0) {
            return maleTemplates.get(maleIndex).getTemplateId();
        } else {
            return femaleTemplates.get(femaleIndex).getTemplateId();
        }
    }

    @Override
    public void showFaceTemplates(List<FaceTemplateBean> males, List<FaceTemplateBean> females) {
        maleTemplates.addAll(males);
        femaleTemplates.addAll(females);
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        unlockTemplates();
    }

    @Override
    public void showResult(boolean success, String image) {
        showLoading();
        if (success) {
            if (mSaveBtn.getVisibility() != View.VISIBLE) {
                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
            setViewVisible(mReportMaskLayout, false);
            if (mIvEffect != null) {
                mIvEffect.setImageBitmap(BitmapUtils.decodeBase64Bitmap(image));
            }
        } else {
            onDetectResult(false);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoading(true);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoading(false);
    }

    /**
     * busy follows the loading view: true while the view is shown and false once it is hidden.
     * When the view is null, only busy changes.
     */
    private void setLoading(boolean enable) {
        busy = enable;
        if (enable && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        if (busy)
            return;
        saveImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    // Falls back to the previous selection's result, or the original photo on failure
    @Override
    protected Bitmap getResultBitmap() {
        if (genderTab == 0) {
            if (maleIndex == 0) {
                return BitmapFactory.decodeFile(imagePath);
            } else {
                try {
                    String result = presenter.getCachedResult(maleTemplates.get(maleIndex).getTemplateId());
                    if (TextUtils.isEmpty(result)) {
                        result = presenter.getCachedResult(maleTemplates.get(savedMaleIndex).getTemplateId());
                    }
                    return BitmapUtils.decodeBase64Bitmap(result);
                } catch (Exception e) {
                    return BitmapFactory.decodeFile(imagePath);
                }
            }
        } else {
            if (femaleIndex == 0) {
                return BitmapFactory.decodeFile(imagePath);
            } else {
                try {
                    String result = presenter.getCachedResult(femaleTemplates.get(femaleIndex).getTemplateId());
                    if (TextUtils.isEmpty(result)) {
                        result = presenter.getCachedResult(femaleTemplates.get(savedFemaleIndex).getTemplateId());
                    }
                    return BitmapUtils.decodeBase64Bitmap(result);
                } catch (Exception e) {
                    return BitmapFactory.decodeFile(imagePath);
                }
            }
        }
    }

    @Override
    protected String getFunctionName() {
        return getString(R.string.exotic_blend);
    }

    @Override
    protected String getImageKey() {
        if (TextUtils.isEmpty(selectedTemplateId)) {
            return "default";
        } else {
            return selectedTemplateId;
        }
    }

    @Override
    public void onDetectResult(boolean success) {
        super.onDetectResult(success);
        busy = true;
        if (isLocked(0)) {
            setViewVisible(mReportMaskLayout, true);
        }
    }

    /**
     * Only passes the view to VdsAgent.lambdaOnClick; the mask's watch-ad button has no other
     * handler in this class.
     */
    private static void onWatchAdClick(View view) {
        VdsAgent.lambdaOnClick(view);
    }
}
