/*
 * Shows a list of media items one per page in a swipeable preview, with a top bar of share,
 * delete, back, gallery and camera actions. The constructors call initViews, which inflates the
 * layout, binds listeners and, depending on the arguments, loads items from the whole media store
 * or from one bucket on an AsyncTask. The list is then handed to the inner PreviewPagerAdapter.
 * The shared list mediaItems is replaced by the load tasks, setData and setDataWithPosition, and
 * is read by the click handlers and the adapter, mostly while holding dataLock. Page changes go
 * through onPageChanged, which posts a 1-based counter to uiHandler and pauses or starts video
 * pages. The owner calls release when done, which detaches the adapter and drops the list.
 */
package defaultpackage;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.components.MainActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.view.PicturePreviewActivity;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.ixrotec.scanning.template.widget.photoview.ZoomAttacher;
import com.ixrotec.scanning.template.widget.PreViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

public class ImagePreviewView extends RelativeLayout implements
        View.OnClickListener {
    /**
     * Tag passed to Log.e when dismissing the loading progress dialog throws.
     */
    private static final String logTag = "ImagePreviewView";

    // Message codes handled by uiHandler
    private static final int hidePanelMessage = 0x123;
    /**
     * Carries the 1-based page number in arg1, which the handler turns into a "current/total"
     * title.
     */
    private static final int updateCounterMessage = 0x234;
    /**
     * Carries the title in obj. A null obj clears the title text.
     */
    private static final int setTitleMessage = 0x345;

    /**
     * Mode values for prepareAnimation: a bottom slide, a top slide, or an alpha fade of
     * mediaTypeIndicator.
     */
    private final int modeBottom = 1;
    private final int modeTop = 2;
    private final int modeAlpha = 3;

    /**
     * Set to true only by setData. When true, the gallery button starts the gallery without
     * clearing data, and deleting the last item finishes the activity instead of showing the empty
     * view.
     */
    private boolean fromGallery = false;
    private View topPanel, bottomPanel, emptyGalleryView;
    private ImageView photoButton, galleryButton, gifButton;

    private PicturePreviewActivity activity;
    private PreViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * The pages shown by the pager, indexed by pager position. Replaced by the load tasks, setData
     * and setDataWithPosition, emptied by clearData and set to null by release.
     */
    private ArrayList<MediaItem> mediaItems;
    /**
     * Monitor that guards mediaItems. It is taken by the handler, the click handlers, the delete
     * dialog and the adapter's getCount and instantiateItem.
     */
    private Object dataLock = new Object();
    /**
     * Direction of the last user drag, updated by the page listener. The adapter passes it to its
     * preload helpers to choose whether items ahead of or behind the new page are warmed.
     */
    private boolean scrollingForward = true;
    private boolean isUserDragging = false;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private ObjectAnimator mediaIndicatorFadeIn;
    private ObjectAnimator mediaIndicatorFadeOut;
    /**
     * Records the position, uri and target app of the last share, filled in by the share grid
     * click handler.
     */
    private ImageShareData shareData;
    private View shareLayout;
    private GridView shareGridView;
    private InstalledAppAdapter shareGridAdapter;
    private ImageView shareButton;
    private ImageView editButton;
    private ImageView deleteButton;

    /**
     * Spinner shown by loadMedia while the media broadcast helper is busy. It is dismissed by
     * createLoadTask's result handler.
     */
    private ProgressDialog loadingDialog;
    private ProgressDialog progressDialog;
    private ProgressDialog pendingDialog;
    private ProgressDialog loadingProgressDialog;
    /**
     * Supplies tiled views for large images and is asked to preload around the current item
     * whenever a page is built or destroyed.
     */
    private ImagePreloader imagePreloader;
    /**
     * Bucket id read from the "bucket_id" intent extra when the view is built for a bucket.
     * Exposed through getOtherBucketId.
     */
    private String otherBucketId;
    /**
     * Compact mode skips the bottom slide animations and the bottomLayout lookup, and gives the
     * share overlay side margins.
     */
    private boolean isCompact;
    private boolean fromBucket;
    private View bottomLayout;
    private ImageView backButton;
    private TextView titleView;
    private ImageView mediaTypeIndicator;

    private AlertDialog deleteConfirmDialog;
    private Dialog unusedDialog;

    /**
     * Page index remembered just before clearData when the gallery is opened for a result.
     */
    public int savedPosition;

    // Hides the panels and updates the page counter and title on the main thread
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hidePanelMessage) {
                boolean visible = isCompact;
                // Hides only a visible panel. topOutAnimation is rebuilt by prepareAnimation
                // before each use, so it is never null here.
                if (topPanel.getVisibility() == View.VISIBLE) {
                    prepareAnimation(modeTop, false);
                    topPanel.startAnimation(topOutAnimation);
                    topPanel.setVisibility(View.GONE);

                    // The indicator is faded with the alpha animator rather than hidden, so its
                    // visibility stays VISIBLE and togglePanels can fade it back in.
                    if (mediaTypeIndicator.getVisibility() == View.VISIBLE) {
                        mediaIndicatorFadeOut.start();
                    }
                }

            } else if (msg.what == updateCounterMessage) {
                // The list can be replaced by a load task between sending and handling the
                // message, so the size is read under the lock and the update is skipped if the
                // list was released.
                synchronized (dataLock) {
                    if (mediaItems != null) {
                        int size = mediaItems.size();
                        int current = msg.arg1;

                        // Clamps stale counters. For example, arg1 = 6 arriving after the list
                        // shrank to 5 items shows "5/5".
                        if (current > size) {
                            current = size;
                        }

                        StringBuilder text = new StringBuilder().append(current)
                                .append("/").append(size);
                        titleView.setText(text.toString());
                    }
                }
            } else if (msg.what == setTitleMessage) {
                Object data = msg.obj;
                String title = null;

                if (data != null) {
                    title = data.toString();
                }

                titleView.setText(title);
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Loads the whole media store and opens at position.
     */
    public ImagePreviewView(PicturePreviewActivity act, boolean compact, int position) {
        super(act);
        activity = act;
        isCompact = compact;
        fromBucket = false;

        initViews(true, position, fromBucket);
    }

    /**
     * When isFromBucket is true, loads only the bucket named in the launching intent. Otherwise
     * loads the whole media store.
     */
    public ImagePreviewView(PicturePreviewActivity act, boolean compact, int position, boolean isFromBucket) {
        super(act);
        activity = act;
        isCompact = compact;
        fromBucket = isFromBucket;

        initViews(true, position, fromBucket);
    }

    /**
     * Passing useCustomPause as false disables paging and loads nothing. Data must then arrive
     * through setData or setDataWithPosition, both of which re-enable paging.
     */
    public ImagePreviewView(PicturePreviewActivity act, boolean useCustomPause, boolean compact, boolean isFromBucket) {
        super(act);
        activity = act;
        isCompact = compact;
        fromBucket = isFromBucket;

        initViews(useCustomPause, 0, fromBucket);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Views must be looked up before loading starts, because the async result sets the adapter on
     * viewPager. The adapter must also exist before any load is started, since the result handlers
     * attach it.
     */
    private void initViews(boolean useCustomPause, int position, boolean fromBucket) {
        imagePreloader = new ImagePreloader(activity);

        LayoutInflater.from(getContext()).inflate(R.layout.image_preview_layout, this, true);
        bottomPanel = findViewById(R.id.buttom_panel);
        topPanel = findViewById(R.id.top_panel);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        galleryButton = (ImageView) findViewById(R.id.gallery_bt);
        photoButton = (ImageView) findViewById(R.id.photo_bt);
        gifButton = (ImageView) findViewById(R.id.gif_bt);
        mediaTypeIndicator = (ImageView) findViewById(R.id.media_type_indicator);

        // Both fade animators are built once here, after mediaTypeIndicator is found. The handler
        // and togglePanels start them without null checks.
        prepareAnimation(modeAlpha, true);
        prepareAnimation(modeAlpha, false);

        viewPager = (PreViewPager) findViewById(R.id.image_view);
        viewPager.setPageTransformer(true, new PreviewPageTransformer());

        shareButton = (ImageView) findViewById(R.id.share);
        editButton = (ImageView) findViewById(R.id.edit);
        deleteButton = (ImageView) findViewById(R.id.delete);

        // Negative start positions become 0. Positions past the end are clamped later, once the
        // list size is known.
        position = Math.max(position, 0);

        // Created before any load so the async result can attach it. It reads mediaItems live, so
        // no data is passed in.
        pagerAdapter = new PreviewPagerAdapter(getContext());
        if (useCustomPause) {
            if (fromBucket) {
                Intent intent = activity.getIntent();
                otherBucketId = intent.getStringExtra("bucket_id");
                loadGalleryFor(position, otherBucketId);
            } else {
                loadMedia(position, true);
            }
        } else {
            // Without a load, the pager stays without an adapter until setData or
            // setDataWithPosition supplies a list.
            viewPager.setPagingEnabled(false);
        }

        if (!isCompact) {
            // bottomLayout is looked up by the same id as bottomPanel.
            bottomLayout = findViewById(R.id.buttom_panel);
        }

        bindListeners();
        refreshIcons();
    }

    /**
     * Shows a cancelable spinner while waiting for the media broadcast helper. Cancelling it, for
     * example with the back key, finishes the activity using the same rule as the back button.
     */
    private void showGalleryLoadingDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.progress_bar, null, false);

        loadingDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        VdsAgent.showDialog((Dialog) loadingDialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        // The content view is set after show(), once the dialog has built its own layout, so this
        // progress bar layout replaces it.
        loadingDialog.setContentView(contentView, layoutParams);

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // For entrances 2 and 4 the activity exits with finishAfterTransition, which needs
                // API 21. Older devices and other entrances fall back to a plain finish.
                if (activity.getEntrance() == 2 || activity.getEntrance() == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Builds but does not start a task that queries all media items (null bucket) on a worker
     * thread and applies them on the UI thread. The caller must call execute, and each returned
     * task can run only once.
     */
    public AsyncTask<String, Integer, ArrayList<MediaItem>> createLoadTask(final int position, final boolean useCustomPause) {
        return new AsyncTask<String, Integer, ArrayList<MediaItem>>() {

            @Override
            protected void onPostExecute(ArrayList<MediaItem> result) {
                applyResult(result);
            }

            @Override
            protected ArrayList<MediaItem> doInBackground(String... params) {
                // Chooses between two BitmapLoader queries by API level, with JELLY_BEAN as the
                // split point.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    return BitmapLoader.loadMediaItems(getContext(), null);
                } else {
                    return BitmapLoader.queryMediaItems(getContext(), null);
                }
            }

            // Dismisses the waiting spinner if it is showing, stores the list, and either shows
            // the empty view or attaches the adapter at a clamped page. For example, position 10
            // with 4 items opens page 3.
            private void applyResult(ArrayList<MediaItem> result) {
                synchronized (dataLock) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    mediaItems = result;
                    if (mediaItems == null || mediaItems.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                        return;
                    }

                    setEmptyGalleryViewVisibility(false);

                    int current = Math.min(mediaItems.size() - 1, position);
                    if (viewPager != null) {
                        // The adapter is set before setCurrentItem so the pager knows the item
                        // count when it selects the page.
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(current);
                    }

                    // Called directly because the pager's listener fires only when the selected
                    // index changes. Opening at page 0 would otherwise leave the counter and video
                    // playback unset.
                    onPageChanged(current);
                }
            }
        };
    }

    /**
     * Same flow as createLoadTask, but it queries only the given bucket id and starts at once. Its
     * result handler does not touch loadingDialog, because this path never shows it.
     */
    public void loadGalleryFor(final int position, final String id) {
        new AsyncTask<Void, Integer, ArrayList<MediaItem>>() {
            @Override
            protected ArrayList<MediaItem> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem> result) {
                applyResult(result);
            }

            protected ArrayList<MediaItem> loadInBackground(Void... params) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    return BitmapLoader.loadBucketMediaItems(getContext(), id);
                } else {
                    return BitmapLoader.queryMediaItemsByBucket(getContext(), id);
                }
            }

            // Stores the bucket's items. It shows the empty view for a null or empty result;
            // otherwise it attaches the adapter at min(size - 1, position) and refreshes the
            // counter.
            private void applyResult(ArrayList<MediaItem> result) {
                synchronized (dataLock) {
                    mediaItems = result;
                    if (mediaItems == null || mediaItems.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                        return;
                    }

                    setEmptyGalleryViewVisibility(false);

                    int current = Math.min(mediaItems.size() - 1, position);
                    if (viewPager != null) {
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(current);
                    }

                    onPageChanged(current);
                }
            }
        }.execute();
    }

    /**
     * Builds the share overlay on first use and then adjusts the grid's bottom padding for each
     * call. The grid click handler shares the current pager item to the tapped app, checking first
     * that the app is installed. An item with no package name instead reloads the grid with the
     * full share list.
     */
    private void initShareLayout(boolean multi) {
        if (shareLayout == null) {
            shareData = new ImageShareData();

            ViewStub overlayViewStub = (ViewStub) findViewById(R.id.share_iamge_viewstub_id);
            // inflate() removes the ViewStub from the hierarchy, so when the stub is already gone
            // the inflated layout is looked up by its own id.
            if (overlayViewStub == null) {
                shareLayout = findViewById(R.id.share_iamge_layout_id);
            } else {
                shareLayout = overlayViewStub.inflate();
            }
            shareGridView = (GridView) shareLayout.findViewById(R.id.share_gridview);
            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    if (view instanceof ShareItemView) {
                        ShareItemView shareItmeView = (ShareItemView) view;
                        // Items without a package name switch the grid to the full list.
                        // updateShareLayout with scrollMode false loads
                        // GalleryUtils.getFullShareItems and gives the grid a fixed height.
                        if (shareItmeView.getItemData().getPackageName() == null) {
                            synchronized (dataLock) {
                                int mPosition = viewPager.getCurrentItem();
                                MediaItem mediaItem = mediaItems.get(mPosition);
                                boolean multi = TypeConstants.isTypeUpToThree(mediaItem.type);
                                boolean isVideo = TypeConstants.isTypeOne(mediaItem.type);
                                initShareLayout(false);
                                updateShareLayout(false, multi, isVideo);
                                shareGridAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        boolean packageExist = false;
                        // Installation is checked before taking dataLock, so the package lookup
                        // does not hold the lock.
                        packageExist = GalleryUtils.isAppInstalled(getContext(),
                                shareItmeView.getItemData().getPackageName());
                        synchronized (dataLock) {
                            int mPosition = viewPager.getCurrentItem();
                            MediaItem mediaItem = mediaItems.get(mPosition);
                            boolean multi = TypeConstants.isTypeUpToThree(mediaItem.type);
                            boolean isVideo = TypeConstants.isTypeOne(mediaItem.type);
                            if (packageExist) {
                                ShareItemView.ShareAppInfo appInfo = shareItmeView.getItemData();
                                shareData.setData(mPosition, mediaItem.uri, appInfo.getPackageName(), appInfo.getActivityName());
                                boolean result = false;
                                // One specific package is routed to GalleryUtils.shareToInstagram
                                // with the uri and the multi flag. Every other app receives the
                                // whole MediaItem through GalleryUtils.shareToApp.
                                if ("com.instagram.android".equals(appInfo.getPackageName())) {
                                    result = GalleryUtils.shareToInstagram(getContext(),
                                            appInfo.getPackageName(), appInfo.getActivityName(),
                                            mediaItem.uri, multi);
                                } else {
                                    result = GalleryUtils.shareToApp(getContext(),
                                            appInfo.getPackageName(), appInfo.getActivityName(),
                                            mediaItem);
                                }

                                // The overlay is hidden whether or not the share succeeds. A false
                                // result shows the not_install toast.
                                shareLayout.setVisibility(View.GONE);
                                if (result) {
                                    shareLayout.setVisibility(View.GONE);
                                } else {
                                    Toast toast = Toast.makeText(getContext(), R.string.not_install,
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                }

                            } else {
                                // The tapped app is no longer installed, so the user is told
                                // instead of attempting a share.
                                Toast toast = Toast.makeText(getContext(), R.string.not_install,
                                        Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }

                    }
                }
            });


        }

        // multi selects an 18dp bottom padding for the grid and sets isUserDragging; otherwise the
        // padding is 10dp and the flag is cleared.
        if (multi) {
            isUserDragging = true;
            shareGridView.setPadding(shareGridView.getPaddingLeft(), shareGridView.getPaddingTop(), shareGridView.getPaddingRight(), DensityUtil.dpToPx(getContext(), 18f));
        } else {
            isUserDragging = false;
            shareGridView.setPadding(shareGridView.getPaddingLeft(), shareGridView.getPaddingTop(), shareGridView.getPaddingRight(), DensityUtil.dpToPx(getContext(), 10f));
        }

    }

    /**
     * Builds the grid adapter once, with share item kind 1 for multi-share or 2 otherwise, then
     * replaces its items on each call. scrollMode true uses a wrap-content height and the short
     * list; false uses the full list in a fixed-height grid. The last GalleryUtils argument is the
     * inverse of isVideo.
     */
    private void updateShareLayout(boolean scrollMode, boolean isMultiShare, boolean isVideo) {
        if (shareGridAdapter == null) {
            if (isMultiShare) {
                shareGridAdapter = new InstalledAppAdapter(getContext(),
                        GalleryUtils.getShareItems(getContext(),
                                1, true, !isVideo));
            } else {
                shareGridAdapter = new InstalledAppAdapter(getContext(),
                        GalleryUtils.getShareItems(getContext(),
                                2, true, !isVideo));
            }
        }

        if (isCompact) {
            // The overlay is a child of this RelativeLayout, so its params are
            // RelativeLayout.LayoutParams, here named LayoutParams through inheritance.
            LayoutParams layoutParams = (LayoutParams) shareLayout.getLayoutParams();
            layoutParams.leftMargin = layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.share_view_margin);
            shareLayout.setLayoutParams(layoutParams);
        }

        if (scrollMode) {
            // The grid's parent must be a LinearLayout, or this cast fails.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shareGridView.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            shareGridView.setLayoutParams(layoutParams);
            shareGridAdapter.setItems(GalleryUtils.getShareItems(getContext(),
                    isMultiShare ? 1 : 2,
                    true,
                    !isVideo));
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shareGridView.getLayoutParams();
            // Height is two thirds of the screen minus the header height. For example,
            // SCREEN_HEIGHT 1920 and a 144px header give 1280 - 144 = 1136px.
            layoutParams.height = PicturePreviewActivity.SCREEN_HEIGHT * 2 / 3 - getContext().getResources().getDimensionPixelSize(R.dimen.share_textview_height);
            shareGridView.setLayoutParams(layoutParams);
            shareGridAdapter.setItems(GalleryUtils.getFullShareItems(getContext(), isMultiShare));
        }
    }

    public String getOtherBucketId() {
        return otherBucketId;
    }

    /**
     * Routes the button clicks to onClick and installs the page listener that drives onPageChanged
     * and the scroll direction. The layout must contain R.id.iv_delete, because its lookup result
     * is used without a null check.
     */
    private void bindListeners() {
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);

        if (gifButton != null) {
            gifButton.setOnClickListener(this);
        }
        backButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Scroll direction is only tracked while the user drags the pager
            boolean dragging = false;
            // Pixel offset from the previous onPageScrolled call, compared with the new one to
            // find the drag direction.
            int lastOffset = 0;

            @Override
            public void onPageSelected(int position) {
                // Fires on every page selection, whether from a swipe or from setCurrentItem with
                // a changed index.
                onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Any scroll movement closes an open share overlay, so it never stays over a
                // different page than the one it was opened for.
                if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                    shareLayout.setVisibility(View.GONE);
                }
                if (dragging == true) {
                    // A falling offset means the drag moves back, and a rising one means it moves
                    // forward. For example, 120 then 80 sets scrollingForward to false. Equal
                    // offsets leave the previous direction in place.
                    if (lastOffset > positionOffsetPixels) {
                        scrollingForward = false;
                    } else if (lastOffset < positionOffsetPixels) {
                        scrollingForward = true;
                    }
                }
                lastOffset = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager.SCROLL_STATE_DRAGGING. Both settling and idle end direction
                // tracking, so programmatic scrolls do not change scrollingForward.
                if (state == 1) {
                    dragging = true;
                } else {
                    dragging = false;
                }
            }
        });
        viewPager.setCurrentItem(0, false);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.share_layout:
            case R.id.share: {
                synchronized (dataLock) {
                    if (mediaItems == null || mediaItems.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                        return;
                    }

                    int position = viewPager.getCurrentItem();
                    MediaItem mediaItem = mediaItems.get(position);

                    // A valid item is passed to the activity through onBitmapLoaded with a null
                    // bitmap. An invalid one, for example after loadImageSize failed to decode it,
                    // only shows an image or video broken toast chosen by type.
                    boolean isValid = mediaItem.valid;
                    boolean isPicture = TypeConstants.isTypeUpToThree(mediaItem.type);
                    if (isValid) {
                        activity.onBitmapLoaded(null, mediaItem);
                    } else {
                        Toast toast = Toast.makeText(getContext(),
                                isPicture ? R.string.image_broken : R.string.video_broken, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
                break;
            }

            case R.id.edit_layout:
            case R.id.edit: {
                break;
            }

            case R.id.delete_layout:
            case R.id.delete:
            case R.id.iv_delete: {
                synchronized (dataLock) {
                    if (mediaItems == null || mediaItems.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                        return;
                    }
                    int position = viewPager.getCurrentItem();
                    MediaItem mediaItem = mediaItems.get(position);
                    boolean isPicture = TypeConstants.isTypeUpToThree(mediaItem.type); //是不是图片
                    // Drops any queued hide message before the delete dialog appears, so the top
                    // panel is not hidden underneath it.
                    uiHandler.removeMessages(hidePanelMessage);
                    //删除
                    showDeleteDialog(isPicture);

                    // The dialog does not block, so this runs right after it is shown, before the
                    // user confirms or cancels.
                    activity.onPreviewReady();
                }
                break;
            }
            case R.id.back: {
                // Uses the same exit rule as cancelling the loading spinner: a transition finish
                // for entrances 2 and 4 on API 21+, and a plain finish otherwise.
                if (activity.getEntrance() == 2 || activity.getEntrance() == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
                break;
            }
            case R.id.gallery_bt:
                // For entrances 2 and 4 the gallery button just closes the preview, the same way
                // as back.
                if (activity.getEntrance() == 2 || activity.getEntrance() == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                } else {
                    if (fromGallery) {
                        Intent intent = new Intent(activity, GalleryActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // Remembers the page and empties the list before starting the gallery for
                        // a result, so the pager holds no pages while the gallery is open.
                        savedPosition = getPosition();
                        clearData();

                        Intent intent = new Intent(activity, GalleryActivity.class);
                        activity.startActivityForResult(intent, 0x101);
                    }
                }
                break;

            case R.id.photo_bt:
                //拍照
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity by
                // clearing the activities above it, rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                break;

            case R.id.gif_bt:
                pay();
                break;
            default:

                break;
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it, updating only the message for picture or
     * video on later calls. The buttons read the current pager item when clicked, so reusing the
     * dialog for a different page stays correct.
     */
    private void showDeleteDialog(boolean isPicture) {

        if (deleteConfirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.image_preview_delete_dialog_tip);
            builder.setMessage(isPicture ? R.string.image_preview_delete_dialog_message : R.string.image_preview_delete_dialog_message1);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    deleteConfirmDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    synchronized (dataLock) {
                        // The item is read at confirm time, not when the dialog opened. Swipes
                        // while the dialog is up therefore change which item gets deleted.
                        int position = viewPager.getCurrentItem();
                        MediaItem mediaItem = mediaItems.get(position);
                        boolean result = BitmapLoader.deleteMedia(getContext(),
                                mediaItem.uri, mediaItem.path);
                        if (result) {
                            // A successful delete tells the activity to refresh, with value 4 for
                            // entrance 2 and 3 for entrance 4. No refresh is requested for other
                            // entrances.
                            if (activity.getEntrance() == 2) {
                                activity.setNeedRefresh(4);
                            } else if (activity.getEntrance() == 4) {
                                activity.setNeedRefresh(3);
                            }
                            mediaItems.remove(position);
                            // The adapter's notifyDataSetChanged resets cachedPosition, so
                            // getItemPosition returns POSITION_NONE for each attached page and all
                            // of them are rebuilt against the shortened list.
                            pagerAdapter.notifyDataSetChanged();
                            if (mediaItems.size() != 0) {
                                viewPager.setAdapter(pagerAdapter);
                                // Stays on the same index, now showing the next item, unless the
                                // last item was removed. For example, deleting index 4 of 5 moves
                                // to 3, while deleting index 2 of 5 stays at 2.
                                int newPosition = position > (mediaItems.size() - 1) ? (mediaItems.size() - 1)
                                        : position;
                                viewPager.setCurrentItem(
                                        newPosition, true);
                                // Called directly because the selected index often does not
                                // change, and then the page listener would not refresh the
                                // counter.
                                onPageChanged(newPosition);
                                Toast toast = Toast.makeText(getContext(),
                                        R.string.delete_success,
                                        Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            } else {
                                // Deleting the only remaining item dismisses here and returns
                                // early, skipping the trailing dismiss. It then shows the empty
                                // view, or finishes the activity when opened through setData.
                                deleteConfirmDialog.dismiss();
                                if (!fromGallery) {
                                    setEmptyGalleryViewVisibility(true);
                                } else {
                                    activity.finish();
                                }
                                return;
                            }
                        } else {
                            Toast toast = Toast.makeText(getContext(),
                                    R.string.delete_fail,
                                    Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }
                    // Closes the dialog after a delete that leaves items, and after a failed
                    // delete.
                    deleteConfirmDialog.dismiss();


                }
            });

            deleteConfirmDialog = builder.create();
            // The dialog can be closed with the back key but not by touching outside it.
            deleteConfirmDialog.setCancelable(true);
            deleteConfirmDialog.setCanceledOnTouchOutside(false);
            deleteConfirmDialog.show();
            VdsAgent.showDialog((Dialog) deleteConfirmDialog);
        } else {
            // Swaps the message text in place on the existing dialog, because the builder is not
            // used again after the first creation.
            deleteConfirmDialog.setMessage(getResources().getString(isPicture ? R.string.image_preview_delete_dialog_message : R.string.image_preview_delete_dialog_message1));
            deleteConfirmDialog.show();
            VdsAgent.showDialog((Dialog) deleteConfirmDialog);
        }
    }

    /**
     * Starts playback on the attached PlayImageView whose stored position matches the current
     * page. Only pages the pager currently keeps attached are checked.
     */
    public void onDetectingFinished() {
        final int count = viewPager.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = viewPager.getChildAt(i);
            if (view instanceof PlayImageView) {
                PlayImageView playView = (PlayImageView) view;
                if (playView.getPosition() == viewPager.getCurrentItem()) {
                    playView.startPlayback();
                }
            }
        }
    }

    /**
     * Stops each attached PlayImageView regardless of which page it holds.
     */
    public void stopVideos() {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = viewPager.getChildAt(i);
            if (view instanceof PlayImageView) {
                PlayImageView playView = (PlayImageView) view;
                playView.stopPlayback();
            }
        }
    }

    /**
     * Clears the helper listener first, so a pending onRelease cannot start a new load after
     * teardown. setAdapter(null) makes the pager destroy its pages through destroyItem. The list
     * is then cleared and set to null, after which getCount returns 0 and addImage finishes the
     * activity.
     */
    public void release() {
        MediaBroadcastHelper.getInstance().setListener(null);
        synchronized (dataLock) {
            if (viewPager != null) {
                scanChildViews();
                viewPager.setAdapter(null);
            }

            if (mediaItems != null) {
                mediaItems.clear();
                mediaItems = null;
            }
        }
    }

    private void scanChildViews() {
        final int count = viewPager.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = viewPager.getChildAt(i);
            if (view != null) {
                boolean isTiled = view instanceof TiledBitmapView;
            }
        }
    }

    /**
     * Bottom slide animations are created once, and only outside compact mode. Top slide
     * animations and alpha animators are rebuilt on every call. Each slide duration is forced to
     * 200ms regardless of the animation resource.
     */
    private void prepareAnimation(int mode, boolean appear) {
        if (mode == modeBottom) {
            if (!isCompact) {
                if (appear) {
                    if (bottomInAnimation == null) {
                        bottomInAnimation = AnimationUtils.loadAnimation(
                                activity, R.anim.bottom_in);
                        bottomInAnimation.setDuration(200);
                    }
                } else {
                    if (bottomOutAnimation == null) {
                        bottomOutAnimation = AnimationUtils.loadAnimation(
                                activity, R.anim.bottom_out);
                        bottomOutAnimation.setDuration(200);
                    }
                }
            }
        } else if (mode == modeTop) {
            if (appear) {
                topInAnimation = AnimationUtils.loadAnimation(activity,
                        R.anim.top_in);
                topInAnimation.setDuration(200);
            } else {
                topOutAnimation = AnimationUtils.loadAnimation(activity,
                        R.anim.top_out);
                topOutAnimation.setDuration(200);
            }
        } else if (mode == modeAlpha) {
            if (appear) {
                mediaIndicatorFadeIn = ObjectAnimator.ofFloat(mediaTypeIndicator, "alpha", 0f, 1f);
            } else {
                mediaIndicatorFadeOut = ObjectAnimator.ofFloat(mediaTypeIndicator, "alpha", 1f, 0f);
            }
        }
    }

    /**
     * Shows a hidden top panel with a slide-in and fades the indicator back in. A visible panel is
     * hidden through hidePanelMessage, removing any queued copy first so only one hide runs.
     */
    private void togglePanels() {
        if (isCompact) {
            if (topPanel.getVisibility() == View.GONE) {
                prepareAnimation(modeTop, true);
                topPanel.setVisibility(View.VISIBLE);
                topPanel.startAnimation(topInAnimation);
                if (mediaTypeIndicator.getVisibility() == View.VISIBLE) {
                    mediaIndicatorFadeIn.start();
                }
            } else {
                uiHandler.removeMessages(hidePanelMessage);
                uiHandler.sendEmptyMessage(hidePanelMessage);

            }
        } else {
            if (topPanel.getVisibility() == View.GONE) {
                prepareAnimation(modeTop, true);
                topPanel.setVisibility(View.VISIBLE);
                topPanel.startAnimation(topInAnimation);
                if (mediaTypeIndicator.getVisibility() == View.VISIBLE) {
                    mediaIndicatorFadeIn.start();
                }
            } else {
                uiHandler.removeMessages(hidePanelMessage);
                uiHandler.sendEmptyMessage(hidePanelMessage);
            }

        }

    }

    /**
     * Same two-step rule as the page tap listeners: a tap first closes an open share overlay, and
     * only a tap with no overlay toggles the panels.
     */
    public void onPreviewTapped() {
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
        } else {
            togglePanels();
        }
    }

    /**
     * Posts the 1-based counter, so page 0 shows "1/N". It then pauses each attached PlayImageView
     * not at currentPage. The matching one is started after the loop, so the other videos are
     * paused before the new one plays.
     */
    private void onPageChanged(int currentPage) {
        Message msg = Message.obtain(uiHandler, updateCounterMessage);
        msg.arg1 = currentPage + 1;
        uiHandler.sendMessage(msg);

        setOprationVisible(currentPage);

        final int count = viewPager.getChildCount();
        PlayImageView visibleImageView = null;
        for (int i = 0; i < count; ++i) {
            View view = viewPager.getChildAt(i);
            if (view instanceof PlayImageView) {
                PlayImageView playView = (PlayImageView) view;
                if (playView.getPosition() != currentPage) {
                    playView.pausePlayback();
                } else {
                    visibleImageView = playView;
                }
            }
        }

        if (visibleImageView != null) {
            visibleImageView.startPlayback();
        }
    }

    private void setOprationVisible(int alidPosition) {
        synchronized (dataLock) {
        }
    }

    /**
     * Inserts the item for the new uri at the front and reopens the pager at page 0. A null list,
     * meaning released or never loaded, finishes the activity. A uri that createMediaItem cannot
     * turn into an item changes nothing.
     */
    public void addImage(Uri uri) {
        synchronized (dataLock) {
            if (mediaItems == null) {
                activity.finish();
                return;
            }
            MediaItem m = BitmapLoader.createMediaItem(getContext(), uri);
            if (m != null) {
                mediaItems.add(0, m);
                pagerAdapter.notifyDataSetChanged();
                // The adapter is set again so the pager drops its old pages and rebuilds them from
                // index 0.
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0, true);
                onPageChanged(0);
            }
        }
    }

    /**
     * Returns a new list holding the same MediaItem objects. Callers can add or remove entries
     * without touching the pager's list, but changes to the items themselves are shared.
     */
    public ArrayList<MediaItem> getData() {
        synchronized (dataLock) {
            if (mediaItems == null) {
                return null;
            } else {
                int count = mediaItems.size();
                ArrayList<MediaItem> items = new ArrayList<MediaItem>(count);
                for (int i = 0; i < count; ++i) {
                    items.add(mediaItems.get(i));
                }
                return items;
            }
        }
    }

    /**
     * Falls back to 0 when there is no pager.
     */
    public int getPosition() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Uses the caller's list directly, not a copy. Null or empty shows the empty view. Otherwise
     * paging is re-enabled and the page is clamped, for example position 7 with 3 items opens page
     * 2.
     */
    public void setDataWithPosition(ArrayList<MediaItem> data, int position, int l, int t) {
        synchronized (dataLock) {
            mediaItems = data; //相册图片数据
            if (mediaItems == null || mediaItems.size() == 0) {
                setEmptyGalleryViewVisibility(true);
                return;
            }

            setEmptyGalleryViewVisibility(false);
            position = Math.min(mediaItems.size() - 1, position);
            viewPager.setPagingEnabled(true);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            onPageChanged(position);
        }
    }

    /**
     * Marks the view as opened from the gallery, uses the caller's list directly and shows page 0.
     * A null or empty list, or a first item without a path, finishes the activity. The title is
     * set to the first item's file name instead of the page counter.
     */
    public void setData(ArrayList<MediaItem> data) {
        synchronized (dataLock) {
            fromGallery = true;
            mediaItems = data; //相册图片数据
            if (mediaItems == null || mediaItems.size() == 0) {
                activity.finish();
                return;
            }

            setEmptyGalleryViewVisibility(false);
            viewPager.setPagingEnabled(true);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);

            MediaItem firstItem = mediaItems.get(0);

            // Show the file name of the first item as the title
            if (firstItem != null && firstItem.path != null) {
                // Keeps only the last path segment. For example, "/sdcard/DCIM/a.jpg" gives
                // "a.jpg", and a path with no separator is used whole.
                int n = firstItem.path.lastIndexOf(File.separator);
                String name;
                if (n == -1) {
                    name = firstItem.path;
                } else {
                    name = firstItem.path.substring(n + 1, firstItem.path.length());
                }
                Message msg = Message.obtain(uiHandler, setTitleMessage, name);
                uiHandler.sendMessage(msg);
            } else {
                activity.finish();
                return;
            }
        }
    }

    /**
     * Unlike release, keeps the list object and the helper listener and only empties the list. The
     * adapter is detached first, so the pager destroys its pages before getCount drops to 0.
     */
    private void clearData() {
        synchronized (dataLock) {
            if (viewPager != null) {
                scanChildViews();
                viewPager.setAdapter(null);
            }

            if (mediaItems != null) {
                mediaItems.clear();
            }
        }
    }

    /**
     * Builds one view per media item; the returned object is the page view itself, matched by
     * identity in isViewFromObject. It shares mediaItems and dataLock with the outer view and uses
     * scrollingForward to steer preloading.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Position of the single page to rebuild, or -1 when every page should be rebuilt on the
         * next data change.
         */
        private int cachedPosition;

        public PreviewPagerAdapter(Context context) {
            this.context = context;
            this.cachedPosition = -1;
        }

        /**
         * Requests a rebuild of just the page at position. It calls super directly because the
         * override below would reset cachedPosition to -1.
         */
        private void setCachedPosition(int position) {
            cachedPosition = position;
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // Resets to -1 so getItemPosition returns POSITION_NONE for each attached page.
            cachedPosition = -1;
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (cachedPosition == -1) {
                return POSITION_NONE;
            }

            int position = POSITION_NONE;
            // Views that are not CacheBitmapHolder keep POSITION_NONE (-2), which never equals a
            // real cached position. For example, with cachedPosition 3 they report
            // POSITION_UNCHANGED.
            if (object instanceof CacheBitmapHolder) {
                position = ((CacheBitmapHolder) object).getPosition();
            }

            if (position == cachedPosition) {
                position = POSITION_NONE;
            } else {
                position = POSITION_UNCHANGED;
            }

            return position;
        }

        @Override
        public int getCount() {
            // Reads the size under the lock. A null list, as after release, reports 0 pages.
            synchronized (dataLock) {
                if (mediaItems == null) {
                    return 0;
                }
                return mediaItems.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Playback is stopped before the view is removed, and tiled views are recycled only
            // after removal. Removing a page then triggers a preload around the current item.
            View mediaView = (View) object;

            if (mediaView instanceof PlayImageView) {
                ((PlayImageView) mediaView).stopPlayback();
            }

            view.removeView(mediaView);

            if (mediaView instanceof TiledBitmapView) {
                ((TiledBitmapView) mediaView).onRecycle();
            }

            imagePreloader.preload(view, viewPager.getCurrentItem());
        }

        /**
         * Chooses a page view by item type. Within the isTypeUpToThree group, type one gets a
         * BitmapImageLayout loaded by URI, types two and three get a tiled view loaded through
         * ImageLoader2, and others get a BitmapImageLayout with a preview and size probing. Items
         * outside that group become a PlayImageView when the path is a video, and a
         * VideoPreviewView otherwise. The page tap listeners share the rule of closing the share
         * overlay first.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            synchronized (dataLock) {
                MediaItem mediaItem = mediaItems.get(position);

                int type = mediaItem.type;
                if (TypeConstants.isTypeUpToThree(type)) {
                    if (TypeConstants.isTypeOne(type)) {
                        BitmapImageLayout layout = new BitmapImageLayout(context);
                        layout.getImageView().setImageURI(Uri.parse(mediaItem.path));
                        layout.getImageView().setOnViewTapListener(new ZoomAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View view, float px, float py) {
                                if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                                    shareLayout.setVisibility(View.GONE);
                                } else {
                                    togglePanels();
                                }
                            }
                        });

                        // The current page is appended last and other pages are inserted at index
                        // 0, so the current page stays the topmost child.
                        if (viewPager.getCurrentItem() == position) {
                            view.addView(layout);
                        } else {
                            view.addView(layout, 0);
                        }

                        Drawable drawable = layout.getImageView().getDrawable();
                        if (drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.setLoopCount(0xffff);
                        }

                        preloadNearby(position, scrollingForward);
                        layout.setPosition(position);
                        imagePreloader.preload(view, viewPager.getCurrentItem());
                        return layout;
                    } else if (TypeConstants.isTypeTwoOrThree(type)) {
                        // Tiled views come from imagePreloader, so destroyItem's onRecycle can
                        // return them for reuse.
                        final TiledBitmapView tileView = imagePreloader
                                .obtainTiledView(activity);
                        tileView.getImageView().setOnViewTapListener(
                                new ZoomAttacher.OnViewTapListener() {
                                    @Override
                                    public void onViewTap(View view, float px,
                                                          float py) {
                                        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                                            shareLayout.setVisibility(View.GONE);
                                        } else {
                                            togglePanels();
                                        }
                                    }
                                });

                        ImageLoader2.displayImage(activity, mediaItem.path, -1,
                                tileView.getImageView(), new ImageLoader2.LoadCallback() {
                                    @Override
                                    public void onLoaded(Object bmp) {
                                        // A loaded bitmap hides the placeholder display view. A
                                        // failed load marks the page broken, and any exception
                                        // from that step is swallowed.
                                        if (bmp != null) {
                                            tileView.hideDisplayView();
                                        } else {
                                            try {
                                                markBroken(tileView);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                        if (viewPager.getCurrentItem() == position) {
                            view.addView(tileView);
                        } else {
                            view.addView(tileView, 0);
                        }
                        preloadNearby(position, scrollingForward);
                        tileView.setPosition(position);
                        imagePreloader.preload(view, viewPager.getCurrentItem());
                        return tileView;
                    }

                    BitmapImageLayout layout = new BitmapImageLayout(context);
                    loadPreviewImage(layout, mediaItem);
                    layout.getImageView().setOnViewTapListener(
                            new ZoomAttacher.OnViewTapListener() {
                                @Override
                                public void onViewTap(View view, float px, float py) {
                                    if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                                        shareLayout.setVisibility(View.GONE);
                                    } else {
                                        togglePanels();
                                    }
                                }
                            });
                    if (viewPager.getCurrentItem() == position) {
                        view.addView(layout);
                    } else {
                        view.addView(layout, 0);
                    }
                    preloadAdjacent(position, layout, scrollingForward);
                    preloadNearby(position, scrollingForward);

                    layout.setPosition(position);
                    imagePreloader.preload(view,
                            viewPager.getCurrentItem());
                    return layout;
                } else {

                    if (ImageUrlUtil.isVideo(mediaItem.path)) {

                        PlayImageView playImageView = new PlayImageView(context);

                        loadPreviewImage(playImageView, mediaItem);
                        playImageView.setVideoImageViewListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                                    shareLayout.setVisibility(View.GONE);
                                } else {
                                    togglePanels();
                                }
                            }
                        });

                        // attachTo adds the view to the container itself. The flag is true only
                        // for the page being shown.
                        playImageView.attachTo(view, mediaItem, viewPager.getCurrentItem() == position ? true : false);
                        preloadAdjacent(position, playImageView, scrollingForward);
                        preloadNearby(position, scrollingForward);

                        playImageView.setPosition(position);

                        // 滚动页面自动播放
                        if (position == viewPager.getCurrentItem()) {
                            playImageView.startPlayback();
                        }

                        imagePreloader.preload(view, viewPager.getCurrentItem());
                        return playImageView;
                    } else {
                        VideoPreviewView mediaLayout = new VideoPreviewView(context);

                        loadPreviewImage(mediaLayout, mediaItem);

                        mediaLayout.setPlayVideoListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Reads the item's uri when tapped and hands it to
                                // BitmapLoader.playVideo.
                                BitmapLoader.playVideo(context, mediaItems.get(position).uri);
                            }
                        });

                        mediaLayout.setVideoImageViewListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                                    shareLayout.setVisibility(View.GONE);
                                } else {
                                    togglePanels();
                                }
                            }
                        });


                        if (viewPager.getCurrentItem() == position) {
                            view.addView(mediaLayout);
                        } else {
                            view.addView(mediaLayout, 0);
                        }

                        preloadAdjacent(position, mediaLayout, scrollingForward);
                        preloadNearby(position, scrollingForward);
                        mediaLayout.setPosition(position);
                        imagePreloader.preload(view, viewPager.getCurrentItem());
                        return mediaLayout;
                    }
                }
            }
        }

        /**
         * Decodes the item through ImageLoader2 in advance. A bitmap result stores its width and
         * height on the item under the lock. Any other result marks it invalid, which later leads
         * to a broken page and the broken toast on share.
         */
        private void loadImageSize(final MediaItem mediaItem) {
            ImageLoader2.preloadImage(activity, mediaItem.path, new ImageLoader2.LoadCallback() {
                @Override
                public void onLoaded(Object bmp) {
                    synchronized (dataLock) {
                        if (bmp != null && bmp instanceof Bitmap) {
                            mediaItem.width = ((Bitmap) bmp).getWidth();
                            mediaItem.height = ((Bitmap) bmp).getHeight();
                        } else {
                            mediaItem.valid = false;
                        }
                    }
                }
            });
        }

        /**
         * Probes sizes only for items that are neither type one nor types two or three. The
         * current item is probed if valid and marked broken if not. Unless position is 0, up to
         * three items ahead or behind are probed, depending on direction.
         */
        private void preloadAdjacent(final int position, final View mediaLayout, final boolean forward) {
            if (position == 0) {
                MediaItem mediaItem = mediaItems.get(position);
                int type = mediaItem.type;
                if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                    if (mediaItem.valid) {
                        loadImageSize(mediaItem);
                    } else {
                        markBroken(mediaLayout);
                    }
                }
            } else {
                MediaItem mediaItem = mediaItems.get(position);
                int type = mediaItem.type;
                if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                    if (mediaItem.valid) {
                        loadImageSize(mediaItem);
                    } else {
                        markBroken(mediaLayout);
                    }
                }

                if (forward) {
                    if (position + 3 < mediaItems.size()) {
                        mediaItem = mediaItems.get(position + 3);
                        type = mediaItem.type;
                        if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                            if (mediaItem.valid) {
                                loadImageSize(mediaItem);
                            }
                        }
                    }

                    if (position + 2 < mediaItems.size()) {
                        mediaItem = mediaItems.get(position + 2);
                        type = mediaItem.type;
                        if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                            if (mediaItem.valid) {
                                loadImageSize(mediaItem);
                            }
                        }
                    }

                    if (position + 1 < mediaItems.size()) {
                        mediaItem = mediaItems.get(position + 1);
                        type = mediaItem.type;
                        if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                            if (mediaItem.valid) {
                                loadImageSize(mediaItem);
                            }
                        }
                    }
                } else {
                    // Backward bounds use "> 0", so index 0 is never probed from here. For
                    // example, position 2 going back probes only index 1.
                    if (position - 3 > 0) {
                        mediaItem = mediaItems.get(position - 3);
                        type = mediaItem.type;
                        if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                            if (mediaItem.valid) {
                                loadImageSize(mediaItem);
                            }
                        }
                    }

                    if (position - 2 > 0) {
                        mediaItem = mediaItems.get(position - 2);
                        type = mediaItem.type;
                        if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                            if (mediaItem.valid) {
                                loadImageSize(mediaItem);
                            }
                        }
                    }

                    if (position - 1 > 0) {
                        mediaItem = mediaItems.get(position - 1);
                        type = mediaItem.type;
                        if (!TypeConstants.isTypeTwoOrThree(type) && !TypeConstants.isTypeOne(type)) {
                            if (mediaItem.valid) {
                                loadImageSize(mediaItem);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Warms the ImageLoader2 cache for valid type two or three items two and three steps away
         * in the scroll direction. For example, position 5 going forward with 9 items preloads 8
         * and 7, and with 7 items preloads nothing.
         */
        private void preloadNearby(int position, boolean forward) {
            MediaItem mediaItem = null;
            int type = 0;
            if (forward) {
                if (position + 3 < mediaItems.size()) {
                    mediaItem = mediaItems.get(position + 3);
                    type = mediaItem.type;
                    if (TypeConstants.isTypeTwoOrThree(type) && mediaItem.valid) {
                        // preload
                        ImageLoader2.preloadImage(activity,
                                mediaItem.path,
                                null);
                    }
                }

                if (position + 2 < mediaItems.size()) {
                    mediaItem = mediaItems.get(position + 2);
                    type = mediaItem.type;
                    if (TypeConstants.isTypeTwoOrThree(type) && mediaItem.valid) {
                        // preload
                        ImageLoader2.preloadImage(activity,
                                mediaItem.path,
                                null);
                    }
                }
            } else {
                if (position - 3 > 0) {
                    mediaItem = mediaItems.get(position - 3);
                    type = mediaItem.type;
                    if (TypeConstants.isTypeTwoOrThree(type) && mediaItem.valid) {
                        // preload
                        ImageLoader2.preloadImage(activity,
                                mediaItem.path,
                                null);
                    }
                }

                if (position - 2 > 0) {
                    mediaItem = mediaItems.get(position - 2);
                    type = mediaItem.type;
                    if (TypeConstants.isTypeTwoOrThree(type) && mediaItem.valid) {
                        // preload
                        ImageLoader2.preloadImage(activity,
                                mediaItem.path,
                                null);
                    }
                }
            }
        }

        /**
         * Adds an image or video broken caption below the display view, shrinks that view to wrap
         * its content, shows the broken icon, clears the main image and applies the error padding.
         * This applies to BitmapImageLayout, VideoPreviewView and TiledBitmapView.
         * VideoPreviewView is also told through onBroken. Other view types are left untouched.
         */
        private void markBroken(View mediaLayout) {
            if (mediaLayout instanceof BitmapImageLayout) {
                BitmapImageLayout layout = (BitmapImageLayout) mediaLayout;
                TextView brokenTip = new TextView(context);
                brokenTip.setText(R.string.image_broken);
                brokenTip.setTextColor(0x7fffffff);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.display_view);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = getResources().getDimensionPixelSize(
                        R.dimen.load_error_margin_top);

                layout.getDisplayLayout().addView(brokenTip, params);
                ImageView displayView = layout.getDisplayView();
                RelativeLayout.LayoutParams paramsNew = (RelativeLayout.LayoutParams) displayView
                        .getLayoutParams();
                paramsNew.width = LayoutParams.WRAP_CONTENT;
                paramsNew.height = LayoutParams.WRAP_CONTENT;
                displayView.setLayoutParams(paramsNew);

                displayView.setBackgroundDrawable(null);

                displayView.setImageResource(R.drawable.load_image_broken);
                ImageView img = layout.getImageView();
                img.setImageResource(R.color.transparent);
                layout.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
            } else if (mediaLayout instanceof VideoPreviewView) {
                VideoPreviewView layout = (VideoPreviewView) mediaLayout;
                TextView brokenTip = new TextView(context);
                brokenTip.setText(R.string.video_broken);
                brokenTip.setTextColor(0x7fffffff);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.display_view);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = getResources().getDimensionPixelSize(
                        R.dimen.load_error_margin_top);

                layout.getDisplayLayout().addView(brokenTip, params);
                ImageView displayView = layout.getDisplayView();
                RelativeLayout.LayoutParams paramsNew = (RelativeLayout.LayoutParams) displayView
                        .getLayoutParams();
                paramsNew.width = LayoutParams.WRAP_CONTENT;
                paramsNew.height = LayoutParams.WRAP_CONTENT;
                displayView.setLayoutParams(paramsNew);

                displayView.setBackgroundDrawable(null);

                displayView.setImageResource(R.drawable.load_image_broken);
                ImageView img = layout.getVideoImageView();
                img.setImageResource(R.color.transparent);
                layout.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);

                layout.onBroken();
            } else if (mediaLayout instanceof TiledBitmapView) {
                TiledBitmapView layout = (TiledBitmapView) mediaLayout;
                TextView brokenTip = new TextView(context);
                brokenTip.setText(R.string.image_broken);
                brokenTip.setTextColor(0x7fffffff);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.display_view);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = getResources().getDimensionPixelSize(
                        R.dimen.load_error_margin_top);

                layout.getDisplayLayout().addView(brokenTip, params);
                ImageView displayView = layout.getDisplayView();
                RelativeLayout.LayoutParams paramsNew = (RelativeLayout.LayoutParams) displayView
                        .getLayoutParams();
                paramsNew.width = LayoutParams.WRAP_CONTENT;
                paramsNew.height = LayoutParams.WRAP_CONTENT;
                displayView.setLayoutParams(paramsNew);

                displayView.setBackgroundDrawable(null);

                displayView.setImageResource(R.drawable.load_image_broken);
                layout.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
            }
        }

        /**
         * Loads the item into the item's display view. If loading fails and nothing is shown yet,
         * the view is resized to BitmapLoader's scaled size for the screen, centred, and given the
         * default image over the image background colour.
         */
        private void loadPreviewImage(BitmapItem item, final MediaItem mediaItem) {
            final ImageView imageView = item.getDisplayView();

            ImageLoader2.displayImage(activity, mediaItem.path, -1, imageView, new ImageLoader2.LoadCallback() {
                @Override
                public void onLoaded(Object bmp) {
                    if (bmp == null) {
                        if (imageView.getDrawable() == null) {
                            int[] scaledSize = BitmapLoader.getScaledSize(mediaItem, PicturePreviewActivity.SCREEN_WIDTH, PicturePreviewActivity.SCREEN_HEIGHT);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            params.height = scaledSize[1];
                            params.width = scaledSize[0];
                            imageView.setLayoutParams(params);
                            imageView.setBackgroundResource(R.color.image_background);
                            imageView.setImageResource(R.drawable.image_default);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the helper's monitor so that checking isActive and registering the listener happen as
     * one step with respect to other code locking the same instance. An idle helper loads at once.
     * A busy one gets a listener that loads on the UI thread when it releases, unless the activity
     * is finishing, and a spinner is shown until that load's result dismisses it.
     */
    public void loadMedia(final int position, final boolean useCustomPause) {
        synchronized (MediaBroadcastHelper.getInstance()) {
            if (!MediaBroadcastHelper.getInstance().isActive()) {
                createLoadTask(position, useCustomPause).execute();
            } else {
                MediaBroadcastHelper.OnReleaseListener listener = new MediaBroadcastHelper.OnReleaseListener() {
                    @Override
                    public void onRelease() {
                        if (!activity.isFinishing()) {
                            // The task is created and executed through runOnUiThread, so its
                            // onPostExecute and view updates follow from the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createLoadTask(position, useCustomPause)
                                            .execute();
                                }
                            });
                        }
                    }
                };

                MediaBroadcastHelper.getInstance().setListener(listener);

                showGalleryLoadingDialog();
            }
        }
    }

    /**
     * Inflates the empty-state stub on first use. If the stub is already gone, the view is found
     * by its layout id. Its button opens MainActivity with the same flags as the camera button.
     */
    private View getEmptyGalleryView() {

        if (emptyGalleryView == null) {
            ViewStub emptyViewStub = (ViewStub) findViewById(R.id.empty_gallery_viewstub_id);
            if (emptyViewStub != null) {
                emptyGalleryView = emptyViewStub.inflate();
            } else {
                emptyGalleryView = findViewById(R.id.empty_gallery_layout_id);
            }

            if (emptyGalleryView != null) {
                TextView emptyTitle = (TextView) emptyGalleryView.findViewById(R.id.empty_title);
                TextView emptyContent = (TextView) emptyGalleryView.findViewById(R.id.empty_content);
                View galleryButton = emptyGalleryView.findViewById(R.id.empty_bt);
                emptyTitle.setText(R.string.gallery_empty_title);
                emptyContent.setText(R.string.gallery_empty_content);
                galleryButton.setVisibility(View.VISIBLE);
                galleryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                    }
                });
            }

        }
        return emptyGalleryView;
    }

    /**
     * Showing dims the share, edit and delete buttons to 0.6 alpha, disables them, clears the
     * title and displays the empty view, creating it if needed. Hiding acts only if the empty view
     * exists, because the buttons are dimmed only on the path that creates it.
     */
    private void setEmptyGalleryViewVisibility(boolean visibility) {
        if (visibility) {

            if (isCompact) {
                shareButton.setAlpha(0.6f);
                shareButton.setEnabled(false);
                editButton.setAlpha(0.6f);
                editButton.setEnabled(false);
                deleteButton.setAlpha(0.6f);
                deleteButton.setEnabled(false);

            } else {
                shareButton.setAlpha(0.6f);
                shareButton.setEnabled(false);
                editButton.setAlpha(0.6f);
                editButton.setEnabled(false);
                deleteButton.setAlpha(0.6f);
                deleteButton.setEnabled(false);
            }

            titleView.setText(null);
            getEmptyGalleryView().setVisibility(View.VISIBLE);
        } else if (emptyGalleryView != null) {
            if (isCompact) {

                shareButton.setAlpha(1f);
                shareButton.setEnabled(true);
                editButton.setAlpha(1f);
                editButton.setEnabled(true);
                deleteButton.setAlpha(1f);
                deleteButton.setEnabled(true);

            } else {

                shareButton.setAlpha(1f);
                shareButton.setEnabled(true);
                editButton.setAlpha(1f);
                editButton.setEnabled(true);
                deleteButton.setAlpha(1f);
                deleteButton.setEnabled(true);
            }

            emptyGalleryView.setVisibility(View.GONE);
        }
    }

    /**
     * The camera icon is set only while that button is visible. The GIF icon and the pager
     * background are set unconditionally.
     */
    public void refreshIcons() {
        if (photoButton.getVisibility() == View.VISIBLE) {
            photoButton.setImageResource(R.drawable.preview_iocn_cam);
        }
        gifButton.setImageResource(R.drawable.preview_iocn_changegif);
        viewPager.setBackgroundResource(R.drawable.preview_main_bg);
    }

    public boolean canUseGallery() {
        return false;
    }

    public void onEmptyHookTwo() {
    }

    private void pay() {

    }

    /**
     * Reuses one horizontal dialog and dismisses it before reconfiguring, so a second call
     * restarts it. The format "%1d/%2d" shows counts such as "3/10", and null hides them. The
     * progress is reset to 0 after show().
     */
    private void showProgress(String title, int max, boolean cancelable,
                              boolean isFileNumVisible) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        dismissProgress();

        progressDialog
                .setProgressNumberFormat(isFileNumVisible ? "%1d/%2d" : null);
        progressDialog.setCancelable(cancelable);
        progressDialog.setTitle(title);
        progressDialog.setMax(max);
        progressDialog.show();
        VdsAgent.showDialog((Dialog) progressDialog);
        progressDialog.setProgress(0);
    }

    /**
     * Any Throwable from dismissing, for example when the window is already gone, is swallowed.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Same reuse and reset pattern as showProgress, but on its own dialog instance, so the two
     * progress dialogs can be shown independently.
     */
    private void showLoadingProgress(String title, int max, boolean cancelable,
                                     boolean isFileNumVisible) {

        if (loadingProgressDialog == null) {
            loadingProgressDialog = new ProgressDialog(activity,
                    ProgressDialog.THEME_HOLO_LIGHT);
            loadingProgressDialog.setCanceledOnTouchOutside(false);
            loadingProgressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        dismissLoadingProgress();

        loadingProgressDialog
                .setProgressNumberFormat(isFileNumVisible ? "%1d/%2d" : null);
        loadingProgressDialog.setCancelable(cancelable);
        loadingProgressDialog.setTitle(title);
        loadingProgressDialog.setMax(max);
        loadingProgressDialog.show();
        VdsAgent.showDialog((Dialog) loadingProgressDialog);
        loadingProgressDialog.setProgress(0);
    }

    /**
     * Skips dismissing when the activity is finishing, and logs any Throwable under logTag instead
     * of throwing.
     */
    private void dismissLoadingProgress() {

        try {
            if (loadingProgressDialog != null
                    && loadingProgressDialog.isShowing()
                    && !activity.isFinishing()) {
                loadingProgressDialog.dismiss();
            }
        } catch (Throwable t) {
            Log.e(logTag, "", t);
        }
    }

    /**
     * Reports GBP or EUR when the locale's currency is one of them, and USD for any other
     * currency. Currency.getInstance throws IllegalArgumentException for a locale whose country
     * has no supported currency, such as a language-only locale.
     */
    private String currencyFor(Locale locale) {
        if (Currency.getInstance(locale).getCurrencyCode().equals("GBP"))
            return "GBP";
        else if (Currency.getInstance(locale).getCurrencyCode().equals("EUR"))
            return "EUR";
        else
            return "USD";
    }
}
