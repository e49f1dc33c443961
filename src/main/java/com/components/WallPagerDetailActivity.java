/*
 * Shows a swipeable pager of wallpapers and lets the user like, save, share or apply the page on
 * screen. The presenter loads the list, showWallpapers builds the pager from it, and
 * currentPosition then follows the selected page. Set, save and share branch on the item's source
 * type. Type 0 renders previewDrawable to a bitmap, and type 1 first downloads the file at the
 * large URL. Save, share and video set ask for storage permission before doing any work. Applying
 * opens the system live-wallpaper chooser with request code 10, and onActivityResult records the
 * result in WallpaperState and posts a PositionedWallPaper event.
 */
package com.components;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.GuideBean;
import com.ixrotec.scanning.bean.WallPaperBean;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;
import com.ixrotec.scanning.mvp.view.fragment.WallPaperFunctionFragment;
import com.ixrotec.scanning.utils.VideoUtils;
import com.ixrotec.scanning.wallpaper.LiveWallpaperService;
import com.ixrotec.scanning.wallpaper.VideoWallpaperService;

import defaultpackage.AppPrefs;
import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;
import defaultpackage.BgResource;
import defaultpackage.DownloadCallback;
import defaultpackage.DownloadManager;
import defaultpackage.LogHelper;
import defaultpackage.PermissionHelper;
import defaultpackage.PositionedWallPaper;
import defaultpackage.SplashWallpaperRenderer;
import defaultpackage.ToastUtils;
import defaultpackage.VideoPlayerView;
import defaultpackage.WallPaperItem;
import defaultpackage.WallpaperContract;
import defaultpackage.WallpaperPagerAdapter;
import defaultpackage.WallpaperPresenter;
import defaultpackage.WallpaperState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Implements WallpaperView so the presenter can hand results back through showWallpapers,
 * showGuides or onLoadFailed.
 */
public class WallPagerDetailActivity extends BaseActivity implements WallpaperContract.WallpaperView {

    @BindView(R.id.set_wallpaper)
    TextView setWallPaper;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_like_bottom)
    ImageView ivLikeBottom;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    /**
     * Set to the size of the loaded list in showWallpapers.
     */
    private int pageCount;
    /**
     * Item from the latest WallPaperItem event. It stays null until an event arrives, and the set
     * button's click handler returns early while it is null.
     */
    private WallPaperBean wallPaper;

    private WallpaperPresenter presenter;
    private Bitmap wallpaperBitmap;
    private static final String KEY_POSITION = "positon";
    private static final String KEY_FROM_MAINPAGE = "from_mainpage";
    /**
     * Starts as the intent's position, is replaced in showWallpapers by the presenter's lookup,
     * and then follows onPageSelected. Like, save and share read the item at this index.
     */
    private int currentPosition;
    private static final String KEY_PAGE_ENTRANCE = "BUNDLE_KEY_PAGE_ENTRANCE";
    private static final String KEY_TYPE = "mType";
    /**
     * Read from KEY_TYPE. It is passed to findWallpaperPosition and carried in the
     * PositionedWallPaper event after a successful apply.
     */
    private int mediaType;
    private int pendingPosition;
    private WallpaperPagerAdapter pagerAdapter;
    /**
     * Image source for type 0 set, save and share. Each of those returns without feedback while it
     * is null.
     */
    private Drawable previewDrawable;
    private String pageEntrance;
    /**
     * Only changes onBackClick, which then checks isDestroyed before finishing.
     */
    private boolean fromMainPage;
    /**
     * Set in showWallpapers from AppPrefs.consumeSysWaSeFirShow and used as the ifFirst value in
     * the confirm logs.
     */
    private boolean firstLaunch;

    /**
     * Leaves KEY_FROM_MAINPAGE unset, so fromMainPage reads false.
     */
    public static void startWithPosition(Context context, int position, int type, String pageEntrance) {
        Intent intent = new Intent(context, WallPagerDetailActivity.class);
        // The literal must equal KEY_POSITION ("positon", spelled as is), because initData
        // reads the position back through that constant. If only one side is renamed, every launch
        // from here opens at position 0.
        intent.putExtra("positon",position);
        intent.putExtra(KEY_TYPE,type);
        intent.putExtra(KEY_PAGE_ENTRANCE,pageEntrance);
        context.startActivity(intent);
    }

    /**
     * The wallpaper argument is stored under KEY_FROM_MAINPAGE and becomes fromMainPage in
     * initData.
     */
    public static void startFromMainPage(Context context, int position,int type, boolean wallpaper,String pageEntrance) {
        Intent intent = new Intent(context, WallPagerDetailActivity.class);
        intent.putExtra(KEY_POSITION,position);
        intent.putExtra(KEY_TYPE,type);
        intent.putExtra(KEY_FROM_MAINPAGE,wallpaper);
        intent.putExtra(KEY_PAGE_ENTRANCE,pageEntrance);
        context.startActivity(intent);
    }

    /**
     * initData calls the presenter, so the presenter must be created and registered here first.
     */
    @Override
    public void createPresenters(List<BasePresenter> list) {
        presenter = new WallpaperPresenter(this);
        list.add(presenter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wall_paper_detail;
    }

    @Override
    public void checkNetwork() {
    }

    /**
     * Missing extras fall back to position 0, type 0 and not from the main page. pageEntrance may
     * be null. The loaded list comes back through showWallpapers or onLoadFailed.
     */
    @Override
    public void initData() {
        // Runs before any video playback or download path can be reached.
        VideoUtils.loadNativeLibraries();
        Intent intent = getIntent();
        if (intent != null) {
            currentPosition = intent.getIntExtra(KEY_POSITION, 0);
            mediaType = intent.getIntExtra(KEY_TYPE,0);
            fromMainPage = intent.getBooleanExtra(KEY_FROM_MAINPAGE,false);
            pageEntrance = intent.getStringExtra(KEY_PAGE_ENTRANCE);
        }
        presenter.showAllWallpapers();
    }

    /**
     * Shows the looping Lottie swipe hint, its text and a background overlay. Tapping the overlay
     * dismisses all three.
     */
    private void showGuide() {
        LottieAnimationView guideView = (LottieAnimationView) findViewById(R.id.lottie_guide);
        guideView.setVisibility(View.VISIBLE);
        guideView.loop(true);
        guideView.useHardwareAcceleration(true);
        guideView.setRepeatMode(ValueAnimator.RESTART);
        guideView.setRepeatCount(ValueAnimator.INFINITE);
        guideView.playAnimation();
        findViewById(R.id.tv_hint_slide).setVisibility(View.VISIBLE);
        View vBgSlideGuide = findViewById(R.id.view_bg_slide_guide);
        vBgSlideGuide.setVisibility(View.VISIBLE);
        vBgSlideGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideGuide();
            }
        });
        // Lets hideGuide do nothing when the guide was never shown.
        guideShowing = true;

    }

    private boolean guideShowing;

    /**
     * Called from the overlay tap and from the first drag in the pager. The flag makes repeat
     * calls harmless.
     */
    private void hideGuide() {
        if (!guideShowing) return;
        guideShowing = false;
        LottieAnimationView guideView = (LottieAnimationView) findViewById(R.id.lottie_guide);
        guideView.cancelAnimation();
        guideView.setVisibility(View.GONE);
        findViewById(R.id.tv_hint_slide).setVisibility(View.GONE);
        findViewById(R.id.view_bg_slide_guide).setVisibility(View.GONE);
    }

    // 点击“设置”后设置壁纸
    private void setAsWallpaper() {
        // Type 0 sets an image: the drawable is drawn into a bitmap that the live wallpaper
        // service renders.
        if (wallPaper.getSrcType() == 0) {
            if (previewDrawable == null) {
                return;
            }
            Bitmap bitmap = SplashWallpaperRenderer.drawableToBitmap(previewDrawable);
            WallpaperState wallpaperState = WallpaperState.getInstance();
            // The renderer and bitmap are stored in the shared WallpaperState before the chooser
            // opens. On RESULT_OK, onActivityResult moves getCopiedBitmap into the cached bitmap.
            wallpaperState.setCallback(new SplashWallpaperRenderer(bitmap, ImmersionBar.getStatusBarHeight(this)));
            wallpaperState.setScaleMode(1);
            wallpaperState.updateCopiedBitmap(bitmap);

            // Asks the system to preview LiveWallpaperService from this package. setVideoWallpaper
            // uses the same request code 10, and onActivityResult tells the two apart by
            // wallPaper's source type.
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(getPackageName(), LiveWallpaperService.class.getCanonicalName()));
            try {
                startActivityForResult(intent, 10);
                LogHelper.log("WallpaperConfirmShow", "ifFirst", firstLaunch ? "firstin" : "UnFirstin", "pageEntrance", "WallpaperDetails");
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("设置壁纸失败");
            }

        } else if (wallPaper.getSrcType() == 1) {
            //storage permission
            getPlayerHelper().play();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String[] mPermissionList = new String[permissions.size()];
            permissions.toArray(mPermissionList);
            // RxPermissions emits a single Boolean that is true only when both permissions are
            // granted. observeOn keeps the toast and dialog calls on the main thread.
            permissionDisposable = new RxPermissions(this).request(mPermissionList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onPermissionResult((Boolean) o);
                        }

                        public void onPermissionResult(Boolean granted) throws Exception {
                            if (granted) {
                                // Passes true, so downloadVideo resolves the file under external
                                // storage rather than the app cache.
                                downloadVideo(granted, new DownloadCallback<BgResource>() {
                                    @Override
                                    public void onFailure(Throwable e) {
                                        super.onFailure(e);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(BgResource model) {
                                        hideLoading();
                                        setVideoWallpaper(model.getFilePath());
                                    }

                                    @Override
                                    public void onProgress(long progress, long max) {

                                    }
                                });
                            } else {
                                showToast(getString(R.string.toat_storage_permission));
                            }
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onPermissionError((Throwable) o);
                        }

                        public void onPermissionError(Throwable throwable) throws Exception {
                            showToast(getString(R.string.toat_storage_permission));
                        }
                    });
            PermissionHelper.isPermissionPermanentlyDenied(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);

        }
    }

    private Map <String, Integer> typeCodes = new HashMap<>( );
    private Disposable permissionDisposable;

    // 点击按钮后弹出设置的弹窗
    private void showFunctionDialog() {
        WallPaperFunctionFragment.showDialog(getSupportFragmentManager()).setListener(new WallPaperFunctionFragment.FunctionActionListener( ) {
            @Override
            public void onSetClick() {
                setAsWallpaper();

            }

            @Override
            public void onSaveClick() {
                saveWallpaper();
            }

        });
    }

    /**
     * Makes the share and set buttons visible. The looked-up bean does not affect the result.
     */
    private void showShareButtons(int pos) {
        WallPaperBean bean = pagerAdapter.getWallpaper(pos);
        ivShare.setVisibility(View.VISIBLE);
        setWallPaper.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the local path from the last URL segment. Existing files are reused, and other URLs
     * are downloaded through DownloadManager.
     */
    private void downloadVideo(boolean hasStorage, DownloadCallback callback) {
        String parentFile = null;
        if (hasStorage) {
            parentFile = Environment.getExternalStorageDirectory().getAbsolutePath() ;
        } else {
            parentFile = getExternalCacheDir().getAbsolutePath();
        }
        String[] split = wallPaper.getLargeUrl().split("/");
        // Example: large URL "a/b/clip.mp4" with storage gives "<external>/WallPaper/clip.mp4".
        // Two URLs ending in the same name map to one file.
        String filePath = parentFile + File.separator + "WallPaper" + File.separator + split[split.length - 1];
        final File file = new File(filePath);
        BgResource model = new BgResource();
        model.setFilePath(filePath);
        model.setUrl(wallPaper.getLargeUrl());
        // A file that is already present calls onSuccess right away on this thread without showing
        // loading. Otherwise each callback must call hideLoading.
        if (file.exists()) {
            callback.onSuccess(model);
        } else {
            showLoading();
            DownloadManager.getInstance().download(model, callback);
        }
    }

    private String videoPath;

    /**
     * Stores the path in WallpaperState for the video service and in videoPath, which
     * onActivityResult saves only when the user confirms.
     */
    private void setVideoWallpaper(String path) {
        WallpaperState.getInstance().setLivePath(path);
        videoPath = path;
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(getPackageName(), VideoWallpaperService.class.getCanonicalName()));
        try {
            startActivityForResult(intent, 10);
            LogHelper.log("WallpaperConfirmShow", "ifFirst", firstLaunch ? "firstin" : "UnFirstin", "pageEntrance", "WallpaperDetails");
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("设置壁纸失败");
        }
    }

    // 点击收藏时调用的方法体
    @OnClick(R.id.iv_like)
    public void onLikeClick() {
        if (pagerAdapter == null) return;
        WallPaperBean wallPaper = pagerAdapter.getWallpaper(currentPosition);
        int icon;
        if (wallPaper.isLike()) {
            icon = R.drawable.ic_like_wallpaper_normal;
        } else {
            icon = R.drawable.ic_like_wallpaper_selected;
        }
        ivLike.setImageResource(icon);
        ivLikeBottom.setImageResource(icon);
        if (wallPaper.isLike()) {
            presenter.updateWallpaper(wallPaper);
        } else {
            presenter.removeWallpaper(wallPaper);
        }
    }

    //点击保存时调用的方法体
    public void saveWallpaper() {
        final WallPaperBean bean = pagerAdapter.getWallpaper(currentPosition);
        //storage permission
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] mPermissionList = new String[permissions.size()];
        permissions.toArray(mPermissionList);
        permissionDisposable = new RxPermissions(this).request(mPermissionList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) throws Exception {
                        if (granted) {
                            // The branch uses bean, the pager item at currentPosition, while the
                            // file name comes from the wallPaper field.
                            if (bean.getSrcType() == 0) {
                                if (previewDrawable == null) {
                                    return;
                                }
                                Bitmap bitmap = SplashWallpaperRenderer.drawableToBitmap(previewDrawable);
                                if (bitmap != null) {
                                    String parentFile = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    String[] split = wallPaper.getLargeUrl().split("/");
                                    String filePath = parentFile + File.separator + "WallPaper" + File.separator + split[split.length - 1];
                                    // insertImage takes the built path as the image title and an
                                    // empty description.
                                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, filePath, "");
                                    // showToast here only displays a message. It is used for the
                                    // success text too.
                                    showToast(getString(R.string.image_edit_save_success));
                                }
                            } else if (bean.getSrcType() == 1) {
                                // Loading is shown before downloadVideo, so the indicator also
                                // appears when the file already exists. onSuccess hides it.
                                showLoading();
                                downloadVideo(granted, new DownloadCallback<BgResource>() {
                                    @Override
                                    public void onFailure(Throwable e) {
                                        super.onFailure(e);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(BgResource model) {
                                        hideLoading();
                                        showToast(getString(R.string.image_edit_save_success));
                                        try {
                                            // Registers the downloaded file with the video media
                                            // store under a timestamp title. Any exception from
                                            // the insert is ignored after the success toast has
                                            // been shown.
                                            ContentValues values = new ContentValues(3);
                                            values.put(MediaStore.Video.Media.TITLE, String.valueOf(System.currentTimeMillis()));
                                            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                            values.put(MediaStore.Video.Media.DATA, model.getFilePath());
                                            WallPagerDetailActivity.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onProgress(long progress, long max) {

                                    }
                                });
                            }
                        } else {
                            showToast(getString(R.string.toat_storage_permission));
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionError((Throwable) o);
                    }

                    public void onPermissionError(Throwable throwable) throws Exception {
                        showToast(getString(R.string.toat_storage_permission));
                    }
                });
        PermissionHelper.isPermissionPermanentlyDenied(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
    }

    // 点击分享时的方法体
    @OnClick(R.id.iv_share)
    public void onShareClick() {
        if (pagerAdapter == null) return;
        final WallPaperBean bean = pagerAdapter.getWallpaper(currentPosition);
        if (bean.isLocked()) {
            // 未解锁
            showToast("请先解锁该壁纸");
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] mPermissionList = new String[permissions.size()];
        permissions.toArray(mPermissionList);
        permissionDisposable = new RxPermissions(this).request(mPermissionList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) throws Exception {
                        if (granted) {
                            if (bean.getSrcType() == 0) {
                                if (previewDrawable == null) {
                                    return;
                                }
                                Bitmap bitmap = SplashWallpaperRenderer.drawableToBitmap(previewDrawable);
                                // Passes the result of Bitmap.createBitmap to the share dialog,
                                // and shows the inner-error toast if it is null.
                                Bitmap shareBitmap = Bitmap.createBitmap(bitmap);
                                if (shareBitmap != null) {
                                    ShareDialog.showImageShare(WallPagerDetailActivity.this, shareBitmap,  "wallpaper");
                                } else {
                                    ToastUtils.showToast(R.string.share_failed_inner_error);
                                }

                            } else if (bean.getSrcType() == 1) {
                                showLoading();
                                downloadVideo(granted, new DownloadCallback<BgResource>() {
                                    @Override
                                    public void onFailure(Throwable e) {
                                        super.onFailure(e);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(BgResource model) {
                                        hideLoading();
                                        // The video path comes from downloadVideo, so a file that
                                        // already exists is shared without downloading it again.
                                        ShareDialog.showVideoShare(WallPagerDetailActivity.this,
                                                model.getFilePath(), bean.getPreviewUrl(), "wallpaper");
                                    }

                                    @Override
                                    public void onProgress(long progress, long max) {

                                    }
                                });
                            }
                        } else {
                            showToast(getString(R.string.toat_storage_permission));
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionError((Throwable) o);
                    }

                    public void onPermissionError(Throwable throwable) throws Exception {
                        showToast(getString(R.string.toat_storage_permission));
                    }
                });
        PermissionHelper.isPermissionPermanentlyDenied(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        if (fromMainPage) {
            if (!isDestroyed()) {
                finish();
            }
        } else {
            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WallPaperItem event) {
        pendingPosition = event.getIndex();
        previewDrawable = event.getDrawable();
        wallPaper = event.getWallPaper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            WallpaperState state = WallpaperState.getInstance();
            if (resultCode == RESULT_OK) {
                if (wallPaper.getSrcType() == 0) {
                    // The bitmap stored in setAsWallpaper becomes the cached one, and the preview
                    // resource id is recorded as the wallpaper type.
                    state.setCachedBitmap(state.getCopiedBitmap());
                    state.setWallpaperType(wallPaper.getPreViewResId());
                } else if (wallPaper.getSrcType() == 1) {
                    state.setVideoPath(state.getVideoPathOrDefault());
                    // Saves the path from the last setVideoWallpaper call.
                    state.saveVideoPath(videoPath);
                }
                // Integer.MAX_VALUE as the show count marks the wallpaper guide as used up once
                // any wallpaper is applied.
                AppPrefs.setWallpaperGuideShowTimes(Integer.MAX_VALUE);
                EventBus.getDefault().post(new PositionedWallPaper(mediaType, wallPaper));
                showToast("壁纸设置成功");
                LogHelper.log("WallpaperConfirmResult", "ifFirst", firstLaunch ? "firstin" : "UnFirstin", "pageEntrance", "WallpaperDetails", "success", "true");
            } else {
                LogHelper.log("WallpaperConfirmResult", "ifFirst", firstLaunch ? "firstin" : "UnFirstin", "pageEntrance", "WallpaperDetails", "success", "false");
            }

        }
    }

    private VideoPlayerView playerHelper;

    /**
     * Creates the player on first use. onPause, onResume and the video set path all go through
     * this method, so the player is created on the first pause even for image items.
     */
    public VideoPlayerView getPlayerHelper() {
        if (playerHelper == null) {
            playerHelper = new VideoPlayerView(this);
        }
        return playerHelper;
    }

    @Override
    public void onPause() {
        super.onPause();
        getPlayerHelper().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // pagerAdapter stays null until showWallpapers runs, and currentPosition may lie outside the
        // loaded list. Both cases return before indexing.
        if (pagerAdapter == null || currentPosition >= pagerAdapter.getCount() || currentPosition < 0) {
            return;
        }
        WallPaperBean wallPaper = pagerAdapter.getWallpaper(currentPosition);
        if (wallPaper == null) return;
        // Playback resumes only when the page at currentPosition is a video item.
        if (wallPaper.getSrcType() == 1) {
            getPlayerHelper().play();
        }
    }

    @Override
    public void onDestroy() {
        if (playerHelper != null) {
            playerHelper.release();
        }

        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void showWallpapers(int tabId, List<WallPaperBean> list) {
        pageCount = list.size();
        // The presenter maps the intent position for mediaType to an index in this list, and that
        // index is used for setCurrentItem.
        this.currentPosition = presenter.findWallpaperPosition(mediaType, this.currentPosition);
        pagerAdapter = new WallpaperPagerAdapter(getSupportFragmentManager(), this, list);
        viewPager.setAdapter(pagerAdapter);
        // 设置缓存的页面个数
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();


        viewPager.setCurrentItem(currentPosition);
        showShareButtons(currentPosition);
        // onPageSelected keeps currentPosition in step with swipes, and the first drag dismisses
        // the swipe guide.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showShareButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state ) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    hideGuide();
                }
            }
        });

        setWallPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // wallPaper comes only from onMessageEvent, so taps before the first event do
                // nothing.
                if (wallPaper == null) {
                    return;
                }
                // 弹出弹窗
                showFunctionDialog();
                // Locked items are passed to presenter.addWallpaper when the dialog opens, and the
                // buttons are refreshed for the current page.
                if (wallPaper.isLocked()) {
                    presenter.addWallpaper(wallPaper);
                    showShareButtons(currentPosition);

                }

                // 埋点： 点击设置按钮
                LogHelper.log("WallpaperDetailsSetting", "ifFirst", AppPrefs.consumeFirstKey("WallpaperDetailsSetting") ? "firstin" : "UnFirstin", "pageEntrance", pageEntrance);

            }
        });
        // 埋点： 加载出数据了才打这个点
        LogHelper.log("WallpaperDetailsShow", "ifFirst", isShownOnce() ? "firstin" : "UnFirstin", "pageEntrance", pageEntrance);
        // Read after the show log, and kept for the confirm logs written in setAsWallpaper,
        // setVideoWallpaper and onActivityResult.
        firstLaunch = AppPrefs.consumeSysWaSeFirShow();
        // The same isShownOnce check chooses both the show log's ifFirst value and whether the
        // slide guide appears.
        if (isShownOnce()) {
            showGuide();
        }
    }

    @Override
    public void showGuides(List<GuideBean> guideBeans) {
    }

    @Override
    public void onLoadFailed() {
        showToast(getString(R.string.toast_data_load_failed));
    }

    /**
     * Exposes the index that like, save and share currently act on.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }
}
