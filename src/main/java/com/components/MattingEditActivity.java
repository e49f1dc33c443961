/*
 * Shows a cutout of the user's image as a sticker over a background template chosen from a
 * horizontal list, then lets the user lock the layout and save or share a snapshot of the content
 * frame. initData asks the CutoutPresenter for template data; showModels stores the list, previews
 * the selected template, builds the list and then starts cutting out the picture from the intent,
 * whose result lands in showMatteResult. The download callbacks and the cutout callback share
 * three flags (resourceLoading, modelLoading, bitmapLoaded), and the loading view is hidden only
 * once all three are false. Saving and sharing both read the frame through getBitmap.
 */
package com.components;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.zentetec.common.imageloader.GlideApp;
import com.zentetec.common.ui.widget.image.RoundImageView;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;

import defaultpackage.ArticleInfo;
import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;
import defaultpackage.BgResource;
import defaultpackage.BitmapSticker;
import defaultpackage.CutoutPresenter;
import defaultpackage.DensityUtil;
import defaultpackage.DownloadCallback;
import defaultpackage.ImageLoader2;
import defaultpackage.ImageSaveContract;
import defaultpackage.ImageSavePresenterImpl;
import defaultpackage.LogHelper;
import defaultpackage.ModelRepository;
import defaultpackage.PermissionHelper;
import defaultpackage.ResourceSetup;
import defaultpackage.SchedulerProvider;
import defaultpackage.ShareContract;
import defaultpackage.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

/**
 * 功能简介：抠图编辑
 */
public class MattingEditActivity extends BaseActivity implements ImageSaveContract.ImageSaveView, ShareContract.ShareView {

    /**
     * Pixel sizes converted from dp once at class load: list item corner radius, gap between list
     * items, and the longest side of the cutout sticker.
     */
    private static final int CORNER_RADIUS = DensityUtil.dp(8);
    private static final int ITEM_SPACING = DensityUtil.dp(10);
    private static final int PREVIEW_MAX_SIZE = DensityUtil.dp(180);

    @BindView(R.id.iv_preview)
    ImageView mIvPreview;
    @BindView(R.id.iv_cover)

    ImageView mIvCover;
    @BindView(R.id.rv_models)

    RecyclerView mRecyclerView;
    @BindView(R.id.container_view)

    RuleLineElementContainerView mElementContainerView;
    @BindView(R.id.loading_view)

    View mLoadingView;
    @BindView(R.id.fl_content)

    FrameLayout mContentLayout;

    // Image
    private Bitmap sourceBitmap;
    // Model
    private List<ArticleInfo> models;
    /**
     * Rebuilt on every showModels call; its bind code reads selectedIndex to draw the check mark.
     */
    private BaseQuickAdapter<ArticleInfo, BaseViewHolder> modelAdapter;
    /**
     * Position in models of the template being previewed; starts from the "extra_index" extra
     * (default 0) and is passed to models.get without a range check.
     */
    private int selectedIndex;

    /**
     * modelLoading and resourceLoading are true while a template's cover or background download is
     * pending; bitmapLoaded is true while the cutout is still in progress and false once
     * showMatteResult runs.
     */
    private boolean modelLoading, resourceLoading, bitmapLoaded, lockFunction;
    private String from;
    private ImageSavePresenterImpl saveAction;
    private boolean firstLaunch = true;
    private boolean shouldRefresh = true;

    /**
     * Starts the editor for an image file path; loadImageFromIntent uses this extra whenever it is
     * non-empty.
     */
    public static void startWithPath(Activity activity, String path, int modelIndex, String from, boolean lockFunction) {
        Intent intent = new Intent(activity, MattingEditActivity.class);
        intent.putExtra("extra_index", modelIndex);
        intent.putExtra("EXTRA_IMG_PATH", path);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
        activity.startActivity(intent);
    }

    /**
     * Starts the editor for a content Uri carried as the intent data; with no path extra,
     * loadImageFromIntent decodes this Uri through MediaStore.
     */
    public static void startWithUri(Activity activity, Uri uri, int modelIndex, String from, boolean lockFunction) {
        Intent intent = new Intent(activity, MattingEditActivity.class);
        intent.putExtra("extra_index", modelIndex);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
        intent.setData(uri);
        activity.startActivity(intent);
    }


    private CutoutPresenter imageLoader;

    /**
     * initData calls loadCutoutData on imageLoader, so it depends on this registration having run
     * first.
     */
    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        imageLoader = new CutoutPresenter(this);
        presenters.add(imageLoader);

        saveAction = new ImageSavePresenterImpl((this));
        presenters.add(saveAction);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_matting_edit;
    }

    /**
     * Reads the launch extras before requesting template data, so selectedIndex and from are set
     * by the time showModels and the list handlers use them.
     */
    @Override
    public void initData() {
        ResourceSetup.setUpResources(this);
        selectedIndex = getIntent().getIntExtra("extra_index", 0);
        from = getIntent().getStringExtra("EXTRA_FROM");
        lockFunction = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);

        // 加载数据
        imageLoader.loadCutoutData();
        LogHelper.log("PSEdit", "FunctionEntrance", from);
    }

    public void handleError(Throwable t) {
    }


    /**
     * Sets bitmapLoaded before starting the cutout so that download callbacks finishing earlier
     * leave the loading view up.
     */
    private void loadImageFromIntent() {
        showLoading();
        bitmapLoaded = true;

        String imgPath = getIntent().getStringExtra("EXTRA_IMG_PATH");
        // An empty or missing path falls back to decoding the intent's data Uri into a full
        // bitmap.
        if (TextUtils.isEmpty(imgPath)) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());

                imageLoader.matteBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                // Reporting a failed result clears bitmapLoaded and may hide the loading view, so
                // a decode error does not leave the spinner up; the toast follows.
                showMatteResult(false, null);
                showLoadError();
            }

        } else {
            imageLoader.matteImage(imgPath);
        }
    }

    /**
     * Order matters: the template preview starts before the list is built, and the image cutout
     * starts last, once selectedIndex and the adapter are in place.
     */
    @Override
    public void showModels(List<ArticleInfo> models) {
        this.models = models;
        // 预览新选择的模板
        loadSelectedModel();

        // 设置模板列表
        modelAdapter = new BaseQuickAdapter<ArticleInfo, BaseViewHolder>(R.layout.item_matting_model_icon, models) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ArticleInfo item) {
                RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.iv_image);
                roundImageView.setRadius(CORNER_RADIUS);
                // A positive type is used directly as a drawable resource id; zero or negative
                // loads the item's link through Glide with the application context.
                if (item.getType() > 0)
                    roundImageView.setImageResource(item.getType());
                else {

                    GlideApp.with(MattingEditActivity.this.getApplicationContext()).load(item.getLink()).into(roundImageView);
                }
                // Compares the bound position with selectedIndex, so after a tap the full refresh
                // moves the check mark to the new item.
                holder.setChecked(R.id.iv_select, holder.getAdapterPosition() == selectedIndex);
            }
        };

        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the old position, then switches the preview; selectModel also stores the
                // template in ModelRepository before loading it.
                previousIndex = selectedIndex;
                selectedIndex = position;
                selectModel(MattingEditActivity.this.models.get(selectedIndex));

                // Rebinds every item because both the old and the new item change their checked
                // state.
                modelAdapter.notifyDataSetChanged();
                // Logs the position 1-based, so tapping the first item reports "1".
                LogHelper.log("PSEditItem", "FunctionEntrance", from, "PSItem", "" + (position + 1));
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Every item gets ITEM_SPACING on its right and only the first also on its left, so a
        // three-item row has four gaps of equal width.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getLayoutManager().getPosition(view);
                outRect.right = ITEM_SPACING;
                if (position == 0)
                    outRect.left = ITEM_SPACING;
            }
        });
        mRecyclerView.setAdapter(modelAdapter);
        // Brings the preselected template into view when its index lies past the visible part of
        // the list.
        mRecyclerView.scrollToPosition(selectedIndex);

        loadImageFromIntent();
    }

    @Override
    public void showLoadError() {
        showToast(getString(R.string.toast_data_load_failed));
    }

    /**
     * Clears bitmapLoaded and hides the loading view unless a template download is still pending;
     * on failure nothing else changes.
     */
    @Override
    public void showMatteResult(boolean success, Bitmap bitmap) {
        bitmapLoaded = false;

        if (!resourceLoading && !modelLoading)
            hideLoading();

        if (success) {
            sourceBitmap = bitmap;

            // Fits the cutout into a PREVIEW_MAX_SIZE box keeping its aspect ratio: a 1000x500
            // bitmap gets 180 dp by 90 dp, a 500x1000 one 90 dp by 180 dp; square images take the
            // second branch and get 180 dp both ways.
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            int viewWidth, viewHeight;
            if (bmpWidth > bmpHeight) {
                viewWidth = PREVIEW_MAX_SIZE;
                viewHeight = (int) (viewWidth * bmpHeight * 1f / bmpWidth);
            } else {
                viewHeight = PREVIEW_MAX_SIZE;
                viewWidth = (int) (viewHeight * bmpWidth * 1f / bmpHeight);
            }
            // elementLayout is the sticker that updatePreviewLayout resets; once it is non-null,
            // loadSelectedModel keeps the container visible while another template downloads.
            elementLayout = new BitmapSticker(viewWidth, viewHeight, sourceBitmap);
            mElementContainerView.addElement(elementLayout);
        }
    }

    /**
     * Unlocked templates are laid out at once; otherwise background and cover download in parallel
     * and each success retries updatePreviewLayout, which proceeds only after both flags are
     * cleared.
     */
    private void loadSelectedModel() {

        ArticleInfo model = models.get(selectedIndex);
        if (ModelRepository.getInstance().isUnlocked(model))
            updatePreviewLayout();
        else {
            // Hides the container only while no sticker exists yet, so an existing cutout stays on
            // screen during the download.
            if (elementLayout == null)
                mElementContainerView.setVisibility(View.INVISIBLE);
            resourceLoading = true;
            modelLoading = true;
            showLoading();
            ModelRepository.getInstance().downloadBg(model, new DownloadCallback<BgResource>() {
                @Override
                public void onSuccess(BgResource resource) {
                    resourceLoading = false;
                    updatePreviewLayout();
                }

                @Override
                public void onProgress(long total, long current) {
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    resourceLoading = false;
                    // Hides the loading view only if the cover download and the cutout are also
                    // done.
                    if (!bitmapLoaded && !modelLoading)
                        hideLoading();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    showToast("资源加载失败");
                }
            });
            ModelRepository.getInstance().downloadCover(model, new DownloadCallback<BgResource>() {
                @Override
                public void onSuccess(BgResource resource) {
                    modelLoading = false;
                    updatePreviewLayout();
                }

                @Override
                public void onProgress(long total, long current) {
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    modelLoading = false;
                    // Mirror of the background check: waits for the background download and the
                    // cutout.
                    if (!bitmapLoaded && !resourceLoading)
                        hideLoading();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    showToast("资源加载失败");
                }
            });
        }
    }

    /**
     * Sizes the background, cover and sticker container to the template's aspect ratio, loads the
     * stored images into them and resets the sticker.
     */
    private void updatePreviewLayout() {
        // Called from both download callbacks; the first success returns here, so the layout waits
        // for the second.
        if (resourceLoading || modelLoading)
            return;
        ArticleInfo model = this.models.get(selectedIndex);
        // The tag must read "width:height", such as "3:4"; a tag without a colon or with
        // non-numeric parts throws here.
        String[] tag = model.getTag().split(":");
        int w = Integer.valueOf(tag[0]);
        int h = Integer.valueOf(tag[1]);
        int screenWidth = DensityUtil.screenWidth();
        // Usable height is the screen height minus 154 dp and minus the status bar height.
        int screenHeight = DensityUtil.screenHeight() - DensityUtil.dp(68 + 86) - ImmersionBar.getStatusBarHeight(this);
        int resultWidth, resultHeight;
        // Compares the template's ratio with the usable area's: with a "3:4" tag and a 1080x1600
        // area, 0.75 >= 0.675, so width fills 1080 and height becomes 4 * 1080 / 3 = 1440; a
        // narrower template fills the height instead.
        if (w * 1f / h >= screenWidth * 1f / screenHeight) {
            resultWidth = screenWidth;
            resultHeight = (int) (h * resultWidth * 1f / w);
        } else {
            resultHeight = screenHeight;
            resultWidth = (int) (w * resultHeight * 1f / h);
        }
        ViewGroup.LayoutParams mFlContentLp = mIvPreview.getLayoutParams();
        mFlContentLp.width = resultWidth;
        mFlContentLp.height = resultHeight;
        mIvPreview.setLayoutParams(mFlContentLp);
        mFlContentLp = mIvCover.getLayoutParams();
        mFlContentLp.width = resultWidth;
        mFlContentLp.height = resultHeight;
        mIvCover.setLayoutParams(mFlContentLp);

        // Undoes the INVISIBLE set in loadSelectedModel while no sticker existed.
        if (mElementContainerView.getVisibility() != View.VISIBLE)
            mElementContainerView.setVisibility(View.VISIBLE);
        mFlContentLp = mElementContainerView.getLayoutParams();
        mFlContentLp.width = resultWidth;
        mFlContentLp.height = resultHeight;
        mElementContainerView.setLayoutParams(mFlContentLp);
        mElementContainerView.refresh();
        ImageLoader2.load(ModelRepository.getInstance().getBgPath(model), 0, mIvPreview);

        // The cover layer is shown only for templates with an image URL; otherwise it is removed
        // from layout with GONE.
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            ImageLoader2.load(ModelRepository.getInstance().getCoverPath(model), 0, mIvCover);
            mIvCover.setVisibility(View.VISIBLE);
        } else {
            mIvCover.setVisibility(View.GONE);
        }
        // Returns the sticker to its starting state on every template switch.
        if (null != elementLayout)
            elementLayout.reset();

        LogHelper.log("PSEditResult", "FunctionEntrance", from);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Back, whether the toolbar button or the system key, opens MainActivity and then finishes
     * this screen.
     */
    @OnClick(R.id.iv_back)
    public void onBackClick() {
        MainActivity.start(this);
        finish();
    }

    /**
     * Locks the sticker and swaps the template list and apply button for the save layout; nothing
     * in this class shows them again.
     */
    @OnClick(R.id.iv_apply)
    public void onApplyClick(View view) {
        mElementContainerView.setEditable(false);
        mRecyclerView.setVisibility(View.GONE);

        view.setVisibility(View.GONE);
        findViewById(R.id.save_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Taps after a save only show the success toast; without storage permission it asks with
     * request code 4008, whose result handlers call saveImage.
     */
    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        if (saveAction.isSaved()) {
            showToast(getString(R.string.image_edit_save_success));
        } else {
            if (hasStoragePermission()) {
                saveImage();
            } else {
                PermissionHelper.requestPermissions(this, 4008,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Disposes any earlier share chain, then captures the frame and opens the share dialog; the
     * trampoline scheduler runs both steps on the calling thread before subscribe returns. A null
     * capture ends in onShareError, since RxJava's map rejects null.
     */
    @OnClick(R.id.tv_share)
    public void onShareClick() {
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        shareDisposable = Observable.just("")
                .subscribeOn(Schedulers.trampoline())
                .map(this::captureForShare)
                .observeOn(Schedulers.trampoline())
                .subscribe(this::shareBitmap, MattingEditActivity::onShareError);

    }

    private Disposable shareDisposable;

    private Bitmap captureForShare(String s) throws Exception {

        return getBitmap();
    }

    private void shareBitmap(Bitmap bitmap) throws Exception {

        ShareDialog.showImageShare(this, bitmap, "matting");
    }

    private static void onShareError(Throwable throwable) throws Exception {
        ToastUtils.show(R.string.share_failed_inner_error);
    }

    /**
     * Re-checks permission so a denied request arriving from onRequestPermissionsResult ends in a
     * failure toast instead of a save.
     */
    protected void saveImage() {
        if (hasStoragePermission()) {
            saveAction.saveImage();
        } else {
            showToast(getString(R.string.image_edit_save_fail_no_reason));
        }
    }

    protected boolean hasStoragePermission() {
        return !PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private BitmapSticker elementLayout;

    /**
     * Copies mContentLayout's drawing cache into a mutable ARGB_8888 bitmap so the result outlives
     * destroyDrawingCache; returns null when no cache is built or copying throws.
     */
    @Override
    public Bitmap getBitmap() {
        mContentLayout.setDrawingCacheEnabled(true);
        mContentLayout.buildDrawingCache();

        Bitmap bitmap = null;
        try {
            Bitmap cache = mContentLayout.getDrawingCache();
            if (cache != null) {
                bitmap = cache.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Exception e) {
        }
        // Runs whether or not the copy succeeded, so caching is switched back off after every
        // capture.
        mContentLayout.destroyDrawingCache();
        mContentLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private int previousIndex;

    public void selectModel(ArticleInfo model) {
        ModelRepository.getInstance().setSelectedModel((model));
        loadSelectedModel();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for 4008 goes to saveImage, which decides by the current permission state
        // rather than grantResults.
        if (requestCode == 4008) {
            saveImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same code 4008 is handled here too, again through saveImage's permission check.
        if (requestCode == 4008) {
            saveImage();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoadingVisible(false);
    }

    /**
     * Tolerates a null mLoadingView, which the binding's unbind sets to null.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Disposes the share chain before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Fixed key identifying this screen's saved result.
     */
    @Override
    public String getImageKey() {
        return "matting_result";
    }
}
