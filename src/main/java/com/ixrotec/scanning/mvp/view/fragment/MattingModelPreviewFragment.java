/*
 * Preview screen for one matting model. The arguments give the list index, the model type, the
 * entrance tag and a lock flag; setupViews asks CutoutPresenter to load cutout data and logs the
 * entrance. When showModels is called, it takes the item from the activity's filtered copy of the
 * repository list, decides whether it is locked, sizes the preview to the model's aspect ratio,
 * loads the image and sets the button text. The use button stores the selected model and opens the
 * edit screen if the activity was started with a photo, otherwise the take-photo screen.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.MattingActivity;
import com.components.MattingEditActivity;
import com.components.TakePhotoActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.zentetec.common.ui.widget.image.RoundImageView;
import com.ixrotec.scanning.R;

import defaultpackage.ArticleInfo;
import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.CutoutPresenter;
import defaultpackage.DensityUtil;
import defaultpackage.ImageLoader2;
import defaultpackage.ImageSaveContract;
import defaultpackage.LogHelper;
import defaultpackage.ModelRepository;
import defaultpackage.ToastUtils;

import java.util.List;

public class MattingModelPreviewFragment extends BaseNetFragment implements ImageSaveContract.ImageSaveView {
    public static final String EXTRA_INDEX_KEY = "extra_index";
    public static final String EXTRA_TYPE_KEY = "EXTRA_TYPE";
    private int mIndex;
    private int mType;
    /**
     * Computed only in showModels and false until then; onResume and showModels use it to pick the
     * button text.
     */
    private boolean mLocked;
    private ArticleInfo mItem;
    /**
     * Set in createPresenters; setupViews calls it directly, so it must already be set by then.
     */
    private CutoutPresenter mPreviewAdapter;
    private String mFrom;
    /**
     * When true, indices 0 to 2 are never locked.
     */
    private boolean mLockFun;
    @BindView(R.id.fl_ad_parent)
    FrameLayout mAdParent;
    @BindView(R.id.tv_button)
    TextView mTvBtn;
    @BindView(R.id.iv_preview)
    RoundImageView mIvPreview;
    private boolean mEnabled;

    public static MattingModelPreviewFragment newInstance(int index, int type, String from, boolean lockFun) {
        MattingModelPreviewFragment fragment = new MattingModelPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_INDEX_KEY, index);
        bundle.putInt(EXTRA_TYPE_KEY, type);
        bundle.putString("EXTRA_FROM", from);
        bundle.putBoolean("EXTRA_LOCK_FUN", lockFun);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIndex = arguments.getInt(EXTRA_INDEX_KEY, 0);
            // A missing type defaults to 1, but with no arguments at all mType stays 0 and mIndex
            // stays 0.
            mType = arguments.getInt(EXTRA_TYPE_KEY, 1);
            mFrom = arguments.getString("EXTRA_FROM");
            mLockFun = arguments.getBoolean("EXTRA_LOCK_FUN", false);
        }
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        presenters.add(mPreviewAdapter = new CutoutPresenter(getContext()));
    }

    @Override
    public void showMatteResult(boolean isSucceed, Bitmap bitmap) {

    }

    @Override
    public void handleError(Throwable throwable) {

    }

    @Override
    public void setupViews(View view) {
        mPreviewAdapter.loadCutoutData();
        LogHelper.log("PSItemPreview", "FunctionEntrance", mFrom);

    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        popToRoot();
    }

    @OnClick(R.id.cl_parent)
    public void onParentClick() {

    }

    @OnClick(R.id.tv_button)
    public void onUseClick() {
        ModelRepository.getInstance().setSelectedModel(mItem);
        // Chooses the next screen from the host activity's intent, not from this fragment's
        // arguments.
        if (getActivity().getIntent().getBooleanExtra("EXTRA_TAKE_PHOTO", false)) {
            MattingEditActivity.startWithPath(getActivity(), getActivity().getIntent().getStringExtra("EXTRA_IMG_PATH"), mIndex, mFrom,mLockFun);
        } else {
            TakePhotoActivity.startMatting(getActivity(), ((MattingActivity) getActivity()).getClickedPosition(), mFrom, mLockFun, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTvBtn != null) {
            mTvBtn.setText(mLocked ? R.string.matting_preview_btn_lock : R.string.matting_preview_btn);
        }
    }

    @Override
    public void showModels(List<ArticleInfo> articleInfoList) {
        // Ignores the list argument and reads the models from ModelRepository; get throws if the
        // filtered list has mIndex items or fewer.
        mItem = (ArticleInfo) ((MattingActivity) getActivity()).filterByType(mType, ModelRepository.getInstance().getModels()).get(mIndex);
        //小于3是免费的
        mLocked = (!mLockFun || mIndex >= 3) && ModelRepository.getInstance().isModelLocked(mItem);
        String content = mItem.getContent();
        // content must look like "width:height" in whole numbers; a missing colon throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
        String[] split = content.split(":");
        int width = Integer.valueOf(split[0]);
        int height = Integer.valueOf(split[1]);
        // Target box: screen width less 40 dp of margin, and half the screen height.
        int dstWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(40.0f);
        int dstHeight = (int) (DensityUtil.getScreenHeight() * 0.5f);
        //按比例计算宽高
        if (width * 1.0f / height >= dstWidth * 1.0f / dstHeight) {
            dstHeight = (int) (dstWidth * height * 1.0f / width);
        } else {
            dstWidth = (int) (dstHeight * width * 1.0f / height);
        }
        ViewGroup.LayoutParams layoutParams = mIvPreview.getLayoutParams();
        layoutParams.width = dstWidth;
        layoutParams.height = dstHeight;
        mIvPreview.setLayoutParams(layoutParams);
        mIvPreview.setRadius(MattingActivity.cornerRadius);
        ImageLoader2.load(mItem.getDate(), R.drawable.default_image, mIvPreview);
        mTvBtn.setText(mLocked ? R.string.matting_preview_btn_lock : R.string.matting_preview_btn);
    }

    @Override
    public void showLoadError() {
        ToastUtils.show(getString(R.string.toast_data_load_failed));
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void retryLoad() {

    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_matting_model_preview;
    }
}
