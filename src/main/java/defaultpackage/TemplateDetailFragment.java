/*
 * Shows a store template's details (name, preview image or looping GIF, author link, story) and
 * drives its download button through three states: apply icon, download icon and a progress ring.
 * newInstance packs the bean and entrance into arguments, onCreate reads them back, and setupViews
 * runs bindViews and then setupStatusBar only when a bean exists. setupStatusBar registers a
 * StickerCallback with DownloadManager2, whose progress and finish callbacks are posted back to
 * clearResourceFlag and showDownloadFailed. Taps either open the template, when its package is in
 * the MagazineManager database, or start a download; EventBus FilterEvents for the same package
 * reset the button.
 */
package defaultpackage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.ixrotec.scanning.template.widget.ChangeableRectButton;
import com.ixrotec.scanning.template.widget.CircleFillProgressView;

import java.lang.ref.WeakReference;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.drawable.SketchGifDrawable;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.util.SketchUtils;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateDetailFragment extends BaseNetFragment
        implements View.OnClickListener {
    public static final String EXTRA_BEAN = "EXTRA_STORE_ONLINE_BEAN";

    private StoreOnlineBean bean;
    private DownloadListener packageListener;
    private RelativeLayout downloadLayout;
    private ImageView downloadIcon;
    private CircleFillProgressView progressView;

    public static TemplateDetailFragment newInstance(StoreOnlineBean bean, String entrance) {
        TemplateDetailFragment fragment = new TemplateDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_BEAN, bean);
        // The literal key must match the one read in onCreate, or entrance stays null in the
        // analytics log.
        bundle.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, bean stays null and initContent skips both binding and the status
        // setup.
        if (arguments != null) {
            bean = (StoreOnlineBean) arguments.getSerializable(EXTRA_BEAN);
            entrance = arguments.getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
        }
    }

    /**
     * Needs bindViews to have run, since it touches downloadLayout, progressView and
     * watchAdButton; an empty package name registers no listener and leaves the views as the
     * layout defines them.
     */
    private void setupStatusBar() {
        String pkgName = bean.getPkgName();
        if (!TextUtils.isEmpty(pkgName)) {
            // The listener is registered before the state check, so progress for a download
            // already running still reaches this fragment.
            packageListener = new StickerCallback(pkgName, this);
            DownloadManager2.getInstance().addListener(packageListener);

            if (isUnlocked(pkgName)) {
                triggerLazyLoad();
            } else if (isDownloading()) {
                downloadLayout.setVisibility(View.GONE);
                int progress = DownloadManager2.getInstance().getProgress(pkgName);
                // A just-queued download reporting 0 is shown as 1, so the ring is visibly started
                // rather than empty.
                progress = progress == 0 ? 1 : progress;

                progressView.setProgress(progress);
                progressView.setVisibility(View.VISIBLE);

                watchAdButton.setVisibility(View.GONE);
            } else {
                showDownloadState();
            }
        }
    }

    /**
     * Apply state: the icon becomes the apply drawable and the ring is hidden; refreshSticker also
     * lands here for type 1 events.
     */
    private void triggerLazyLoad() {
        downloadIcon.setImageResource(R.drawable.store_icon_apply);
        downloadLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        watchAdButton.setVisibility(View.GONE);
    }


    private void showDownloadState() {
        downloadIcon.setImageResource(R.drawable.store_icon_download);
        downloadLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
    }

    private static boolean needsPermission(Activity context, StoreOnlineBean bean) {
        return false;
    }


    /**
     * Reads bean without a null check, so it relies on initContent's guard; it must run before
     * setupStatusBar.
     */
    public void bindViews(View view) {
        downloadLayout = (RelativeLayout) view.findViewById(R.id.iv_category_download);
        downloadLayout.setOnClickListener(this);
        progressView = (CircleFillProgressView) view.findViewById(R.id.progress_view);
        downloadIcon = (ImageView) view.findViewById(R.id.iv_download);
        contentLayout = view.findViewById(R.id.content_layout);


        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        watchAdButton = (ChangeableRectButton) view.findViewById(R.id.btn_watch_ad);
        previewImage = (SketchImageView) view.findViewById(R.id.sticker_details_pager);
        adLayout = (ViewGroup) view.findViewById(R.id.ad_layout);

        View imagesRootView = view.findViewById(R.id.preview_container);

        LinearLayout.LayoutParams linearlayout = (LinearLayout.LayoutParams) imagesRootView.getLayoutParams();
        int maxHeight = DensityUtil.getScreenHeight() - DensityUtil.dp2px(200f);
        // Height follows a 360:434 ratio capped at the screen height minus 200dp; with
        // defaultWidth 1080 that is 1302px, kept unless the cap is lower.
        linearlayout.height = Math.min(BitmapLoader.defaultWidth * 434 / 360, maxHeight);
        linearlayout.width = BitmapLoader.defaultWidth;
        imagesRootView.setLayoutParams(linearlayout);
        stickerName = (TextView) view.findViewById(R.id.sticker_name);
        stickerName.setText(bean.getName());
        watchAdButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(bean.getPreview())){
            // The preview may hold several URLs joined by '#'; only the first is shown.
            String[] arr = bean.getPreview().split("#");
            if (arr.length > 0){
                // The query string is stripped only for the extension test; the full first URL is
                // still what gets loaded.
                String realImage = StoreOnlineBean.removeQueryString(arr[0]);
                if (!TextUtils.isEmpty(realImage) && realImage.endsWith(".gif")){
                    float gifMarginDp = 32f;
                    int gifMarginPx = DensityUtil.dp2px(AppContextHolder.getContext(), gifMarginDp);
                    RelativeLayout.LayoutParams gifParams = (RelativeLayout.LayoutParams)previewImage.getLayoutParams();
                    // GIFs get a square box inset 32dp per side: at 3x density, 1080 - 2 * 96 =
                    // 888px each way.
                    gifParams.width = linearlayout.width - gifMarginPx * 2;
                    gifParams.height = gifParams.width;
                    previewImage.getOptions().setDecodeGifImage(true);
                    imagesRootView.setBackgroundResource(com.ixrotec.base.R.drawable.default_image);
                    previewImage.displayImage(arr[0]);
                    previewImage.setDisplayListener(new DisplayListener() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs displayInfo) {
                            // Once the GIF arrives, the placeholder background is swapped for the
                            // GIF backdrop colour and the loop count is raised to 65535.
                            View imagesRootView = view.findViewById(R.id.preview_container);
                            imagesRootView.setBackgroundColor(getResources().getColor(R.color.template_gif_preview_bg));
                            Drawable drawable1 = SketchUtils.getLastDrawable(previewImage.getDrawable());
                            if (drawable1 != null && drawable1 instanceof SketchGifDrawable) {
                                ((SketchGifDrawable)drawable1).setLoopCount(65535);
                            }
                        }

                        @Override
                        public void onCanceled(@NonNull CancelCause cancelCause) {

                        }

                        @Override
                        public void onError(@NonNull ErrorCause errorCause) {

                        }
                    });
                }else {
                    // The options and listener on previewImage persist, so the still-image path
                    // turns GIF decoding off and drops any earlier listener.
                    previewImage.getOptions().setDecodeGifImage(false);
                    previewImage.setDisplayListener(null);
                    imagesRootView.setBackgroundResource(com.ixrotec.base.R.drawable.default_image);
                    ImageLoader2.load(arr[0], 0, previewImage);

                }
            }
        }
        authorView = (TextView) view.findViewById(R.id.author);
        storyView = (TextView) view.findViewById(R.id.story);

        authorView.setText(bean.getAuthor());
        authorView.setOnClickListener(this);
        TextPaint paint = authorView.getPaint();
        // The underline marks the author name as a link; a tap opens getAuthorUrl through
        // urlOpener.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);

        storyView.setText(bean.getStory());

        urlOpener = new SocialLinkOpener(getContext());
    }

    private void applyDownloadResult(boolean downloadSuccess) {
        showDownloadSuccess(downloadSuccess);
    }

    /**
     * Resets the ring to 0 and hides it, then shows the button with the apply icon for true or the
     * download icon for false.
     */
    private void showDownloadSuccess(boolean downloadSuccess) {
        ToastUtils.showToast(R.string.download_success);
        progressView.setProgress(0);
        progressView.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
        watchAdButton.setEnabled(true);
        downloadLayout.setVisibility(View.VISIBLE);
        if (downloadSuccess){
            downloadIcon.setImageResource(R.drawable.store_icon_apply);
        }else {
            downloadIcon.setImageResource(R.drawable.store_icon_download);
        }
    }

    /**
     * Bridges DownloadManager2 events to the fragment through a weak reference, so a registered
     * listener alone does not keep the fragment alive. getUrl returns the package name, which is
     * also the key each callback compares against.
     */
    public static class StickerCallback implements DownloadListener {
        private String packageName;
        private WeakReference<TemplateDetailFragment> activityRef;
        private String callerName;

        public StickerCallback(String pkgName, TemplateDetailFragment activity) {
            packageName = pkgName;
            activityRef = new WeakReference<>(activity);
            callerName = activity.getClass().getCanonicalName();
        }

        @Override
        public String getUrl() {
            return packageName;
        }

        @Override
        public void onProgress(String url, final int progress) {
            // Events for any other package are ignored.
            if (!TextUtils.isEmpty(url) && packageName.equals(url)) {
                if (activityRef != null && activityRef.get() != null) {
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            activityRef.get().clearResourceFlag(progress);
                        }
                    });
                }
            }
        }

        @Override
        public void onFinished(String url) {
            // A matching finish event is routed to showDownloadFailed.
            if (!TextUtils.isEmpty(url) && packageName.equals(url)) {
                if (activityRef != null && activityRef.get() != null) {
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            activityRef.get().showDownloadFailed();
                        }
                    });
                }
            }
        }

        @Override
        public String getLocalPath() {
            return callerName;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void createPresenters(List<BasePresenter> presenters) {

    }

    @Override
    public void handleError(Throwable error) {

    }

    @Override
    public void checkNetwork() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_details;
    }

    @Override
    protected void setupViews(View view) {
        initContent(view);
    }

    /**
     * Binding and status setup run only with a bean, since both read it.
     */
    private void initContent(View view) {
        if (bean != null) {
            bindViews(view);
            setupStatusBar();
        }
    }

    private SocialLinkOpener urlOpener;
    private SketchImageView previewImage;
    private TextView authorView;
    private TextView storyView;
    private ScrollView scrollView;
    private ChangeableRectButton watchAdButton;
    private ViewGroup adLayout;
    private String entrance;
    private View contentLayout;
    private ValueAnimator animator;
    private TextView stickerName;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Besides starting or applying, each download tap logs whether this button was shown for
        // the first time and the entrance it came from.
        if (id == R.id.iv_category_download) {
            onDownloadClicked();
            LogHelper.log("TemplateDetailsDownloadUse", "ifFirst"
                    , ((BaseActivity) getActivity()).isShownOnce(R.id.iv_category_download) ? "firstin" : "UnFirstin"
                    , "pageEntrance", entrance);
        } else if (id == R.id.author) {
            urlOpener.open(bean.getAuthorUrl());
        }
    }


    /**
     * Taps while a download is in progress do nothing; an empty package name ignores the tap
     * entirely.
     */
    private void onDownloadClicked() {
        if (!TextUtils.isEmpty(bean.getPkgName())) {
            if (isUnlocked(bean.getPkgName())) {
                openTemplate(bean);
            } else {
                if (!isDownloading()) {
                    startDownload(false);
                }
            }
        }
    }

    /**
     * Stops with a toast when offline and ignores repeat calls while downloading. A normal tap
     * swaps the button for the ring; the ad path leaves the button as it is and seeds the ring at
     * 1.
     */
    private void startDownload(boolean fromAd) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.net_connect_error);
            return;
        }
        if (isDownloading()) {
            return;
        }

        DownloadManager2.getInstance().startBeanDownload(bean, 5);
        if (!fromAd) {
            downloadLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            if (progressView != null) {
                progressView.setProgress(1);
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isDownloading() {
        // Only statuses 2 and 3 count as downloading; every other status reads as not downloading.
        int status = DownloadManager2.getInstance().getStatus(bean.getPkgName());
        boolean isDownloading = false;
        switch (status) {
            case 2:
            case 3:
                isDownloading = true;
                break;
        }
        return isDownloading;
    }

    private boolean isUnlocked(String pkgName) {
        boolean unlocked = false;
        // Unlocked means the package is in MagazineManager's database; an empty name is false
        // without a lookup.
        if (!TextUtils.isEmpty(pkgName))
            unlocked = MagazineManager.getInstance().isInDatabase(pkgName);
        return unlocked;
    }

    private void openTemplate(final StoreOnlineBean bean) {
        // With no tracked class, the gallery is opened fresh, and Integer.valueOf throws if
        // getParam is not numeric. Otherwise a FilterEvent of type 2 is posted and the tracked
        // activity is brought forward with CLEAR_TOP, which finishes activities above it in the
        // task.
        Class clzss = ActivityTracker.getInstance().getTopActivityClass(5);
        if (clzss == null) {
            GalleryActivity.start(getActivity(), bean.getPkgName(), Integer.valueOf(bean.getParam())
                    , "home");
        } else {
            EventBus.getDefault().post(new FilterEvent(2, bean.getPkgName()));
            Intent intent = new Intent(getActivity(), clzss);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Dismissing the completion dialog opens the template when a bean is set; the state variant
     * does nothing.
     */
    DownloadCompletedDialog.DownloadDialogCallback callback = new DownloadCompletedDialog.DownloadDialogCallback() {
        @Override
        public void onDismissed() {
            if (bean != null) openTemplate(bean);
        }

        @Override
        public void onDismissedWithState(boolean isApply, boolean isCloseGallery) {
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void clearResourceFlag(final int progress) {
        progressView.setProgress(progress);
        // Only an exact 100 triggers the switch to the apply icon, and that switch is posted
        // rather than applied inline.
        if (progress == 100) {
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    applyDownloadResult(true);
                }
            });
        }
    }

    // Shows the failure toast and restores the download button after a short delay.
    private void showDownloadFailed() {
        // Runs 1000ms later; alpha and scale are reset to 1 so any earlier animation of the button
        // is undone.
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppContextHolder.getContext(), R.string.filter_download_failed, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                downloadLayout.setAlpha(1.0f);
                downloadLayout.setScaleX(1.0f);
                downloadLayout.setScaleY(1.0f);
                downloadIcon.setImageResource(R.drawable.store_icon_download);
                progressView.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
            }
        }, 1000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(StorePosition beanPos) {
        beanPos.getBean();
    }

    private void showPermissionDialog(StoreOnlineBean bean) {
        // The dialog only appears for this fragment's own package and while canShowDialog is true.
        if (bean == null || this.bean == null || !bean.getPkgName().equals(this.bean.getPkgName())) {
            return;
        }
        if (!canShowDialog) {
            return;
        }
        DownloadCompletedDialog.showDownloadDialog(getActivity(), bean, callback);
    }

    private boolean canShowDialog = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(FilterEvent event) {
        // Events for other packages are ignored. Type 3 restores the download icon, type 1 shows
        // the apply icon only if the package is now unlocked, and any other type, including the 2
        // posted by openTemplate, changes nothing.
        if (bean == null || !bean.getPkgName().equals(event.data)) {
            return;
        }
        if (event.type == 3) {
            showDownloadState();
        } else if (event.type == 1) {
            if (isUnlocked(bean.getPkgName())) {
                triggerLazyLoad();
            }
        }
    }
}
