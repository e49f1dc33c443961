/*
 * Shows a guide screen where the user picks one of four preset images and installs it as the app's
 * live wallpaper. A tile click records the choice and moves a marker Space next to it. The set
 * button downloads the chosen image with Glide, hands a bitmap to the shared WallpaperState, and
 * opens the system live wallpaper picker for LiveWallpaperService. onActivityResult handles
 * request code 10 and, on success, promotes the copied bitmap to the cached one and closes the
 * screen. Analytics events are logged at each step, and finish adds a home-page event whenever the
 * age guide flag is off.
 */
package com.components;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;
import com.ixrotec.scanning.wallpaper.LiveWallpaperService;

import defaultpackage.AppPrefs;
import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;
import defaultpackage.LogHelper;
import defaultpackage.SplashWallpaperRenderer;
import defaultpackage.WallpaperState;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class WallpaperGuideActivity extends BaseActivity {
    @BindView(R.id.iv_wallpaper1)
    RoundSketchImageView ivWallpaper1;
    @BindView(R.id.iv_wallpaper2)
    RoundSketchImageView ivWallpaper2;
    @BindView(R.id.iv_wallpaper3)
    RoundSketchImageView ivWallpaper3;
    @BindView(R.id.iv_wallpaper4)
    RoundSketchImageView ivWallpaper4;
    @BindView(R.id.space)
    Space space;
    @BindView(R.id.iv_guide)
    ImageView mGuideView;
    /**
     * Resource id of the chosen tile. It starts at the first tile in initData, and it is what
     * onSetClick loads and what onActivityResult stores as the wallpaper type.
     */
    private int selectedWallpaperId;
    /**
     * Name of the chosen image. selectWallpaper keeps it in step with selectedWallpaperId, and it
     * is used only as a log value.
     */
    private String wallpaperName;
    /**
     * Captured once in initData and reused by every later log, so these describe the state at
     * entry rather than at the time of each event.
     */
    private boolean isFirstIn, isFirstVisit;

    /**
     * The new-task flag lets callers start this screen from a non-activity context such as an
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WallpaperGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void createPresenters(List<BasePresenter> wallpapers) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_guide;
    }

    @Override
    public void initStatusBar() {
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void initData() {
        // Defaults match the first tile, so tapping set without choosing a tile loads the first
        // image.
        selectedWallpaperId = R.id.iv_wallpaper1;
        wallpaperName = "girl1";
        isFirstIn = isShownOnce();
        isFirstVisit = AppPrefs.consumeSysWaSeFirShow();
        // Every opening adds one to the stored show count; a successful set later overwrites it
        // with Integer.MAX_VALUE.
        AppPrefs.incrementWallpaperGuideShowTimes();

        LogHelper.log("newWallpaperSettingsShow", "ifFirst", isFirstIn ? "firstin" : "UnFirstin");

        startGuideAnimation();
    }

    @Override
    public void onDestroy() {
        // Stops the frame animation before teardown so the drawable no longer schedules frames for
        // a view that is being destroyed.
        stopGuideAnimation();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses so back doesn't close the screen; cancel or a successful set call
        // finish instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void startGuideAnimation() {
        // The guide view's background must be a frame animation; a missing background is simply
        // skipped.
        AnimationDrawable anim = (AnimationDrawable) mGuideView.getBackground();
        if (anim != null) {
            anim.start();
        }
    }

    public void stopGuideAnimation() {
        AnimationDrawable anim = (AnimationDrawable) mGuideView.getBackground();
        if (anim != null) {
            anim.stop();
        }
    }

    @OnClick({R.id.iv_wallpaper1, R.id.iv_wallpaper2, R.id.iv_wallpaper3, R.id.iv_wallpaper4})
    public void onWallpaperClick(View v) {
        // selectWallpaper must run before this field is updated, because it compares the clicked
        // id with the previous selection to decide whether to move the marker.
        selectWallpaper(v.getId());
        selectedWallpaperId = v.getId();
    }

    @OnClick(R.id.tv_set)
    public void onSetClick() {
        loadWallpaper(selectedWallpaperId);
        // Each button passes its own id to isShownOnce, separate from the shared tile id.
        LogHelper.log("newWallpaperSettingsConfirm", "ifFirst", isShownOnce(R.id.tv_set) ? "firstin" : "UnFirstin",
                "wallpaperName", wallpaperName);
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelClick() {
        LogHelper.log("newWallpaperSettingsNextTime", "ifFirst", isShownOnce(R.id.tv_cancel) ? "firstin" : "UnFirstin");
        finish();
    }

    /**
     * Maps the tile id to its image name, logs the choice, then moves the marker. Example: with
     * tile 1 selected, tapping tile 3 sets the name to cool5, logs it and re-anchors the Space to
     * tile 3. Tapping tile 1 again logs but returns before touching the layout.
     */
    private void selectWallpaper(int id) {
        switch (id) {
            case R.id.iv_wallpaper1:
                wallpaperName = "girl1";
                break;
            case R.id.iv_wallpaper2:
                wallpaperName = "scenery7";
                break;
            case R.id.iv_wallpaper3:
                wallpaperName = "cool5";
                break;
            case R.id.iv_wallpaper4:
                wallpaperName = "energy10";
                break;
        }
        LogHelper.log("newWallpaperSettingsChoose", "ifFirst", isShownOnce(id) ? "firstin" : "UnFirstin",
                "wallpaperName", wallpaperName);

        if (selectedWallpaperId == id) {
            return;
        }

        // Anchoring the Space's start to the tile's end and its top to the tile's bottom places it
        // at that tile's lower-right corner.
        ConstraintLayout.LayoutParams spaceLp = (ConstraintLayout.LayoutParams) space.getLayoutParams();
        spaceLp.startToEnd = id;
        spaceLp.topToBottom = id;
        // Notify space layout update.
        space.setLayoutParams(spaceLp);
    }

    /**
     * Tiles 2 to 4 delegate to tile 1's id, so all four tiles report one shared first-time value;
     * any other id goes to the base class.
     */
    @Override
    public boolean isShownOnce(int type) {
        switch (type) {
            case R.id.iv_wallpaper2:
            case R.id.iv_wallpaper3:
            case R.id.iv_wallpaper4:
                return isShownOnce(R.id.iv_wallpaper1);
        }
        return super.isShownOnce(type);
    }

    /**
     * Picks the image address for the tile and loads it asynchronously with a placeholder. On
     * success it renders the image to a bitmap for applyLiveWallpaper; a load failure only shows a
     * toast and leaves the wallpaper state untouched.
     */
    private void loadWallpaper(final int wallpaperId) {
        String wallpaperUrl = null;
        switch (wallpaperId) {
            case R.id.iv_wallpaper1:
                wallpaperUrl = "http://images.example/wallpaper/girl1.jpg";
                break;
            case R.id.iv_wallpaper2:
                wallpaperUrl = "http://images.example/wallpaper/scenery7.jpg";
                break;
            case R.id.iv_wallpaper3:
                wallpaperUrl = "http://images.example/wallpaper/cool5.jpg";
                break;
            case R.id.iv_wallpaper4:
                wallpaperUrl = "http://images.example/wallpaper/energy10.jpg";
                break;
        }
        ((RequestBuilder<Drawable>) Glide.with(this).load(wallpaperUrl)
                .placeholder(R.drawable.photo_placeholder))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The renderer and WallpaperState take a Bitmap, so the delivered Drawable
                        // is converted first.
                        Bitmap bitmap = SplashWallpaperRenderer.drawableToBitmap(resource);
                        applyLiveWallpaper(bitmap);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        showToast(getString(R.string.wallpaper_load_failed));
                    }
                });
    }

    /**
     * Primes the process-wide WallpaperState before the picker opens, so the state already holds
     * the renderer and the bitmap copy while the picker is shown. onActivityResult later reads
     * that copy back.
     */
    private void applyLiveWallpaper(Bitmap bitmap) {
        WallpaperState state = WallpaperState.getInstance();
        state.setCallback(new SplashWallpaperRenderer(bitmap,
                ImmersionBar.getStatusBarHeight(this)));
        state.setScaleMode(1);
        state.updateCopiedBitmap(bitmap);

        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Names this app's LiveWallpaperService so the picker opens directly on it instead of
        // showing a wallpaper list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getPackageName(),
                LiveWallpaperService.class.getCanonicalName()));
        try {
            // Request code 10 must match the check in onActivityResult.
            startActivityForResult(intent, 10);

            // Inside the try, so this log is written only if the picker actually launched; if
            // nothing handles the action, a toast is shown and nothing is logged.
            LogHelper.log("WallpaperConfirmShow", "ifFirst", isFirstVisit ? "firstin" : "UnFirstin",
                    "pageEntrance", "newWallpaperSettings");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("设置壁纸失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the picker request are handled; other request codes pass through
        // untouched.
        if (requestCode == 10) {
            WallpaperState state = WallpaperState.getInstance();
            if (resultCode == Activity.RESULT_OK) {
                // The copy saved before launch becomes the cached bitmap only on RESULT_OK; a
                // cancelled picker leaves the cached bitmap as it was.
                state.setCachedBitmap(state.getCopiedBitmap());
                state.setWallpaperType(selectedWallpaperId);
                showToast("设置壁纸成功");
                AppPrefs.setWallpaperGuideShowTimes(Integer.MAX_VALUE);
                LogHelper.log("newWallpaperSettingsResult", "ifFirst", isFirstIn ? "firstin" : "UnFirstin",
                        "wallpaperName", wallpaperName, "success", "true");
                LogHelper.log("WallpaperConfirmResult", "ifFirst", isFirstVisit ? "firstin" : "UnFirstin",
                        "pageEntrance", "newWallpaperSettings", "success", "true");
                // Only success closes the screen; after a cancel the user stays here to pick again
                // or to cancel.
                finish();
            } else {
                LogHelper.log("newWallpaperSettingsResult", "ifFirst", isFirstIn ? "firstin" : "UnFirstin",
                        "wallpaperName", wallpaperName, "success", "false");
                LogHelper.log("WallpaperConfirmResult", "ifFirst", isFirstVisit ? "firstin" : "UnFirstin",
                        "pageEntrance", "newWallpaperSettings", "success", "false");
            }
        }
    }

    @Override
    public void finish() {
        // Runs on every exit through finish, including cancel and a successful set. The main-page
        // first-open flag is read before it is cleared, so the log reports firstin only on the
        // call that clears it.
        if (!AppPrefs.isShowAgeGuide()) {
            boolean isFirst = AppPrefs.isMainPageFirstOpen();
            if (isFirst) {
                AppPrefs.clearMainPageFirstOpen();
            }
            LogHelper.log("HomePageShow", "ifFirst", isFirst ? "firstin" : "UnFirstin",
                    "pageEntrance", "newWallpaperSettings");
        }
        super.finish();
    }
}
