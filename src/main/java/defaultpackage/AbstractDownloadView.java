/*
 * Declares the hooks a download screen must supply: reporting its state and reacting to state,
 * plugin install, loading, progress and visibility changes.
 */
package defaultpackage;

public abstract class AbstractDownloadView extends BaseActivity implements CodeHandler {

    protected abstract int getState();

    protected abstract void onStateChanged();

    protected abstract void onPluginInstalled(String pkgName);
    protected abstract void onLoadingChanged(boolean show);
    protected abstract void onProgressUpdated(int progress,int state);

    protected abstract void onVisibilityChanged(boolean show,int state);

}
