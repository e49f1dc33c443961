/*
 * Shows a face photo next to a horizontal strip of clothing templates split into two tabs, asks
 * ClothingPresenter to render the chosen template onto the photo, and displays the base64 image it
 * returns. initViews calls backToMain, which reads the first scanned image, seeds both template
 * lists with an "original" entry at position 0 and starts the template load; the presenter then
 * calls back into showFaceTemplates, showResult and showFace. genderTab decides which list and
 * which selected index are live, and busy blocks saving while the mask or the loading view is up.
 * Cached results from the presenter let a template bypass the lock mask and supply the image for
 * saving.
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
import defaultpackage.ClothingPresenter;
import defaultpackage.DensityUtil;
import defaultpackage.FaceCompareContract;
import defaultpackage.FaceResultParser;
import defaultpackage.LogHelper;
import defaultpackage.NetworkUtils;
import defaultpackage.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更换衣服
 */
public class ClothingReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceCompareContract.FaceCompareView {
    /**
     * Converted to pixels once, when the class loads; used as the gap after every strip item and
     * also before the first one.
     */
    private static final int itemSpacing = DensityUtil.dp2px(10.0F);
    private static final int cornerRadius = DensityUtil.dp2px(8.0F);
    /**
     * Created in createPresenters and used for loading templates, requesting renders and reading
     * cached results.
     */
    private ClothingPresenter resultPresenter2;

    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.effect_img)
    ImageView mIvEffect;
    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(R.id.rv_template)
    RecyclerView mRvTemplate;
    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;

    /**
     * Position 0 of each list is always the original-photo entry from addOriginalTemplates; loaded
     * templates are appended after it. The adapter's data is whichever of the two lists the active
     * tab set.
     */
    private List<FaceTemplateBean> maleTemplates = new ArrayList<>();
    private List<FaceTemplateBean> femaleTemplates = new ArrayList<>();
    private BaseQuickAdapter<FaceTemplateBean, BaseViewHolder> templateAdapter;
    /**
     * Null means the original photo is selected; getImageKey then reports "default".
     */
    private String selectedTemplateId;
    private String imagePath;
    private int maleIndex;
    /**
     * The position held before the latest click, used by getResultBitmap as a fallback when the
     * current template has no cached result yet.
     */
    private int previousMaleIndex;
    private int femaleIndex;
    private int previousFemaleIndex;
    /**
     * 0 for the first tab and 1 for the second; chooses both the list and the index that clicks,
     * highlighting and saving use.
     */
    private int genderTab;
    private boolean adWatched;
    /**
     * Decoded lazily from imagePath and reused until recycled; also handed to the mask layout as
     * its blur background.
     */
    private Bitmap effectBitmap;

    public static void start(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo, String from
            , String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, ClothingReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus the special scan bean, but from is an int here, so EXTRA_FROM
     * holds an int rather than a String.
     */
    public static void startWithSpecialBean(Context context, AgeCameraResultBean resultBean, ScanInfo scanInfo
            , ScanInfoBean scanInfoBean, int from, String statisticPrefix, boolean lockFun) {
        Intent intent = new Intent(context, ClothingReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_KEY_SPECIAL_SCAN_BEAN", scanInfoBean);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        // Adds ClothingPresenter to the list after super has filled it.
        super.createPresenters(presenters);
        resultPresenter2 = new ClothingPresenter(this);
        presenters.add(resultPresenter2);
    }

    @Override
    public void initViews() {
        super.initViews();

        tvTitle.setText(R.string.change_cloth);
        backToMain();
    }

    /**
     * imagePath must be set first, because showEffectImage and addOriginalTemplates both read it;
     * this assumes scanInfo holds at least one image.
     */
    public void backToMain() {
        imagePath = scanInfo.getImgList().get(0);
        showEffectImage();
        mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
        mReportMaskLayout.setBlurBitmap(effectBitmap);

        addOriginalTemplates();

        // Tabs are told apart only by their text, so the literal compared in onTabSelected must
        // match these labels exactly.
        mTabLayout.addTab(mTabLayout.newTab().setText("男性"));
        mTabLayout.addTab(mTabLayout.newTab().setText("女性"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String templateId;
                if (TextUtils.equals(String.valueOf(tab.getText()), "男性")) {
                    genderTab = 0;
                    templateId = maleTemplates.get(maleIndex).getTemplateId();
                    templateAdapter.setNewData(maleTemplates);
                } else {
                    genderTab = 1;
                    templateAdapter.setNewData(femaleTemplates);
                    templateId = femaleTemplates.get(femaleIndex).getTemplateId();
                    mRvTemplate.scrollToPosition(maleIndex);
                }

                // The original entries never get a template id, so an empty id means the raw photo
                // is shown, the selection is cleared and nothing is requested.
                if (TextUtils.isEmpty(templateId)) {
                    busy = false;
                    setViewVisible(mReportMaskLayout, false);
                    showEffectImage();
                    selectedTemplateId = null;

                    mRvTemplate.scrollToPosition(femaleIndex);
                } else {
                    selectedTemplateId = templateId;

                    // A cached result is shown without the mask. Only an uncached template that
                    // isLocked reports as gated gets masked and marked busy, and no request is sent
                    // in that case.
                    if (!resultPresenter2.hasCachedResult(selectedTemplateId) && isLocked(3)) {
                        busy = true;
                        setViewVisible(mReportMaskLayout, true);
                    } else {
                        busy = false;
                        setViewVisible(mReportMaskLayout, false);
                        hideLoading();

                        // The "ResultPreview" tag separates a normal selection from the
                        // "ADWatched" request sent by showFace.
                        resultPresenter2.changeClothes(imagePath, templateId, "ResultPreview");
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

        // The adapter starts on the maleTemplates list instance itself, so appending to that list
        // and calling notifyDataSetChanged is enough to show new items.
        templateAdapter = new BaseQuickAdapter<FaceTemplateBean, BaseViewHolder>(
                R.layout.item_face_template, maleTemplates) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, FaceTemplateBean bean) {
                RoundSketchImageView imageView = holder.getView(R.id.iv_image);
                imageView.setRadius(cornerRadius);
                // A positive drawable id loads a bundled resource; otherwise Glide loads the url,
                // which for the original entries is the photo's file path.
                if (bean.getDrawableId() > 0) {
                    imageView.setImageResource(bean.getDrawableId());
                } else {
                    GlideApp.with(ClothingReportActivity.this)
                            .load(bean.getUrl())
                            .dontAnimate()
                            .into(imageView);
                }

                holder.setText(R.id.tv_desc, bean.getName());

                // Only the position matching the active tab's index gets the selected colour and
                // the check mark, so each tab keeps its own highlight.
                int selectedIndex = (genderTab == 0) ? maleIndex : femaleIndex;
                holder.setTextColor(R.id.tv_desc, selectedIndex == holder.getAdapterPosition() ?
                        getResources().getColor(R.color.exotic_select_color)
                        : getResources().getColor(R.color.exotic_normal_color));

                holder.setVisible(R.id.iv_select, selectedIndex == holder.getAdapterPosition());
            }
        };
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking the item that is already selected does nothing, which avoids a repeat
                // request.
                if ((genderTab == 0 && position == maleIndex)
                        || (genderTab == 1 && position == femaleIndex)) {
                    return;
                }

                // The network check runs before any index changes, so an offline click leaves the
                // selection untouched.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.net_connect_error);
                    return;
                }

                String templateId;
                if (genderTab == 0) {
                    templateId = maleTemplates.get(position).getTemplateId();
                    // The old index is saved before being overwritten so getResultBitmap can fall
                    // back to it while the new render is pending.
                    previousMaleIndex = maleIndex;
                    maleIndex = position;
                } else {
                    templateId = femaleTemplates.get(position).getTemplateId();
                    previousFemaleIndex = femaleIndex;
                    femaleIndex = position;
                }

                // Position 0 is the original photo: mask off, selection cleared, raw image shown,
                // no request sent.
                if (position == 0) {
                    busy = false;
                    setViewVisible(mReportMaskLayout, false);
                    templateAdapter.notifyDataSetChanged();
                    showEffectImage();
                    selectedTemplateId = null;
                } else {
                    templateAdapter.notifyDataSetChanged();
                    selectedTemplateId = templateId;

                    // Same gating as the tab switch, but the clicked position is passed to
                    // isLocked; a template with a cached result is never masked.
                    if (!resultPresenter2.hasCachedResult(selectedTemplateId) && isLocked(position)) {
                        busy = true;
                        setViewVisible(mReportMaskLayout, true);
                    } else {
                        busy = false;
                        setViewVisible(mReportMaskLayout, false);
                        hideLoading();

                        resultPresenter2.changeClothes(imagePath, templateId, "ResultPreview");
                    }
                }

                LogHelper.log("FilterResultChoose", "pageEntrance", from, "functionItem", getStatisticPrefix());
            }
        });
        mRvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets the gap on both sides and the others only on the right, so
                // with 10dp every item is 10dp from its neighbours and from the strip's ends.
                if (parent.getLayoutManager().getPosition(view) == 0) {
                    outRect.left = itemSpacing;
                    outRect.right = itemSpacing;
                } else {
                    outRect.right = itemSpacing;
                }
            }
        });
        mRvTemplate.setAdapter(templateAdapter);
    }

    /**
     * Requires at least one loaded template in each list, because both indices jump to 1 and
     * maleTemplates.get(1) is read. The indices and selectedTemplateId change only when isLocked(0)
     * holds. Otherwise the original photo stays selected.
     */
    private void switchToFemaleTemplate() {
        if (isLocked(0)) {
            busy = true;
            setViewVisible(mReportMaskLayout, true);

            previousMaleIndex = maleIndex;
            maleIndex = 1;
            previousFemaleIndex = femaleIndex;
            femaleIndex = 1;
            templateAdapter.notifyDataSetChanged();
            selectedTemplateId = maleTemplates.get(maleIndex).getTemplateId();
        }
    }

    /**
     * Two separate bean instances with the same url and name are added, one per list, and
     * maleIndex is reset to 0; loaded templates later land after them.
     */
    private void addOriginalTemplates() {
        // 原图，男性专用
        FaceTemplateBean originalBean = new FaceTemplateBean();
        originalBean.setUrl(imagePath);
        originalBean.setName(getResources().getString(R.string.original));
        maleIndex = 0;
        maleTemplates.add(originalBean);
        // 原图，女性专用
        originalBean = new FaceTemplateBean();
        originalBean.setUrl(imagePath);
        originalBean.setName(getResources().getString(R.string.original));
        femaleTemplates.add(originalBean);

        resultPresenter2.loadFaceTemplates();
    }

    private void showEffectImage() {
        // Decodes only when there is no bitmap or it was recycled, so selecting the original again
        // reuses the same bitmap.
        if (effectBitmap == null || effectBitmap.isRecycled()) {
            effectBitmap = BitmapFactory.decodeFile(imagePath);
        }
        mIvEffect.setImageBitmap(effectBitmap);
    }

    @Override
    public void showFace(BaseFaceScanBean scanBean) {
        super.showFace(scanBean);
        adWatched = false;
        result = FaceResultParser.buildAgeCameraResult((AgeCameraFaceBean) scanBean, null);
        result.setType(8);
        resultPresenter2.changeClothes(imagePath, getCurrentTemplateId(), "ADWatched");
    }

    private String getCurrentTemplateId() {
        return (genderTab == 0) ? maleTemplates.get(maleIndex).getTemplateId()
                : femaleTemplates.get(femaleIndex).getTemplateId();
    }

    @Override
    public void showFaceTemplates(List<FaceTemplateBean> templateBeans, List<FaceTemplateBean> templateBeans2) {
        maleTemplates.addAll(templateBeans);
        femaleTemplates.addAll(templateBeans2);
        templateAdapter.notifyDataSetChanged();

        switchToFemaleTemplate();
    }

    @Override
    public void showResult(boolean success, String diffFace) {
        showLoading();

        if (success) {
            // Save and share stay hidden until the first successful render and are shown only
            // once.
            if (mSaveBtn.getVisibility() != View.VISIBLE) {
                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
            setViewVisible(mReportMaskLayout, false);
            if (mIvEffect != null) {
                mIvEffect.setImageBitmap(BitmapUtils.decodeBase64Bitmap(diffFace));
            }
        } else {
            // Failure goes through onDetectResult, which marks busy and shows the mask again if
            // isLocked(0) says so.
            onDetectResult(false);
        }
    }

    /**
     * Returns the male selection to previousMaleIndex and shows that template's cached image, only
     * when a different, non-negative previous index exists.
     */
    private void applyPendingMaleSelection() {
        if (previousMaleIndex >= 0 && previousMaleIndex != maleIndex) {
            maleIndex = previousMaleIndex;
            templateAdapter.notifyDataSetChanged();
            String cacheFace = resultPresenter2.getCachedResult(maleTemplates.get(previousMaleIndex).getTemplateId());
            mIvEffect.setImageBitmap(BitmapUtils.decodeBase64Bitmap(cacheFace));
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
     * busy and the loading view's visibility always change together; the null checks cover the
     * view not being bound.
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
        if (busy) {
            return;
        }

        saveImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @Override
    protected Bitmap getResultBitmap() {
        if (genderTab == 0) {
            if (maleIndex == 0) {
                return BitmapFactory.decodeFile(imagePath);
            }

            try {
                String diffFace = resultPresenter2.getCachedResult(maleTemplates.get(maleIndex).getTemplateId());
                if (TextUtils.isEmpty(diffFace)) {
                    diffFace = resultPresenter2.getCachedResult(maleTemplates.get(previousMaleIndex).getTemplateId());
                }
                return BitmapUtils.decodeBase64Bitmap(diffFace);
            } catch (Exception e) {
            }
            return BitmapFactory.decodeFile(imagePath);
        }

        // 女性
        if (femaleIndex == 0) {
            return BitmapFactory.decodeFile(imagePath);
        }

        try {
            String diffFace = resultPresenter2.getCachedResult(femaleTemplates.get(femaleIndex).getTemplateId());
            if (TextUtils.isEmpty(diffFace)) {
                diffFace = resultPresenter2.getCachedResult(femaleTemplates.get(previousFemaleIndex).getTemplateId());
            }
            return BitmapUtils.decodeBase64Bitmap(diffFace);
        } catch (Exception e) {
        }
        return BitmapFactory.decodeFile(imagePath);
    }

    @Override
    protected String getImageKey() {
        return TextUtils.isEmpty(selectedTemplateId) ? "default" : selectedTemplateId;
    }

    @Override
    public void onDetectResult(boolean hasResult) {
        super.onDetectResult(hasResult);

        busy = true;
        if (isLocked(0)) {
            setViewVisible(mReportMaskLayout, true);
        }
    }

    /**
     * One map per tab and event kind, keyed by selected index, so each log event fires at most
     * once per index per tab.
     */
    private final Map<Integer, Boolean> maleResultStats = new HashMap<>();
    private final Map<Integer, Boolean> maleGetResultStats = new HashMap<>();
    private final Map<Integer, Boolean> femaleResultStats = new HashMap<>();
    private final Map<Integer, Boolean> femaleGetResultStats = new HashMap<>();

    /**
     * Besides toggling the view, logs the intent's statistic prefix plus "Result" the first time
     * the mask is shown for an index, and plus "GetResult" the first time it is hidden. With
     * prefix "X" and male index 2: showing logs "XResult", hiding logs "XGetResult", and a later
     * show on index 2 logs nothing.
     */
    @Override
    protected void setViewVisible(View view, boolean visible) {
        super.setViewVisible(view, visible);

        if (genderTab == 0 && maleIndex >= 0) {
            boolean shouldLog = (visible && maleResultStats.get(maleIndex) == null) ||
                    (!visible && maleGetResultStats.get(maleIndex) == null);
            if (shouldLog) {
                if (visible) maleResultStats.put(maleIndex, true);
                else maleGetResultStats.put(maleIndex, true);

                // The prefix comes from the intent extra, not from getStatisticPrefix, so it is
                // null when the launcher passed none.
                String statisticPrefix = getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX");
                LogHelper.log(statisticPrefix + (visible ? "" : "Get") + "Result", "FunctionEntrance", from);
            }
        } else if (genderTab == 1 && femaleIndex >= 0) {
            boolean shouldLog = (visible && femaleResultStats.get(femaleIndex) == null) ||
                    (!visible && femaleGetResultStats.get(femaleIndex) == null);
            if (shouldLog) {
                if (visible) femaleResultStats.put(femaleIndex, true);
                else femaleGetResultStats.put(femaleIndex, true);

                String statisticPrefix = getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX");
                LogHelper.log(statisticPrefix + (visible ? "" : "Get") + "Result", "FunctionEntrance", from);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_exotic_blend;
    }

    @Override
    protected String getPageKey() {
        return "FilterResultShow";
    }

    @Override
    protected String getFunctionName() {
        return "换装";
    }

    @Override
    protected String getScanMode() {
        return "FilterResultSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "ClothesChanging";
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
    protected String getActionName() {
        return "ACTION_CHANGE_CLOTHING";
    }
}
