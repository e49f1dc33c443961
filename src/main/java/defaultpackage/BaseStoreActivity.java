/*
 * Base for store screens that starts item downloads, shows the download dialog for them, and
 * forwards store list and plugin events to abstract hooks. initStatusBar registers pluginListener
 * with FilterStoreBroadcasts and onDestroy unregisters it, so the two must stay paired.
 * startDownload checks the network, skips packages already downloading, starts the download
 * through DownloadManager2 and then opens DownloadCompletedDialog only for states listed by
 * getSupportedTypes. storeItemListener and refreshListener are handed out to list code, and they
 * route each callback to the matching abstract method after dropping null beans.
 */
package defaultpackage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseStoreActivity extends BaseActivity {

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        // The listener is active only after initStatusBar has run, and onDestroy removes it; a
        // subclass overriding initStatusBar without calling super never receives plugin
        // broadcasts.
        FilterStoreBroadcasts.register(this,pluginListener);
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Does nothing by default; pluginListener calls it on the UI thread for packages with the
     * plugin prefix.
     */
    public void onPluginInstalled(String pkgName) {

    }

    /**
     * Does nothing by default; pluginListener calls it on the UI thread when a plugin package's
     * zip is deleted.
     */
    public void onPluginUninstalled(String pkgName) {

    }

    /**
     * Returns with a toast when offline, and silently when this package is already downloading, so
     * repeated taps start at most one download here. The dialog is requested only after the
     * download starts, and whether it appears depends on showDownloadDialog's checks.
     */
    protected void startDownload(StoreOnlineBean dataBean, final int state) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.net_connect_error);
            return;
        }

        if (DownloadManager2.getInstance().isDownloading(dataBean.getPkgName())) {
            return;
        }

        DownloadManager2.getInstance().startBeanDownload(dataBean, state);

        showDownloadDialog(dataBean, state);
    }

    private void showDownloadDialog(StoreOnlineBean storeOnlineBean, int state) {

        // A fragment already under the dialog tag means one is on screen, so a second is not
        // stacked.
        if (getFragmentManager().findFragmentByTag(DownloadCompletedDialog.DOWNLOAD_DIALOG_TAG) != null) {
            return;
        }

        boolean found=false;

        // Only states the subclass lists get a dialog; e.g. with types {1, 4}, state 2 still
        // downloads but shows nothing.
        int[] types = getSupportedTypes();

        for(int type:types){
            if(state==type){
                found=true;
                break;
            }
        }

        if(!found){
            return;
        }

        // Both callbacks are empty, so the apply and dismiss results have no effect on this
        // screen.
        DownloadCompletedDialog.showDownloadDialog(this,
                storeOnlineBean, new DownloadCompletedDialog.DownloadDialogCallback() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onDismissedWithState(boolean applyClicked, boolean closeClicked) {


                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FilterStoreBroadcasts.unregister(this,pluginListener);
    }

    protected abstract int[] getSupportedTypes();

    protected void onDownloadStateChanged(StoreOnlineBean bean, int state) {
    }

    /**
     * Each callback is posted through runOnUiThread, so the hooks can touch views whatever thread
     * the broadcast arrives on; empty names and packages outside the plugin prefix are ignored.
     */
    private FilterStoreBroadcasts.FilterStoreListener pluginListener = new FilterStoreBroadcasts.FilterStoreListener() {
        @Override
        public void onDownloadFinished(final String pkgName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(pkgName)
                            && pkgName.startsWith("com.photolab.camera.imagefilter.plugins")) {
                        onPluginInstalled(pkgName);
                    }
                }
            });
        }

        @Override
        public void onZipDeleted(final String pkgName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(pkgName)
                            && pkgName.startsWith("com.photolab.camera.imagefilter.plugins")) {
                        onPluginUninstalled(pkgName);
                    }
                }
            });
        }
    };

    /**
     * Drops null beans and forwards the rest to the abstract store hooks; onShareResult passes on
     * only the bundle id and name, and onTabSelected is ignored.
     */
    protected StoreItemListener storeItemListener = new StoreItemListener() {

        @Override
        public void onItemVisibilityChanged(StoreOnlineBean bean, ImageView imageView, View downloadView, int position) {
            if (bean == null) {
                return;
            }

            onStoreItemBind(bean, imageView, downloadView);
        }

        @Override
        public void onItemStateChanged(StoreOnlineBean bean, ImageView canShade, int filterType, boolean visible) {

            if (bean == null)
                return;

            onStoreItemVisible(bean, canShade, visible);
        }


        @Override
        public void onItemClick(StoreOnlineBean bean, int filterType) {

            if (bean == null) {
                return;
            }

            onStoreItemClick(bean);

        }

        @Override
        public void onShareResult(String bundleId, String bundleName, String adv, int filterType) {
            onModuleAction(bundleId,bundleName);

        }

        @Override
        public void onTabSelected(int position) {

        }

        @Override
        public void onItemAction(StoreOnlineBean bean, String action, int type) {
            onStoreEvent(bean,action,type);
        }
    };

    /**
     * Lets list or loader code ask the screen to reload: onFinished maps straight to
     * onRefreshRequested.
     */
    protected Callback refreshListener = new Callback() {
        @Override
        public void onFinished() {
            onRefreshRequested();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyEvent(PlaceholderHolder event) {
    }

    public abstract void onRefreshRequested();

    public static final String MAIN_BTN_ENTRANCE_EXTRA="EXTRA_MAIN_BTN_ENTRANCE";

    public abstract void onStoreItemClick(StoreOnlineBean bean);

    public abstract void onStoreItemBind(StoreOnlineBean bean, ImageView imageView, View downloadView);

    public abstract void onStoreItemVisible(StoreOnlineBean bean, ImageView imageView, boolean visible);

    public abstract void onStoreEvent(StoreOnlineBean bean, String action, int type);

    public abstract void onModuleAction(String id,String name);
}
