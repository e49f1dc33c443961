/*
 * Shows media in an ImagePreviewView, which becomes the whole content view. onCreate picks how to
 * build that view by checking, in order, the intent action, the saved state, and then the entrance
 * extra. The fields mEntrance and mNeedRefresh carry across recreation through
 * onSaveInstanceState. For the pick-result and collage-result entrances, every finish path returns
 * RESULT_OK with need_refresh, and these entrances slide in and out. Static start helpers build
 * the launching intents.
 */
package com.ixrotec.scanning.template.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;

import defaultpackage.BasePreviewActivity;
import defaultpackage.BitmapLoader;
import defaultpackage.ImageCache;
import defaultpackage.ImagePreviewView;
import defaultpackage.MediaItem;
import defaultpackage.ShareDialog;

import java.util.ArrayList;

/**
 * Activity that hosts the image previewer
 */
public class PicturePreviewActivity extends BasePreviewActivity {
    // 启动预览界面的Action
    public static final String ACTION_SHOW_MY_ALBUM = "action_show_my_album";
    public static final String EXTRA_ENTRANCE = "entrance";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_NEED_REFRESH = "need_refresh";

    /**
     * Static and overwritten by every onCreate from the current display metrics, so all instances
     * share the latest values.
     */
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;

    /**
     * Several values overlap: MODE_DEFAULT and MODE_NONE are 0, MODE_PICK and MODE_PICK_RESULT are
     * 2, and MODE_COLLAGE and MODE_COLLAGE_RESULT are 4. This class compares mEntrance only with
     * MODE_PICK_RESULT and MODE_COLLAGE_RESULT.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MOTION = 1;
    public static final int MODE_NONE = 0;
    public static final int MODE_PICK_RESULT = 2;
    public static final int MODE_COLLAGE_RESULT = 4;
    public static final int MODE_EXTRA = 5;
    public static final int MODE_PICK = 2;
    public static final int MODE_VIEW = 1;
    public static final int MODE_CROP = 3;
    public static final int MODE_COLLAGE = 4;
    /**
     * Gives PICK 256, ALBUM 257 and EDIT 258.
     */
    public static final int REQUEST_CODE_PICK = 256;
    public static final int REQUEST_CODE_EDIT = REQUEST_CODE_PICK + 2;
    public static final int REQUEST_CODE_ALBUM = REQUEST_CODE_PICK + 1;
    public static final String EXTRA_BUCKET_ID = "bucket_id";

    private int mEntrance;
    /**
     * Set to 3 or 4 by onActivityResult and returned as need_refresh when a result entrance
     * finishes.
     */
    private int mNeedRefresh = 0;
    private boolean mShowMyAlbum = false;
    private ImagePreviewView mPreviewView;
    private boolean mIsMotionShare = false;
    private boolean mNeedShare = false;
    private String mMainBtnEntrance;
    /**
     * Used only by onBitmapLoaded to show the share dialog for a loaded item.
     */
    private ShareDialog mPresenter;
    public static final String EXTRA_NEED_SHARE = "is_need_share";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mEntrance = intent.getIntExtra(EXTRA_ENTRANCE, MODE_DEFAULT);
        mNeedShare = intent.getBooleanExtra(EXTRA_NEED_SHARE, false);
        mMainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        mPresenter = new ShareDialog(this);

        boolean isLand = false;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        }
        // Initialised before any branch below builds an ImagePreviewView.
        ImageCache.init();
        String action = intent.getAction();

        boolean isNeedTransition = false;
        // Branches are tried in order: view or motion action, then the album action, then saved
        // state, then entrance. A recreated activity whose intent still carries ACTION_VIEW
        // therefore reloads from the URI, not from the saved list.
        if (action != null && (action.equals(Intent.ACTION_VIEW)
                || "com.photolab.camera.action.MOTION_VIEW_AND_SHARE".equals(action))) {
            if ("com.photolab.camera.action.MOTION_VIEW_AND_SHARE".equals(action)) {
                mIsMotionShare = true;
            }
            Uri uri = intent.getData();
            // Finishing here skips setContentView and leaves mPreviewView null, which onStop and
            // onDestroy check for.
            if (uri == null) {
                finish();
                return;
            }
            ArrayList<MediaItem> items = new ArrayList<MediaItem>(1);
            MediaItem mediaItem = BitmapLoader.loadMediaItem(this, uri);
            if (mediaItem == null) {
                finish();
                return;
            }
            items.add(mediaItem);
            mPreviewView = new ImagePreviewView(this, false, isLand, false);
            mPreviewView.setData(items);
        } else if (action != null && ACTION_SHOW_MY_ALBUM.equals(action)) {
            mShowMyAlbum = true;
            int position = intent.getIntExtra(EXTRA_POSITION, 0);
            mPreviewView = new ImagePreviewView(this, isLand, position);
        } else if (savedInstanceState != null) {
            // Reads back the list saved under "uri"; "position" is the value of EXTRA_POSITION
            // written in onSaveInstanceState.
            ArrayList<MediaItem> paths = savedInstanceState.getParcelableArrayList("uri");
            if (paths != null && paths.size() != 0) {
                mPreviewView = new ImagePreviewView(this, false, isLand, mEntrance == MODE_COLLAGE_RESULT);
                mPreviewView.setDataWithPosition(paths, savedInstanceState.getInt("position"),
                        savedInstanceState.getInt("hasAd"), savedInstanceState.getInt("adPosition"));
                mNeedRefresh = savedInstanceState.getInt(EXTRA_NEED_REFRESH);
            } else {
                // When the saved list is missing or empty, falls back to the saved entrance and
                // position.
                mEntrance = savedInstanceState.getInt(EXTRA_ENTRANCE);
                int position = savedInstanceState.getInt(EXTRA_POSITION);
                if (mEntrance == MODE_PICK_RESULT) {
                    mPreviewView = new ImagePreviewView(this, isLand, position);
                } else {
                    mPreviewView = new ImagePreviewView(this, isLand, position);
                }
            }
        } else if (mEntrance == MODE_PICK_RESULT) {
            int position = intent.getIntExtra(EXTRA_POSITION, 0);
            mPreviewView = new ImagePreviewView(this, isLand, position);
            isNeedTransition = true;
        } else if (mEntrance == MODE_COLLAGE_RESULT) { // 选择图片拼图结果
            int position = intent.getIntExtra(EXTRA_POSITION, 0);
            mPreviewView = new ImagePreviewView(this, isLand, position, true);
            isNeedTransition = true;
        } else {
            mPreviewView = new ImagePreviewView(this, true, isLand, false);
        }
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        setContentView(mPreviewView);
        if (isNeedTransition) {
            setSlideTransitions();
        }

    }

    /**
     * enter/exit transitions
     */
    private void setSlideTransitions() {
        // Slide and window transitions require API 21, so older devices get no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide enter = new Slide();
            enter.setSlideEdge(Gravity.BOTTOM);
            getWindow().setEnterTransition(enter);

            Slide exit = new Slide();
            exit.setSlideEdge(Gravity.TOP);
            getWindow().setExitTransition(exit);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A failure while restoring view state is printed and ignored instead of ending the
        // activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        super.onStart();
        mPreviewView.onDetectingFinished();
    }

    public void onStop() {
        super.onStop();
        if (mPreviewView != null) {
            mPreviewView.stopVideos();
        }
        // Only asks the VM to collect garbage after the videos stop; collection is not guaranteed.
        System.gc();
    }

    public void onResume() {
        super.onResume();
        // onCreate reads the share flag from getIntent, so writing false back means a recreated
        // instance sees false.
        if (mPreviewView != null && mNeedShare) {
            // 判断是否具有share属性，如果有，直接跳过
            // 否则下次进入恢复时，还会弹出share窗口
            mNeedShare = false;
            getIntent().putExtra(EXTRA_NEED_SHARE, mNeedShare);
        }

    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        if (mPreviewView != null) {
            mPreviewView.release();
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The preview view gets the first chance at every key; back and menu are handled here only
        // if it declines.
        if (mPreviewView.onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While canUseGallery is true, back is consumed without finishing.
            if (mPreviewView.canUseGallery()) {
                return true;
            }
            // Result entrances animate their exit on API 21+; the override of
            // finishAfterTransition still sets the result.
            if (mEntrance == MODE_PICK_RESULT || mEntrance == MODE_COLLAGE_RESULT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            mPreviewView.onPreviewTapped();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Collage entrance: reloads from index 0 and sets refresh 3. Other entrances add the
        // picked URI, and pick-result sets refresh 4. A "finish" extra equal to "finish" then
        // closes the activity.
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            if (mEntrance == MODE_COLLAGE_RESULT) {
                mPreviewView.loadMedia(0, false);
                setNeedRefresh(3);
            } else {
                mPreviewView.addImage(uri);
                if (mEntrance == MODE_PICK_RESULT) {
                    setNeedRefresh(4);
                }
            }
            handleResultIntent(data);
            if ("finish".equals(data.getStringExtra("finish"))) {
                this.finish();
            }
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            if (getEntrance() == MODE_COLLAGE_RESULT) {
                mPreviewView.loadGalleryFor(mPreviewView.savedPosition, mPreviewView.getOtherBucketId());
            } else {
                mPreviewView.loadMedia(mPreviewView.savedPosition, false);
            }
            handleResultIntent(data);
        } else if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            mPreviewView.loadMedia(0, false);
            handleResultIntent(data);
        }
    }

    private void handleResultIntent(Intent data) {

    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

    }

    public void onPreviewReady() {

    }

    public void onBitmapLoaded(Bitmap result, MediaItem item) {
        // Shows the share dialog for the loaded item; false is passed through unchanged.
        mPresenter.show(item, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Persists the list, position, refresh value and entrance that the saved-state branch of
        // onCreate reads.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelableArrayList("uri", mPreviewView.getData());
            savedInstanceState.putInt(EXTRA_POSITION, mPreviewView.getPosition());
            savedInstanceState.putInt(EXTRA_NEED_REFRESH, mNeedRefresh);
            savedInstanceState.putInt(EXTRA_ENTRANCE, mEntrance);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    public int getEntrance() {
        return mEntrance;
    }

    public void setNeedRefresh(int needRefresh) {
        this.mNeedRefresh = needRefresh;
    }

    /**
     * Produces the same result as the finish override, but calls super.finish directly.
     */
    public void finishWithResult() {
        if (mEntrance == MODE_PICK_RESULT || mEntrance == MODE_COLLAGE_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NEED_REFRESH, mNeedRefresh);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void finish() {
        // Every finish call adds the result, including the early exits in onCreate, since
        // mEntrance is read before them.
        if (mEntrance == MODE_PICK_RESULT || mEntrance == MODE_COLLAGE_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NEED_REFRESH, mNeedRefresh);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void finishAfterTransition() {
        if (mEntrance == MODE_PICK_RESULT || mEntrance == MODE_COLLAGE_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NEED_REFRESH, mNeedRefresh);
            setResult(RESULT_OK, intent);
        }
        super.finishAfterTransition();
    }

    public boolean isMotionShare() {
        return mIsMotionShare;
    }


    /**
     * The intent has no action, data or entrance, so a fresh onCreate takes the final default
     * branch; isStartHome is not read.
     */
    public static void start(Context context, boolean isStartHome) {
        Intent intent = new Intent();
        intent.setClass(context, PicturePreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The intent has no action, so onCreate does not take the ACTION_VIEW branch; it sets the
     * share flag, which onResume later clears.
     */
    public static void startWithShare(Context context, boolean isStartHome, Uri uri) {
        Intent intent = new Intent();
        intent.setClass(context, PicturePreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(uri);
        intent.putExtra(EXTRA_NEED_SHARE, true);
        context.startActivity(intent);
    }

    /**
     * The motion action sends onCreate through the URI branch and sets mIsMotionShare.
     */
    public static void startMotionShare(Context context, Uri uri) {
        Intent intent = new Intent("com.photolab.camera.action.MOTION_VIEW_AND_SHARE");
        intent.setComponent(new ComponentName(context, PicturePreviewActivity.class));
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * onCreate does not check this action, so the entrance extra decides the branch; with none
     * set, that is the default.
     */
    public static void startSelectCollage(Context context) {
        Intent intent = new Intent("com.photolab.camera.action.SELECT_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(context, PicturePreviewActivity.class));
        intent.setType("image/*");
        context.startActivity(intent);
    }

    public static void startShare(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setClass(context, PicturePreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(uri);
        intent.putExtra(EXTRA_NEED_SHARE, true);
        context.startActivity(intent);
    }

    /**
     * Stores mainBtnEntrance for onCreate to read into mMainBtnEntrance; the bundle argument is
     * not put on the intent.
     */
    public static void startWithEntrance(Context context, Uri uri, Bundle bundle, String mainBtnEntrance) {
        Intent intent = new Intent();
        intent.setClass(context, PicturePreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(uri);
        intent.putExtra(EXTRA_NEED_SHARE, true);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);
        context.startActivity(intent);
    }
}
