/*
 * Footer model for a load-more row. It holds a status and, in convert, shows one of the loading,
 * failed and end views in the row, or none of them for the default status. Subclasses supply the
 * layout and the three view ids; an end-view id of 0 means the layout has no end view.
 */
package defaultpackage;

import com.chad.library.adapter.base.BaseViewHolder;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

public abstract class BaseLoadMoreView {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_DEFAULT = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;
    //当前状态
    private int loadMoreStatus = STATUS_LOADING;
    //判断是不是显示No Load More
    //只有当END_VIEW 被设置了，才会判断是不是显示
    private boolean loadMoreEndGone = false;

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void convert(BaseViewHolder helper) {

        // A status outside the four constants changes no visibility and leaves the row as it was
        // last drawn.
        switch (loadMoreStatus) {
            case STATUS_LOADING:
                setLoadingVisible(helper, true);
                setLoadFailVisible(helper, false);
                setLoadEndVisible(helper, false);
                break;
            case STATUS_DEFAULT:
                setLoadingVisible(helper, false);
                setLoadFailVisible(helper, false);
                setLoadEndVisible(helper, false);
                break;
            case STATUS_END:
                setLoadingVisible(helper, false);
                setLoadFailVisible(helper, false);
                setLoadEndVisible(helper, true);
                break;
            case STATUS_FAIL:
                setLoadingVisible(helper, false);
                setLoadFailVisible(helper, true);
                setLoadEndVisible(helper, false);
                break;
            default:
                break;
        }
    }

    private void setLoadingVisible(BaseViewHolder helper, boolean visible) {
        helper.setVisible(getLoadingViewId(), visible);
    }

    private void setLoadFailVisible(BaseViewHolder helper, boolean visible) {
        helper.setVisible(getLoadFailViewId(), visible);
    }

    private void setLoadEndVisible(BaseViewHolder helper, boolean visible) {
        int id=getLoadEndViewId();
        // Id 0 marks a missing end view, so it is skipped instead of looked up.
        if(id!=0){
            helper.setVisible(id, visible);
        }
    }

    /**
     * 是不是要隐藏结束的View
     */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    /**
     * 如果没有设置END_VIEW 那么就会始终为true
     */

    public final boolean isLoadEndGone() {
        if(getLoadEndViewId()==0){
            return true;
        }

        return loadMoreEndGone;
    }

    @Deprecated
    public boolean isLoadMoreEndGone() {
        // Returns the raw flag without the missing-end-view rule that isLoadEndGone applies.
        return loadMoreEndGone;
    }
}
