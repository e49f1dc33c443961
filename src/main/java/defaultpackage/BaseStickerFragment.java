/*
 * Base class of hook methods for a sticker list screen: every callback here does nothing or
 * returns false, 0 or null, so subclasses override only the ones they need. Its own state is the
 * loading flag, set by startLoading and cleared by stopLoading, plus the public enabled and dirty
 * flags, all starting false.
 */
package defaultpackage;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.template.view.gallery.ListGridAdapter;

public class BaseStickerFragment extends BaseTemplateActivity {

    protected PageChangeListener pageView;
    protected SelectModeListener presenter;
    protected boolean loading;

    /**
     * Writes the public enabled field directly; nothing in this class reads it, so any effect lies
     * in the code that checks it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onTabClicked(View tabView) {
    }

    public void onFooterClicked(View v) {
    }

    public void onHeaderClicked(View header) {
    }

    public void onCardClicked(View card) {
    }

    public boolean onCardLongClicked(View targetView) {
        return false;
    }

    public int getSpanCount() {
        return 0;
    }

    /**
     * Returns null here, so a subclass must supply an adapter before any caller can use one.
     */
    public ListGridAdapter createAdapter() {
        return null;
    }

    public void startLoading() {
        this.loading = true;
    }

    public void stopLoading() {
        this.loading = false;

    }

    public boolean isLoading() {
        return loading;
    }

    public void onItemChanged(MediaItem2 item, int position) {

    }

    public void onLoadMore() {

    }

    public void onRefreshEnd() {

    }

    public void onReload() {

    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleTouch(MotionEvent ev) {
        return false;
    }

    /**
     * Only reports the intent to VdsAgent; this class does not call setIntent or otherwise keep
     * it.
     */
    @Instrumented
    public void handleNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean enabled = false;
    public boolean dirty = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
