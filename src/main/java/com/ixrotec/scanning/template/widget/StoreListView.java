/*
 * A RecyclerView subclass that hands load-more and refresh requests to a single OnLoadListener and
 * keeps a flag for each until the matching finish call. Scroll listeners passed to
 * setOnScrollListener are ignored, and the load listener is dropped when the view leaves the
 * window.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import defaultpackage.TouchSlopRecyclerView;

public class StoreListView extends TouchSlopRecyclerView {
    private OnLoadListener loadListener;
    private boolean loadingMore;
    private boolean refreshing;
    private int lastScrollY;

    public interface OnLoadListener {
        void onLoadMore(StoreListView storeList);

        void onRefresh(StoreListView storeList);
    }

    public StoreListView(Context context) {
        this(context, null);
    }

    public StoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    public void init() {
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Does nothing without a listener. The loading flag is set before the callback, so it is
     * already true while the load starts.
     */
    public void loadMore() {
        if (loadListener != null) {
            loadingMore = true;
            loadListener.onLoadMore(this);
        }
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    /**
     * The body is empty, so listeners passed here are discarded and the call in
     * onDetachedFromWindow changes nothing.
     */
    @Override
    public void setOnScrollListener(final RecyclerView.OnScrollListener l) {
    }

    /**
     * Unlike loadMore, this sets its flag only after the listener returns.
     */
    public void refresh() {
        if (loadListener != null) {
            loadListener.onRefresh(this);
            refreshing = true;
        }
    }

    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnLoadListener(null);
        setOnScrollListener(null);
    }
}
