/*
 * A list item showing a magazine template's icon, selection state and download progress.
 * bindMagazine is expected to run before the view is attached, because attaching first checks
 * whether the magazine's package is installed. If it is not, the view registers a fresh listener
 * with DownloadManager2, and it seeds its progress from a cached resource file or from the
 * manager's status and progress. Detaching unregisters the listener. The nested listener holds the
 * view only weakly and posts progress and failure callbacks onto the UI thread, where they pass
 * through updateProgress.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.widget.CircleTextProgressbar;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

public class TemplateItemView extends RelativeLayout {

    public CircleTextProgressbar progressView;
    public RoundSketchImageView iconImage;
    public View selectBg;
    public ImageView downloadIcon;
    public MagazineBean magazine;
    private DownloadListener downloadListener;

    public TemplateItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.templatelist_item, this, true);
        iconImage = (RoundSketchImageView) findViewById(R.id.iv_icon);
        selectBg = findViewById(R.id.select_bg);
        progressView = (CircleTextProgressbar) this.findViewById(R.id.progress_view);
        downloadIcon = (ImageView) this.findViewById(R.id.iv_download_icon);
        // Renders the item into a hardware layer, only when hardware acceleration is active.
        if(isHardwareAccelerated())
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void bindMagazine(MagazineBean bean, boolean isCurrent) {
        this.magazine = bean;
        // The cast requires the view to have been created with an Activity context.
        ImageLoader2.displayImage((Activity) getContext(), bean.getIcon(), com.ixrotec.base.R.drawable.default_image, iconImage);
        if (isCurrent) {
            selectBg.setVisibility(VISIBLE);
        } else {
            selectBg.setVisibility(INVISIBLE);
        }
    }

    public void updateProgress(int progress) {
        // A zero report is shown as 1, so the ring displays a small start instead of being empty.
        if(progress == 0)
            progress = 1;
        // Negative values mean no active download: the ring is emptied and the download icon is
        // offered again.
        if (progress < 0){
            progressView.setProgress(0);
            downloadIcon.setVisibility(VISIBLE);
        } else if (progress >= 0 && progress < 100) {
            progressView.setProgress(progress);
            downloadIcon.setVisibility(GONE);
        } else if (progress >= 100) {
            progressView.setVisibility(GONE);
            downloadIcon.setVisibility(GONE);
            // The event is posted only when the magazine query returns exactly one entry.
            if(MagazineManager.getInstance().queryMagazines(false).size() == 1)
                EventBus.getDefault().post(new ValueHolder2 (magazine.getPackageName()));
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!StoreManager.isPkgInstalled(magazine.getPackageName())) {
            progressView.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.VISIBLE);
            if (magazine != null) {
                String packname = magazine.getPackageName();
                // Any earlier listener is removed before a new one is added, so the manager never
                // holds two listeners for this item.
                if (downloadListener == null) {
                    downloadListener = createDownloadListener();
                } else {
                    DownloadManager2.getInstance().removeListener(downloadListener);
                    downloadListener = createDownloadListener();
                }
                DownloadManager2.getInstance().addListener(downloadListener);

                // An existing cached resource file counts as fully downloaded.
                if (! TextUtils.isEmpty(getCachedPath( magazine)))
                    updateProgress(100);
                else {
                    // A status of 1 is shown as the negative state; any other status shows the
                    // manager's recorded progress for the package.
                    if (DownloadManager2.getInstance().getStatus(packname) == 1)
                        updateProgress(-1);
                    else
                        updateProgress(DownloadManager2.getInstance().getProgress(packname));
                }
            }
        } else {
            progressView.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops the manager from delivering callbacks for an item that has left
        // the window.
        DownloadManager2.getInstance().removeListener(downloadListener);
    }


    private DownloadListener createDownloadListener() {
        return new PackageDownloadListener(magazine.getPackageName(), this);
    }

    /**
     * 判断缓存中是否已经存在一份资源文件，如果存在，使用该缓存
     */
    public static String getCachedPath(MagazineBean bean) {
        // The path is returned only when the file exists, otherwise an empty string, which callers
        // test with TextUtils.isEmpty.
        String storage = MagazineManager.getInstance().getResourcePath(bean.getPackageName());

        File file = new File(storage);
        if (file.exists()) {
            return storage;
        }
        return "";
    }


    /**
     * Being static with a weak view reference, the listener kept by the manager does not keep a
     * detached item alive.
     */
    static class PackageDownloadListener implements DownloadListener {
        private String packageName;
        private WeakReference<TemplateItemView> viewRef;

        public PackageDownloadListener(final String packname, final TemplateItemView view) {
            this.packageName = packname;
            viewRef = new WeakReference<>(view);
        }

        @Override
        public String getUrl() {
            // The package name serves as the key that callbacks are matched against.
            return packageName;
        }

        @Override
        public void onProgress(String url, final int progress) {
            // Callbacks for other packages, or arriving after the view was collected, are ignored.
            if (!TextUtils.isEmpty(url) && packageName.equals(url) && viewRef != null && viewRef.get() != null)
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         viewRef.get().updateProgress(progress);
                        // The success toast appears only for a report of exactly 100, not for
                        // higher values.
                        if(progress == 100) {
                            ToastUtils.show(R.string.download_success);
                        }
                    }
                });
        }

        @Override
        public void onFinished(String url) {
            // A finished callback is handled as a failure: a failure toast is shown and the item
            // returns to the download state.
            if (!TextUtils.isEmpty(url) && packageName.equals(url) && viewRef != null && viewRef.get() != null)
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(viewRef.get().getContext(), viewRef.get().getContext().getResources().getString
                                (R.string.filter_download_failed), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        viewRef.get().updateProgress(-1);
                    }
                });
        }

        @Override
        public String getLocalPath() {
            return "";
        }
    }

}
