/*
 * Runs a photo collage editor. It takes a list of media items from its intent, decodes them on a
 * background task, lays the bitmaps into a collage view, and then renders that collage to save it
 * or share it. initData checks the input and starts the load. onLoadFinished passes the decoded
 * bitmaps to initLoadedViews, which binds the views and, for template requests, inflates the
 * template bar. Two fields, templateMode and pendingTemplateState, decide which editing actions
 * and template callbacks take effect. resultSaved and savedUri guard against repeated saves.
 * EventBus callbacks feed downloaded templates to the bar, and onDestroy releases the
 * subscriptions, animators, tasks and bitmaps.
 */
package com.ixrotec.scanning.template.view.collage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;
import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.view.PicturePreviewActivity;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.ixrotec.scanning.template.widget.SavingVideoAnimationView;

import defaultpackage.AppContextHolder;
import defaultpackage.ImageLoader2;
import defaultpackage.LogHelper;
import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.FastBlur;
import defaultpackage.StoragePaths;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.MediaItem;
import defaultpackage.BitmapLoader;
import defaultpackage.MagazineManager;
import defaultpackage.AppPrefs;
import defaultpackage.StoreManager2;
import defaultpackage.DownloadManager2;
import defaultpackage.FilterEvent;
import defaultpackage.ValueHolder2;
import defaultpackage.MediaStore2;
import defaultpackage.ImageRectUtils;
import defaultpackage.MediaThumbnailLoader;
import defaultpackage.AbstractDownloadView;
import defaultpackage.StickerEditListener;
import defaultpackage.ImageMatrixController;
import defaultpackage.MagazineItemListener;
import defaultpackage.EditStateListener;
import defaultpackage.CollageImageView;
import defaultpackage.BlurUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Photo collage activity.
 */
public class CollageActivity extends AbstractDownloadView
        implements View.OnClickListener, MagazineCollageRelativeLayout.OnOperationListener,
        MagazineCollageRelativeLayout.OnBitmapExchangeListener, StickerEditListener {
    /**
     * Intent key for the template package name. startWithTemplate writes it, and initData copies
     * it into templatePkgName for the template bar.
     */
    public static final String EXTRA_TEMPLATE_PKG_NAME = "IMAGE_TMEPLATE_PKG_NAME";
    public static final String EXTRA_BACKGROUND_ITEM_NAME = "IMAGE_BACKGROUND_ITEM_NAME";
    /**
     * templateMode and pendingTemplateState hold only MODE_NONE or MODE_TEMPLATE. Most edit
     * buttons act only when templateMode is not MODE_NONE.
     */
    public static final int MODE_TEMPLATE = 1;
    /**
     * Thirty seconds in milliseconds (30 * 1000 = 30000). loadInBackground compares it with a type
     * 4 item's duration after that item's metadata is read.
     */
    public static final int VIDEO_DURATION_LIMIT = 30 * 1000;
    public static final int MODE_NONE = 0;
    /**
     * Request code for picking a replacement picture in GalleryActivity. onActivityResult handles
     * only results that carry this code.
     */
    public static final int REQUEST_GALLERY = 101;
    /**
     * The launch request code is also stored under this key, because isTemplateRequest reads it
     * back from the intent rather than from the result callback.
     */
    public static final String EXTRA_REQ_CODE = "req_code";
    /**
     * Written together with EXTRA_BACKGROUND_ITEM_NAME by startWithBackground.
     */
    public static final String EXTRA_BACKGROUND_CATEGORY_NAME = "IMAGE_BACKGROUND_CATEGORY_NAME";
    /**
     * Used twice: as the intent extra holding a Bundle, and as the key inside that Bundle for the
     * parcelable list. A gallery result carries a single MediaItem under the same pair of keys.
     */
    public static final String EXTRA_IMAGES = "images";

    /**
     * Pop menu for the selected cell. Its tag holds the child it was opened for, so showPopMenu
     * can tell a repeat tap (close) from a tap on another cell (retarget).
     */
    public View popMenu;
    /**
     * Bottom strip of the blurred collage, built by blurBackground and recycled in onDestroy.
     */
    private Bitmap panelBitmap;
    private RelativeLayout imageContent;
    private ImageView mirrorIcon;
    private TextView titleText;
    private View saveButton;
    private ValueAnimator showAnimator;
    /**
     * Busy flag for save and share. While it is true, both buttons return at once.
     */
    private boolean resultSaved;
    private ProgressBar loadingProgress;
    private ImageView flipIcon;
    private TextView replaceText;
    private MagazineTempletBar templetBar;
    private CollageCoverView coverView;
    private TextView mirrorText;
    /**
     * Decoded bitmaps. They are accepted only when their count equals imageItems. A gallery
     * replacement writes the same index in both lists, but onBitmapExchange reorders only this
     * list.
     */
    public ArrayList<Bitmap> sourceBitmaps;
    private View closeLayout;
    private ImageView rotateIcon;
    private Bitmap backgroundBitmap;
    public ArrayList<MediaItem> imageItems;
    private int imageCount;
    private LinearLayout replaceLayout;
    private Animation topOutAnim;
    private View bottomTab;
    private LinearLayout changeLayout;
    private LottieAnimationView animatorView;
    private boolean adjustReported;
    private LinearLayout mirrorLayout;
    /**
     * Holds the one source bitmap when exactly one image was loaded, and stays empty otherwise. A
     * single-image replacement therefore always writes index 0 here.
     */
    private ArrayList<Bitmap> collageBitmaps;
    /**
     * lastX and lastY keep the touch point from the last drag or transform callback. onMove
     * subtracts them from the incoming coordinates.
     */
    private float lastY;
    private View topLayout;
    private TextView changeText;
    private TextView rotateText;
    private AlertDialog exitDialog;
    private float lastX;
    private ImageView changeIcon;
    private LinearLayout flipLayout;
    private View loadingCover;
    private LinearLayout rotateLayout;
    /**
     * Uri of the last successful save. While it is set, save only shows a toast and exit skips the
     * dialog. A template change or onModeChanged clears it, so the edited collage can be saved
     * again.
     */
    private Uri savedUri;
    private Animation bottomInAnim;
    private MagazineCollageRelativeLayout collageLayout;
    private Handler handler;
    private Animation bottomOutAnim;
    /**
     * The latest background task: first the initial load, then any replacement decode. onDestroy
     * cancels whichever task is stored here.
     */
    private AsyncTask loadTask;
    private TextView flipText;
    /**
     * Set on the first template selection, so only the selections after the first are logged.
     */
    private boolean adjustTracked;
    private String entranceSource;
    /**
     * The last visible edit-operation child that showPopMenu hid. The hide animation makes it
     * visible again when it ends.
     */
    private View hiddenChild;
    private ImageView replaceIcon;
    private LinearLayout editOperationView;
    /**
     * Subscription of the share pipeline. Each new share disposes the previous one, and onDestroy
     * disposes the last.
     */
    private Disposable disposable;
    private SavingVideoAnimationView savingVideoView;
    private Animation topInAnim;
    private ValueAnimator hideAnimator;
    private View exitButton;

    /**
     * Becomes MODE_TEMPLATE when the collage layer is first shown and never goes back to MODE_NONE
     * in this code.
     */
    private int templateMode = MODE_NONE;
    /**
     * Set to MODE_TEMPLATE for template requests. This stops onTemplatesLoaded from showing the
     * layer again, and refreshTemplate reads it to decide whether to delay loading.
     */
    private int pendingTemplateState = MODE_NONE;
    /**
     * Read in onResume: while it is false, resuming stops the saving animation.
     */
    private boolean saving = false;
    private boolean templateLoading2 = true;
    /**
     * initData overwrites this with the intent extra, which is null when the launch did not supply
     * one.
     */
    private String templatePkgName = "";

    /**
     * When the cover view leaves edit mode, the collage layout resets its change state, so a swap
     * left half-done does not carry over.
     */
    private EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void onEditModeChanged(boolean editMode) {
            if (!editMode) {
                collageLayout.resetChangeState();
            }
        }
    };

    /**
     * Callbacks from the template bar. They apply the chosen template, report template loading and
     * forward index changes to the collage layout.
     */
    private MagazineItemListener magazineItemListener = new MagazineItemListener() {
        @Override
        public void onTemplateSelected(Object data, int index, float ratio, final MagazineBean bean) {
            // The template is applied at once. templatePkgName is updated only after a 200 ms
            // delay, so code reading it right after this call still sees the previous name.
            collageLayout.applyTemplate(ratio, index, data, bean);
            ThreadPool.runDelayed(new Runnable() {
                @Override
                public void run() {
                    templatePkgName = bean.getPackageName();
                }
            }, 200L);
            // A new template makes the earlier saved picture stale, so save writes again and exit
            // asks through the dialog.
            savedUri = null;
            // The first selection is the initial template, only later ones are reported.
            if (!adjustTracked) {
                adjustTracked = true;
            } else {
                // The first/not-first label comes from whatever AppPrefs.consumeFirstKey returns
                // for this key.
                LogHelper.log("TemplateAdjustChoose", "ifFirst", AppPrefs.consumeFirstKey("TemplateAdjustChoose") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum");
            }
        }

        @Override
        public void onTemplatesLoaded() {
            // For template requests, initLoadedViews already shows the layer and sets
            // pendingTemplateState, so this only covers launches that are not template requests.
            if (pendingTemplateState == MODE_NONE) {
                showCollageLayer();
            }
        }

        @Override
        public void onTemplateIndexChanged(int index) {
            collageLayout.notifyBeanChanged(index);
        }
    };

    private void prepareSavingView() {
        savingVideoView.setBackgroundColor(getResources().getColor(R.color.white_top_mask_color));
        savingVideoView.startSaving();
        savingVideoView.setProgress(1);
    }

    /**
     * Called from onResume whenever no save is in progress.
     */
    private void stopSavingAnimation() {
        savingVideoView.stopSaving();
    }

    private void showLottieAnimation() {
        animatorView.setVisibility(View.VISIBLE);
        animatorView.playAnimation();
    }

    private void hideLottieAnimation() {
        animatorView.cancelAnimation();
        animatorView.setVisibility(View.GONE);
    }
    
    /**
     * Runs on the UI thread once loading has stored sourceBitmaps. It relies on titleText,
     * saveButton and exitButton having been found in initData; otherwise the click wiring below
     * throws.
     */
    private void initLoadedViews() {
        topLayout = findViewById(R.id.rl_top_layout);
        bottomTab = findViewById(R.id.bottom_tab);
        editOperationView = findViewById(R.id.edit_operation_view);
        imageContent = findViewById(R.id.image_content);
        collageLayout = findViewById(R.id.magazine_layout);
        collageLayout.setOnBitmapExchangeListener(this);
        collageLayout.setOnOperationListener(this);
        // Touches on the image area are always consumed. On finger-up the pop menu closes, except
        // in filter mode, where the collage layout keeps the selection.
        imageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!collageLayout.isFilterMode()) {
                        hidePopMenu();
                    }
                }
                return true;
            }
        });
        
        // popup menu layout
        popMenu = findViewById(R.id.pop_menu);
        closeLayout = findViewById(R.id.close_layout);
        TextView closePopMenuText = findViewById(R.id.close_pop_menu_text);
        // All pop menu labels are upper-cased from their string resources at runtime.
        closePopMenuText.setText(getString(R.string.back).toUpperCase());
        replaceLayout = findViewById(R.id.replace_layout);
        replaceIcon = findViewById(R.id.replace);
        replaceText = findViewById(R.id.replace_text);
        
        replaceText.setText(getString(R.string.replace).toUpperCase());
        rotateLayout = findViewById(R.id.rotate_layout);
        rotateIcon = findViewById(R.id.rotate);
        rotateText = findViewById(R.id.rotate_text);
        rotateText.setText(getString(R.string.image_edit_rotate).toUpperCase());
        mirrorLayout = findViewById(R.id.mirror_layout);
        mirrorIcon = findViewById(R.id.mirror);
        mirrorText = findViewById(R.id.mirror_text);
        mirrorText.setText(getString(R.string.image_edit_other_mirror).toUpperCase());
        changeLayout = findViewById(R.id.change_layout);
        changeIcon = findViewById(R.id.change);
        changeText = findViewById(R.id.change_text);
        changeText.setText(getString(R.string.change).toUpperCase());
        flipLayout = findViewById(R.id.flip_layout);
        flipIcon = findViewById(R.id.flip);
        flipText = findViewById(R.id.flip_text);
        flipText.setText(getString(R.string.flip).toUpperCase());
        coverView = findViewById(R.id.collage_cover);
        loadingProgress = findViewById(R.id.loading_progress);
        coverView.setListener(editStateListener);

        closeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        // The listener removes itself on the first layout change, so it fires once and has no
        // other effect.
        imageContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                imageContent.removeOnLayoutChangeListener(this);
            }
        });
        // collageBitmaps is filled only in the single-image case, which is the case
        // onActivityResult relies on when it replaces index 0.
        imageCount = sourceBitmaps.size();
        collageBitmaps = new ArrayList<>();
        if (imageCount == 1) {
            collageBitmaps.add(sourceBitmaps.get(0));
        }
        // A template request shows the collage layer directly and marks both state fields. It
        // hands over the bitmaps and inflates the bar, loading the package name from the intent.
        if (isTemplateRequest()) {
            templateMode = MODE_TEMPLATE;
            pendingTemplateState = MODE_TEMPLATE;
            titleText.setText(R.string.entrance_template);
            collageLayout.setVisibility(View.VISIBLE);
            refreshButtonStyles();
            collageLayout.setSourceBitmaps(sourceBitmaps);
            getTempletBar().setVisibility(View.VISIBLE);
            getTempletBar().loadTemplate(templatePkgName);
        }
        // The blurred backdrop is built 250 ms later through ThreadPool. The image is set inside
        // runOnUiThread because views may only be changed on the UI thread. Any exception is
        // printed and swallowed, which leaves the backdrop unset.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isTemplateRequest()) {
                        Bitmap bitmap = collageLayout.getCollageBitmap();
                        blurBackground(bitmap);
                    }
                    // backgroundBitmap is set by blurBackground, which is called only for template
                    // requests.
                    if (backgroundBitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(backgroundBitmap);
                            }
                        });
                    }
                } catch(Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, 250L);
    }

    /**
     * Disposes the share subscription before super.onDestroy and unregisters from EventBus, so no
     * share result or template event reaches a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Update listeners are removed and the animators dropped, so no update callback touches
        // the views after destruction.
        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Cleanup is wrapped in a catch of Throwable, so a failure in one step silently skips the
        // rest. Bitmaps are recycled only when they are not already recycled.
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            if (sourceBitmaps != null) {
                sourceBitmaps.clear();
            }
            if (collageBitmaps != null) {
                collageBitmaps.clear();
            }
            if (collageLayout != null) {
                collageLayout.clearSourceBitmaps();
            }
            if (panelBitmap != null && !panelBitmap.isRecycled()) {
                panelBitmap.recycle();
                panelBitmap = null;
            }
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            System.gc();
        } catch (Throwable e) {
        }
    }

    /**
     * Reads the item list from the nested Bundle, then checks it: a missing or empty list finishes
     * the activity. A template request with no template for that image count also finishes and
     * returns. Otherwise the static views are bound and the load task starts.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        ImageLoader2.init();
        Bundle data = intent.getBundleExtra(EXTRA_IMAGES);
        if (data != null) {
            imageItems = data.getParcelableArrayList(EXTRA_IMAGES);
        }
        templatePkgName = intent.getStringExtra(EXTRA_TEMPLATE_PKG_NAME);
        entranceSource = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        if (imageItems != null && imageItems.size() != 0) {
            if (isTemplateRequest()) {
                // Looks up templates by the number of source images. If none exist for that count,
                // the activity ends before any view work.
                List templates = MagazineManager.getInstance().queryBySrcImageNum(imageItems.size(), false);
                if (templates == null || templates.size() == 0) {
                    finish();
                    return;
                }
            }
            ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
            animatorView = findViewById(R.id.animator_view);
            loadingCover = findViewById(R.id.loading_cover);
            savingVideoView = findViewById(R.id.saving_video_anim_view);
            // The loading cover consumes every touch, so nothing underneath can be tapped while a
            // load or save is running.
            loadingCover.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            titleText = findViewById(R.id.collage_title);
            saveButton = findViewById(R.id.save);
            findViewById(R.id.tv_share).setOnClickListener(this);
            exitButton = findViewById(R.id.exit);
            handler = new Handler();
            // Load task. onPreExecute shows the cover on the UI thread, doInBackground decodes
            // everything off it, and onPostExecute passes the list to onLoadFinished.
            loadTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] args) {
                    return loadInBackground(args);
                }

                @Override
                protected void onPostExecute(Object o) {
                    onLoadFinished((ArrayList<Bitmap>) o);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoadingCover();
                }

                // Decodes all bitmaps first, then reads per-item metadata. Type 4 items go through
                // readVideoMetadata; type 1 items whose duration is zero or less go through
                // readGifInfo. If any type 4 item still has width or height 0, the whole result
                // becomes null. For example, three items where the second is type 4 with width 0
                // stop the loop and end the activity.
                protected ArrayList<Bitmap> loadInBackground(Object... args) {
                    ArrayList<MediaItem> images = (ArrayList<MediaItem>) args[0];
                    onImagesLoaded(images);
                    ArrayList<Bitmap> bitmaps = BitmapLoader.loadBitmaps(images);
                    for (MediaItem image : images) {
                        if (image.type == 4) {
                            MediaThumbnailLoader.readVideoMetadata(image);
                            if (image.duration < VIDEO_DURATION_LIMIT) {
                            }
                        } else if (image.type == 1 && image.duration <= 0) {
                            MediaThumbnailLoader.readGifInfo(image);
                        }
                        if (image.type == 4 && (image.width == 0 || image.height == 0)) {
                            bitmaps = null;
                            break;
                        }
                    }
                    return bitmaps;
                }

                // Only a list whose size matches imageItems is accepted. Four items that decode to
                // three bitmaps, or a null result, finish the activity instead of building a
                // partial collage.
                protected void onLoadFinished(ArrayList<Bitmap> bitmaps) {
                    super.onPostExecute(bitmaps);
                    hideLoadingCover();
                    if (bitmaps != null && bitmaps.size() == imageItems.size()) {
                        sourceBitmaps = bitmaps;
                        initLoadedViews();
                    } else {
                        finish();
                    }
                }
            };
            loadTask.execute(imageItems);
        } else {
            finish();
        }
        // Also reached after finish() in the empty-list branch, where titleText was never looked
        // up. The null check keeps that path from crashing.
        if (isTemplateRequest() && titleText != null) {
            titleText.setText(R.string.entrance_template);
        }
        // Logged every time initData runs, including runs that end in finish().
        LogHelper.log("TemplateAdjustShow", "ifFirst", isShownOnce() ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum");
    }

    /**
     * Applies the fixed icons and button selectors. Each view is null-checked, so the method can
     * run before the pop menu views are bound.
     */
    public void refreshButtonStyles() {
        getResources().getColor(R.color.collage_highlight_color);
        if (bottomTab != null) {
            bottomTab.setBackgroundResource(R.drawable.image_edit_bottom_bg);
            bottomTab.setBackgroundColor(Color.WHITE);
        }
        if (popMenu != null) {
            popMenu.setBackgroundResource(R.color.white);
        }
        if (replaceIcon != null) {
            replaceIcon.setImageResource(R.drawable.icon_grid_replace);
            replaceIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (rotateIcon != null) {
            rotateIcon.setImageResource(R.drawable.edit_icon_rotate);
            rotateIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (mirrorIcon != null) {
            mirrorIcon.setImageResource(R.drawable.tool_icon_rotate_mirror);
            mirrorIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (changeIcon != null) {
            changeIcon.setImageResource(R.drawable.edit_icon_layout_change);
            changeIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (flipIcon != null) {
            flipIcon.setImageResource(R.drawable.tool_icon_up_mirror);
            flipIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
    }
    
    /**
     * Each launcher packs the list into a Bundle under EXTRA_IMAGES and stores the request code as
     * an extra as well, because isTemplateRequest reads the code from the intent.
     */
    public static void startForEntrance(Activity activity, ArrayList<MediaItem> images, int requestCode, String entrance) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putParcelableArrayList(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_IMAGES, data);
        intent.putExtra(EXTRA_REQ_CODE, requestCode);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Launches with a background category and item name instead of a template.
     */
    public static void startWithBackground(Activity activity, ArrayList<MediaItem> images, String categoryName, String itemName, int requestCode) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putParcelableArrayList(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_IMAGES, data);
        intent.putExtra(EXTRA_REQ_CODE, requestCode);
        intent.putExtra(EXTRA_BACKGROUND_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_BACKGROUND_ITEM_NAME, itemName);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Only a requestCode of 108 makes the launched activity run in template mode. The package name
     * chooses which template the bar loads first.
     */
    public static void startWithTemplate(Activity activity, ArrayList<MediaItem> images, String pkgName, int requestCode, String entrance) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putParcelableArrayList(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_IMAGES, data);
        intent.putExtra(EXTRA_REQ_CODE, requestCode);
        intent.putExtra(EXTRA_TEMPLATE_PKG_NAME, pkgName);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * onSelectionCancel animates the menu away, and the layout selection is cleared only once the
     * template layer exists.
     */
    public void hidePopMenu() {
        onSelectionCancel();
        if (templateMode != MODE_NONE) {
            collageLayout.clearSelection();
        }
    }

    /**
     * Back is always consumed and sent to showExitDialog, which finishes at once if the collage
     * has already been saved.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Dispatches on the view id. onItemSelected(id) runs after every branch except the early
     * returns in save and share.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // resultSaved blocks repeat taps while a save or share is running. It is cleared by the
        // save callback, by a failed save or by the share result.
        if (id == R.id.save) {
            if (resultSaved) {
                return;
            }
            if (savedUri != null) {
                ToastUtils.showToast(R.string.image_edit_save_success);
                return;
            }
            String filePath = MediaStore2.generateOutputPath();
            // The save task runs only when templateMode is not MODE_NONE. The first argument is
            // the output folder; the second is the picture's timestamped .jpg name in it.
            if ((templateMode != MODE_NONE || !hasVideoItem()) && templateMode != MODE_NONE) {
                resultSaved = true;
                createSaveTask().execute(filePath, BitmapLoader.formatTimestamp(System.currentTimeMillis()) + ".jpg");
            }
            // The save event is logged even when templateMode is MODE_NONE and no save task
            // starts.
            LogHelper.log("TemplateAdjustSave", "ifFirst", AppPrefs.consumeFirstKey("TemplateAdjustSave") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum");
        } else if (id == R.id.tv_share) {
            if (resultSaved) {
                return;
            }
            // The busy flag is set before the pipeline starts and is cleared in both
            // onShareSuccess and onShareFailed.
            resultSaved = true;
            if (disposable != null) {
                disposable.dispose();
            }
            // Renders the collage on the SchedulerProvider scheduler. The bitmap goes to
            // onShareSuccess, and any error thrown while rendering goes to onShareFailed.
            disposable = Observable.just("")
                    .subscribeOn(SchedulerProvider.getInstance().getScheduler())
                    .map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String path) throws Exception {
                            return collageLayout.getCollageBitmap();
                        }
                    })
                    .observeOn(SchedulerProvider.getInstance().getScheduler())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            onShareSuccess(bitmap);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onShareFailed(throwable);
                        }
                    });
            LogHelper.log("TemplateAdjustShare", "ifFirst", AppPrefs.consumeFirstKey("TemplateAdjustShare") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum");
        } else if (id == R.id.exit) {
            showExitDialog();
        } else if (id == R.id.close_layout) {
            hidePopMenu();
        } else if (id == R.id.replace_layout) {
            // The chosen picture comes back through onActivityResult with REQUEST_GALLERY.
            GalleryActivity.startForResult(this, REQUEST_GALLERY);
        } else if (id == R.id.change_layout) {
            // The swap hint is shown in every mode, but the collage enters swap state only once
            // the template layer exists.
            Toast toast = Toast.makeText(this, getString(R.string.swap_hint), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            if (templateMode != MODE_NONE) {
                collageLayout.enterSwapState();
            }
        } else if (id == R.id.rotate_layout) {
            // Rotate, flip and mirror act only in template mode. Flip and mirror call the same
            // setter, with false and true respectively.
            if (templateMode != MODE_NONE) {
                collageLayout.setItemStyle(90);
            }
        } else if (id == R.id.flip_layout) {
            if (templateMode != MODE_NONE) {
                collageLayout.setItemFilterEnabled(false);
            }
        } else if (id == R.id.mirror_layout) {
            if (templateMode != MODE_NONE) {
                collageLayout.setItemFilterEnabled(true);
            }
        }
        onItemSelected(id);
    }

    /**
     * Clears the busy flag before the dialog opens, so the share button works again after the
     * dialog closes.
     */
    private void onShareSuccess(Bitmap bmp) throws Exception {
        resultSaved = false;
        ShareDialog.showImageShare(this, bmp, "Template");
    }

    private void onShareFailed(Throwable e) throws Exception {
        resultSaved = false;
        ToastUtils.showToast(R.string.share_failed_inner_error);
    }

    /**
     * Only the first call has an effect, because later calls find templateMode already set.
     */
    private void showCollageLayer() {
        if (templateMode == MODE_NONE) {
            templateMode = MODE_TEMPLATE;
            collageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles only top-level drags (parent null) and only when the cover view exists. It scales
     * the cell rect by 1.1 around the touch point, moved into the same frame as the cell rect by
     * the editor offset. Example: cell (100,100,300,300), touch (50,50), editor offset (0,0) gives
     * (105,105,325,325). A copy of the cell drawn at alpha 200 animates toward that rect.
     */
    @Override
    public void onItemDragged(ImageMatrixController parent, CollageImageView child, float cx, float cy) {
        if (coverView != null && parent == null) {
            lastX = cx;
            lastY = cy;
            RectF viewRect = ImageRectUtils.getViewRect(child);
            Matrix matrix = new Matrix();
            RectF editorRect = collageLayout.getViewRect();
            matrix.postScale(1.1f, 1.1f, cx + editorRect.left, cy + editorRect.top);
            RectF toRect = new RectF();
            matrix.mapRect(toRect, viewRect); // 计算缩放后的RectF
            RectF fromRect = viewRect;
            RectF startRect = viewRect;
            Bitmap bitmap = child.renderWithAlpha(200);
            coverView.setImageBitmap(bitmap);
            coverView.animateBounds(startRect, toRect, fromRect);
        }
    }
    
    /**
     * The cover animates toward a rect of the moved cell's size, centred on the touch point and
     * shifted by the editor offset. startRect is the same object as viewRect, so offset() moves it
     * too, while fromRect keeps the rect from before the move. Example: size 200x100, touch
     * (150,80), offset (10,20) gives (60,50,260,150).
     */
    @Override
    public void onItemTransformed(ImageMatrixController parent, CollageImageView child, float cx, float cy, float dx, float dy) {
        if (coverView != null && parent == null) {
            lastX = cx;
            lastY = cy;
            RectF viewRect = ImageRectUtils.getViewRect(child);
            RectF fromRect = new RectF(viewRect);
            RectF startRect = viewRect;
            RectF toRect;
            viewRect.offset(dx, dy);
            float w = viewRect.width();
            float h = viewRect.height();
            RectF editorRect = collageLayout.getViewRect();
            toRect = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            toRect.offset(editorRect.left, editorRect.top);
            Bitmap bitmap = child.renderWithAlpha(200);
            coverView.setImageBitmap(bitmap);
            coverView.animateBounds(startRect, toRect, fromRect);
        }
    }

    /**
     * The incoming values are treated as positions. lastX and lastY are not updated here, so each
     * call moves the cover relative to the point recorded at drag start: with lastX 50 and dx 80,
     * the cover moves by 30. Unlike the other callbacks, coverView is not null-checked here.
     */
    @Override
    public void onMove(float dx, float dy) {
        dx = dx - lastX;
        dy = dy - lastY;
        coverView.moveBy(dx, dy);
    }
    
    @Override
    public void onSelectionDragEnd() {
        if (coverView != null) {
            coverView.setShow(false);
        }
    }
    
    @Override
    public void onSelectionStart() {
        if (coverView != null) {
            coverView.show();
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public void onSelectionLock() {
    }

    /**
     * The cover and the Lottie animation are always shown and hidden together.
     */
    @Override
    public void showLoadingCover() {
        loadingCover.setVisibility(View.VISIBLE);
        showLottieAnimation();
    }

    @Override
    public void hideLoadingCover() {
        loadingCover.setVisibility(View.GONE);
        hideLottieAnimation();
    }

    /**
     * Casts the controller to View, so every controller passed in must be a View.
     */
    @Override
    public void onItemSelected(ImageMatrixController controller) {
        showPopMenu((View) controller);
    }

    /**
     * Has three cases. Tapping the child the menu is already open for closes it. Tapping another
     * child while the menu is visible only retargets the menu, with no animation. Otherwise
     * visible edit operations are hidden and the bottom tab and menu are animated.
     */
    private void showPopMenu(View child) {
        if (popMenu.getVisibility() == View.VISIBLE && popMenu.getTag() == child) {
            hidePopMenu();
        } else {
            if (popMenu.getVisibility() == View.VISIBLE) {
                showPopMenuItems(child);
                popMenu.setTag(child);
                return;
            }
            // Hide the visible edit operations while the pop menu is shown.
            int childCount = editOperationView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View operation = editOperationView.getChildAt(i);
                if (operation.getVisibility() == View.VISIBLE) {
                    hiddenChild = operation;
                    hiddenChild.setVisibility(View.INVISIBLE);
                }
            }
            // The heights are captured only when the animator is first created. Later shows reuse
            // those values, even if the views have since been resized.
            final int bottomViewHeight = bottomTab.getHeight();
            final int popMenuHeight = popMenu.getHeight();
            if (showAnimator == null) {
                // Over 300 ms the value runs from 0 to 1: the bottom tab slides down by its height
                // while the menu slides up from its height. With both heights at 120, the halfway
                // point puts each view at 60.
                showAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float radio = (float) animation.getAnimatedValue();
                        bottomTab.setTranslationY((int) (bottomViewHeight * radio));
                        popMenu.setTranslationY((int) (popMenuHeight * (1f - radio)));
                    }
                });
            }
            showPopMenuItems(child);
            showAnimator.start();
            popMenu.setTag(child);
            popMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same three entries are made visible whichever child is selected.
     */
    private void showPopMenuItems(View child) {
        mirrorLayout.setVisibility(View.VISIBLE);
        rotateLayout.setVisibility(View.VISIBLE);
        flipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLayerSelected(CollageImageView child) {
        showPopMenu((View) child);
    }

    /**
     * Reverses the show animation. The menu becomes INVISIBLE at once and its tag is cleared, so
     * the next selection takes the full show path. The hidden edit operation comes back only when
     * the animated value reaches exactly 1.
     */
    @Override
    public void onSelectionCancel() {
        if (popMenu != null && popMenu.getVisibility() == View.VISIBLE) {
            final int popMenuHeight = popMenu.getHeight();
            final int bottomViewHeight = bottomTab.getHeight();
            if (hideAnimator == null) {
                hideAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float radio = (float) animation.getAnimatedValue();
                        bottomTab.setTranslationY((int) (bottomViewHeight * (1f - radio)));
                        popMenu.setTranslationY((int) (popMenuHeight * radio));
                        if (radio == 1f && hiddenChild != null) {
                            hiddenChild.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            hideAnimator.start();
            popMenu.setVisibility(View.INVISIBLE);
            popMenu.setTag(null);
        }
    }

    /**
     * This and the three getters below load each animation once and reset it on reuse, so every
     * caller starts it from the beginning.
     */
    public Animation getBottomInAnimation() {
        if (bottomInAnim == null) {
            bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnim.reset();
        }
        return bottomInAnim;
    }
    
    public Animation getBottomOutAnimation() {
        if (bottomOutAnim == null) {
            bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        } else {
            bottomOutAnim.reset();
        }
        return bottomOutAnim;
    }
    
    public Animation getTopInAnimation() {
        if (topInAnim == null) {
            topInAnim = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            topInAnim.reset();
        }
        return topInAnim;
    }
    
    public Animation getTopOutAnimation() {
        if (topOutAnim == null) {
            topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            topOutAnim.reset();
        }
        return topOutAnim;
    }

    /**
     * Once saved, the activity exits without asking. The dialog is built on first use and reused
     * after that. It closes with back but not with a touch outside. The negative button only
     * dismisses it; the positive one clears saving and exits.
     */
    private void showExitDialog() {
        if (savedUri != null) {
            exitActivity();
            return;
        }
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitDialog.dismiss();
                }
                
            });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    saving = false;
                    exitActivity();
                }

            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            AlertDialog alertDialog = exitDialog;
            alertDialog.show();
            VdsAgent.showDialog(alertDialog);
        } else {
            AlertDialog alertDialog = exitDialog;
            alertDialog.show();
            VdsAgent.showDialog(alertDialog);
        }
    }
    
    /**
     * A fresh task is built for every save, because an AsyncTask instance can be executed only
     * once. args[0] is the output folder and args[1] is the file name.
     */
    private AsyncTask createSaveTask() {
        return new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] args) {
                return saveInBackground(args);
            }

            @Override
            protected void onPostExecute(Object o) {
                onSaveComplete((Boolean) o);
            }

            @Override
            protected void onPreExecute() {
                showLoadingCover();
            }

            // Renders the collage on the background thread and saves it. On success the callback
            // clears the busy flag and calls onSaveResult with the new uri.
            protected Boolean saveInBackground(Object... args) {
                Bitmap bitmap = collageLayout.getCollageBitmap();
                new Canvas(bitmap);
                return BitmapLoader.saveBitmapToGallery(CollageActivity.this, bitmap, (String) args[0], (String) args[1], new MediaStore2.SaveCallback() {
                    @Override
                    public void onSaveResult(String filePath, Uri uri, int duration) {
                        resultSaved = false;
                        CollageActivity.this.onSaveResult(uri, filePath, 0);
                    }
                });
            }
            
            // Runs on the UI thread. On failure it clears the busy flag, so save can be tried
            // again, and shows a failure toast.
            protected void onSaveComplete(Boolean succeeded) {
                hideLoadingCover();
                if (!succeeded) {
                    resultSaved = false;
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        };
    }
    
    /**
     * Records the uri so a later save or exit skips the work, then finishes with the result.
     */
    private void onSaveResult(Uri uri, String filePath, int type) {
        savedUri = uri;
        saving = false;
        hideLoadingCover();
        finishWithResult(uri, filePath, type);
    }

    /**
     * Handles a replacement picture from the gallery. The single MediaItem is decoded off the UI
     * thread, using the current item count as a scaling argument. loadTask is reassigned so
     * onDestroy cancels this decode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            final MediaItem newItem = (MediaItem) data.getBundleExtra(EXTRA_IMAGES).getParcelable(EXTRA_IMAGES);
            if (newItem != null) {
                loadTask = new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] args) {
                        return decodeInBackground(args);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        onBitmapDecoded((Bitmap) o);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoadingCover();
                    }

                    protected Bitmap decodeInBackground(Object... args) {
                        MediaItem item = (MediaItem) args[0];
                        int count = (Integer) args[1];
                        
                        return BitmapLoader.loadScaledBitmap(item, count);
                    }
                    
                    // replaceSourceBitmap returns the slot it filled, or a negative value when
                    // none was filled. Example: with three images and a returned index of 1,
                    // imageItems[1] and sourceBitmaps[1] are replaced. A null bitmap leaves
                    // everything unchanged apart from hiding the cover.
                    protected void onBitmapDecoded(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        hideLoadingCover();
                        if (bitmap != null) {
                            int replaceIndex = -1;
                            if (collageLayout != null) {
                                replaceIndex = collageLayout.replaceSourceBitmap(bitmap);
                                if (sourceBitmaps.size() == 1 && replaceIndex >= 0) {
                                    collageBitmaps.set(replaceIndex, bitmap);
                                }
                            }
                            if (replaceIndex >= 0) {
                                imageItems.set(replaceIndex, newItem);
                                sourceBitmaps.set(replaceIndex, bitmap);
                            }
                        }
                    }
                };
                loadTask.execute(newItem, imageItems.size());
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated bar is cached and the item listener is
     * attached a single time.
     */
    private MagazineTempletBar getTempletBar() {
        if (templetBar == null) {
            templetBar = (MagazineTempletBar) ((ViewStub) findViewById(R.id.magazine_bar_stub)).inflate();
            templetBar.setOnItemListener(magazineItemListener);
        }
        return templetBar;
    }

    public void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }
    
    public boolean isLoading() {
        return loadingProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Read from the intent on each call. A missing extra counts as 0, which is not a template
     * request.
     */
    public boolean isTemplateRequest() {
        return getIntent().getIntExtra(EXTRA_REQ_CODE, 0) == 108;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!saving) {
            stopSavingAnimation();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This check and the three below scan imageItems and return true on the first match, and false
     * for an empty list. imageItems must not be null.
     */
    private boolean hasVideoItem() {
        for (MediaItem item : imageItems) {
            if (item.type == 4) {
                return true;
            }
        }
        return false;
    }

    private boolean hasGifItem() {
        for (MediaItem item : imageItems) {
            if (item.type == 1) {
                return true;
            }
        }
        return false;
    }
    
    private boolean hasMediaItem() {
        for (MediaItem item : imageItems) {
            if (item.type == 4 || item.type == 1) {
                return true;
            }
        }
        return false;
    }
    
    private boolean hasNonVideoItem() {
        for (MediaItem item : imageItems) {
            if (item.type != 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes 3 to 6 are always handled, and any other code except 1 is not. Code 1 is handled in
     * template mode, or when no item has type 4 or 1. For example, code 1 with a type 4 item and
     * templateMode MODE_NONE returns false.
     */
    @Override
    public boolean handlesCode(int type) {
        if (type != 1) {
            switch (type) {
                case 3:
                case 4:
                case 5:
                case 6:
                    return true;
                default:
                    return false;
            }
        }
        return templateMode != MODE_NONE || !hasMediaItem();
    }

    /**
     * Any mode change makes the earlier saved picture stale. The adjust event is logged once per
     * activity instance.
     */
    @Override
    public void onModeChanged(boolean changed) {
        savedUri = null;
        if (!adjustReported) {
            adjustReported = true;
            LogHelper.log("TemplateAdjustAdjust", "ifFirst", AppPrefs.consumeFirstKey("TemplateAdjustAdjust") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum");
        }
    }

    /**
     * Only the uri and the entrance source are passed to the preview screen.
     */
    private void openPreview(Uri uri, String filePath, int resultType) {
        PicturePreviewActivity.startWithEntrance(this, uri, null, entranceSource);
    }
    
    /**
     * The toast uses the application context, so it can still show after this activity finishes.
     * The result is set before finish(), and the preview starts right after it.
     */
    private void finishWithResult(Uri uri, String filePath, int resultType) {
        Toast toast = Toast.makeText(AppContextHolder.getContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        setResult(Activity.RESULT_OK);
        finish();
        openPreview(uri, filePath, resultType);
    }

    /**
     * Swaps two positions with remove and add. Example: [A,B,C] with from 0 and to 2 gives [C,B,C]
     * after the first insert and [C,B,A] at the end. Both indices must be valid. imageItems is not
     * reordered.
     */
    @Override
    public void onBitmapExchange(int from, int to) {
        Bitmap toBitmap = sourceBitmaps.get(to);
        Bitmap fromBitmap = sourceBitmaps.remove(from);
        sourceBitmaps.add(from, toBitmap);
        sourceBitmaps.remove(to);
        sourceBitmaps.add(to, fromBitmap);
    }

    /**
     * Delivered on the main thread. It is ignored until the collage layout and the template bar
     * exist. Type 2 loads the template named in event.data, after a 500 ms delay if the layer had
     * not been shown yet. Type 3 shows an error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(final FilterEvent event) {
        if (collageLayout == null || templetBar == null) {
            return;
        }
        collageLayout.refreshMagazineBeans();
        if (event.type == 2) {
            if (pendingTemplateState == MODE_NONE && templateMode == MODE_NONE) {
                // Template not initialized.
                showCollageLayer();
                ThreadPool.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        templetBar.loadTemplate(event.data);
                    }
                }, 500L);
            } else {
                templetBar.loadTemplate(event.data);
            }
        } else if (event.type == 3) {
            templetBar.showError(event.data);
        }
    }
    
    /**
     * Shrinks the collage to one fifth of its size and blurs it with radius 25, using RenderScript
     * on API 18 and above and FastBlur below that. A collage narrower or shorter than 5 pixels
     * would make the scaled size 0, which createScaledBitmap rejects.
     */
    private void blurBackground(Bitmap bitmap) {
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, false);
        int radius = 25;
        boolean canReuseInBitmap = true;
        if (Build.VERSION.SDK_INT >= 18) {
            bitmap = BlurUtils.blurWithRenderScript(AppContextHolder.getContext(), bitmap, radius);
        } else {
            bitmap = FastBlur.blur(bitmap, radius, canReuseInBitmap);
        }
        
        int widthPixels = BitmapLoader.screenWidth;
        float panelHeight = AppContextHolder.getContext().getResources().getDimension(R.dimen.image_edit_emoji_panel_height);
        panelBitmap = Bitmap.createBitmap(widthPixels, (int) panelHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(panelBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        
        // Takes the bottom strip of the blurred bitmap that matches the panel's aspect ratio.
        // Example: a 1080x1920 collage shrinks to 216x384. With a 1080-pixel-wide screen and a
        // 600-pixel panel, the strip is 600*216/1080 = 120 rows, so rows 264 to 384 are stretched
        // to fill 1080x600.
        int heightWithOriginRatio = (int) ((panelBitmap.getHeight() * bitmap.getWidth()) * 1.0f / BitmapLoader.screenWidth);
        Rect src = new Rect(0, bitmap.getHeight() - heightWithOriginRatio, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, panelBitmap.getWidth(), panelBitmap.getHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
        canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));

        // The full backdrop keeps the small blurred size and is drawn at alpha 30. Afterwards the
        // blurred bitmap is recycled, because both results are already drawn.
        backgroundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(backgroundBitmap);
        paint.setAlpha(30);
        tempCanvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void exitActivity() {
        finish();
    }

    /**
     * Searches the cached store section "401" for type 2 children, then parses each grandchild's
     * param as an int. Empty params are skipped. The first param that fails to parse ends the
     * search with false.
     */
    private boolean isStoreModuleEnabled(int id) {
        StoreOnlineBean section = StoreManager2.readCache().findBeanById("401");
        if (section != null) {
            ArrayList<StoreOnlineBean> subs = section.getChildModules();
            if (subs != null && subs.size() > 0) {
                for (StoreOnlineBean sub : subs) {
                    if (sub.getType() == 2) {
                        for (StoreOnlineBean module : sub.getChildModules()) {
                            String moduleId = module.getParam();
                            if (TextUtils.isEmpty(moduleId)) {
                                continue;
                            }
                            int value;
                            try {
                                value = Integer.valueOf(moduleId);
                            } catch (Exception e) {
                                return false;
                            }
                            if (value == id) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    public MagazineCollageRelativeLayout getCollageLayout() {
        return collageLayout;
    }

    /**
     * Shows the layer if needed, rebinds the bitmaps and loads the downloaded package into the
     * bar, inflating the bar if it does not exist yet. collageLayout must already be bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateDownloadSucceed(ValueHolder2 event) {
        showCollageLayer();
        collageLayout.setSourceBitmaps(sourceBitmaps);
        templatePkgName = event.getValue();
        getTempletBar().loadTemplate(templatePkgName);
        templateLoading2 = false;
    }

    /**
     * Does nothing for a null module or a module already downloading. Offline it shows a network
     * error toast instead. Otherwise it starts the download with the argument 5.
     */
    public void downloadTemplate(StoreOnlineBean module) {
        if (module == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.net_connect_error);
            return;
        }
        if (DownloadManager2.getInstance().isDownloading(module.getPkgName())) {
            return;
        }
        DownloadManager2.getInstance().startBeanDownload(module, 5);
    }

    private void emptyHook() {
    }

    /**
     * Called on the loader's background thread before decoding. The body is empty, so anything
     * added here must not touch views.
     */
    private void onImagesLoaded(ArrayList<MediaItem> images) {
    }

    public void onItemSelected(int id) {
    }

    @Override
    public void onPluginInstalled(String filePath) {
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void onStateChanged() {
    }

    /**
     * Layout resource for this activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_collage;
    }

    @Override
    public void onProgressUpdated(int index, int progress) {
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }
    
    @Override
    public void onVisibilityChanged(boolean visible, int orientation) {
    }

    public void onReady() {
    }
}
