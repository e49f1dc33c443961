/*
 * Extends ListView with a fast-scroll bar that it inserts into its RelativeLayout parent on
 * attach, aligned right and hidden at first. Scrolling the list maps the scrolled pixel offset
 * onto the bar's 0..100000 range. Dragging the bar maps back to an item, selects it and shows the
 * section label of the first visible item. A Handler runs the show and hide steps: the bar appears
 * when a scroll starts on content more than twice the view height, and it hides one second after
 * scrolling stops unless a drag is in progress. Only ListGridAdapter adapters are accepted, since
 * all offset and section math comes from it.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.view.gallery.ListGridAdapter;

import defaultpackage.AppContextHolder;
import defaultpackage.DensityUtil;
import defaultpackage.FastScrollBar;

public class ScrollCursorListView extends ListView {
    /**
     * Maximum value of the bar; list offset and bar position are both scaled to this range.
     */
    private final int SCROLL_RANGE = 100000; // 滑动范围
    private final int SCROLL_DELAY_MS = 1 * 1000; // 延迟一段时间，让滑动条自动消失
    /**
     * Message codes handled by autoHideHandler.
     */
    private final int MSG_HIDE = 100;
    private final int MSG_SHOW = 101;

    private ListGridAdapter gridAdapter;
    private ViewGroup parentLayout;
    private FastScrollBar scrollBar;
    private FastScrollBar.OnScrollBarChangeListener scrollBarListener;
    private Handler autoHideHandler;
    private Animation hideAnimation, showAnimation;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * True while the list is not scrolling; a hide is only scheduled when this and autoHideEnabled
     * are both true.
     */
    private boolean scrollIdle = true;

    // 在字母索引展示时，停止滚动不进行自动隐藏
    private boolean autoHideEnabled = true;

    public ScrollCursorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListeners();
    }

    private void initScrollListeners() {
        // Created in the constructor, so its messages run on the thread that built the view. Each
        // branch loads its animation once and skips it when the bar already has the target
        // visibility, so repeated messages don't replay it.
        autoHideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == MSG_HIDE) {
                    if(scrollBar == null) return;
                    if(hideAnimation == null) {
                        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
                    }
                    if(scrollBar.getVisibility() != View.GONE) {
                        scrollBar.startAnimation(hideAnimation);
                        scrollBar.setVisibility(View.GONE);
                    }
                } else if(msg.what == MSG_SHOW) {
                    if(scrollBar == null) return;
                    if(showAnimation == null) {
                        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
                    }
                    if(scrollBar.getVisibility() != View.VISIBLE) {
                        scrollBar.startAnimation(showAnimation);
                        scrollBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        scrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState != SCROLL_STATE_IDLE) {
                    scrollIdle = false;
                    // 想想如果内容高度只有 1 倍或者 1.5 倍屏幕高度怎么办？
                    // 这时从顶滑动到底也就只有一两个屏幕高度的位移
                    // 没必要移动滑动条那么少的距离，所以不显示滑动条
                    if (gridAdapter != null && (1.0f * gridAdapter.getContentHeight() / getHeight()) > 2) {
                        // Clearing both queues before sending keeps a pending hide from undoing
                        // this show.
                        autoHideHandler.removeMessages(MSG_HIDE);
                        autoHideHandler.removeMessages(MSG_SHOW);
                        autoHideHandler.sendEmptyMessage(MSG_SHOW);
                    }
                } else {
                    scrollIdle = true;
                    scheduleAutoHide();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing is updated before both the bar and an adapter exist; scrollBarListener
                // is assigned together with scrollBar, so it is non-null past this check.
                if(gridAdapter == null || scrollBar == null) return;
                if(!scrollBarListener.isTracking()) { // 列表滑动时，计算相对位置
                    // 当前第一个 item 的 top，如果在当前屏幕依然可见，则应该是负数（另一种理解方法是，这个绝对值是相对于当前屏幕的）
                    // gridAdapter.getPixelOffset(firstVisiblePosition) 表示当前第一个可见 item 距离顶部的距离
                    // -top 表示的是，已经滚动掉的 item 高度
                    // 二者加和就是当前已经滚动的高度

                    View c = view.getChildAt(0);
                    if(c != null) {
                        int top = c.getTop();
                        int topFirstItem = view.getFirstVisiblePosition();
                        // 可滚动的内容高度
                        int maxOffsetPixel = gridAdapter.getContentHeight() - getHeight();
                        // 已滚动的距离
                        int offsetPixel = -top + gridAdapter.getPixelOffset(topFirstItem);

                        // Example: first visible item at adapter offset 1000 with top -30 gives
                        // 1030 px scrolled; content 5000 and height 1000 give a max of 4000, so
                        // progress is 1030 / 4000 * 100000 = 25750.
                        scrollBar.setProgress((int) (offsetPixel * 1f / maxOffsetPixel * SCROLL_RANGE));
                    }
                } else { // 因手势拖动列表时
                    // During a bar drag, the label follows the section of the first visible item.
                    if(scrollBar.getTextViewVisible() && !autoHideEnabled) {
                        int headItem = ScrollCursorListView.this.getFirstVisiblePosition();
                        if (headItem >= 0) {
                            int section = gridAdapter.getSectionForPosition(headItem);
                            scrollBar.setText(gridAdapter.getSections()[section].toString());
                        }
                    }
                }
            }
        };

        setOnScrollListener(scrollListener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Other adapter types are dropped without calling super, so the list keeps whatever
        // adapter it had.
        if(adapter instanceof ListGridAdapter) {
            gridAdapter = (ListGridAdapter) adapter;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(getParent() != null) {
            parentLayout = (ViewGroup) getParent();
        }

        // A new bar is created when none exists or the current one belongs to another parent, for
        // instance after reattaching elsewhere.
        if(null != parentLayout && (scrollBar == null || scrollBar.getParent() != parentLayout)) {
            initScrollBar();
        }
    }

    private void initScrollBar() {
        // Only a RelativeLayout parent gets a bar; otherwise scrollBar stays null and the scroll
        // and handler code skip it.
        if(parentLayout instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) parentLayout;

            scrollBar = new FastScrollBar(getContext());
            scrollBar.setMax(SCROLL_RANGE); // 设置拖动范围
            scrollBar.setProgress(0); // 恢复滚动条位置
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.topMargin = DensityUtil.dipToPx(AppContextHolder.getAppContext(), 10);
            layoutParams.bottomMargin = DensityUtil.dipToPx(AppContextHolder.getAppContext(), 10);
            relativeLayout.addView(scrollBar, layoutParams);

            scrollBarListener = new FastScrollBar.OnScrollBarChangeListener() {
                @Override
                public void onStopTracking(FastScrollBar v) {
                    scrollBar.showText(false, null);

                    autoHideEnabled = true;
                    scheduleAutoHide();
                }

                @Override
                public void onStartTracking(FastScrollBar v) {
                    // Cancels the pending hide and disables auto-hide, so the section label stays
                    // visible until onStopTracking re-enables it.
                    autoHideHandler.removeMessages(MSG_HIDE);
                    autoHideEnabled = false;
                    setTracking(true);

                    int headItem = ScrollCursorListView.this.getFirstVisiblePosition();
                    String sectionText = null;
                    if (headItem >= 0) {
                        int section = gridAdapter.getSectionForPosition(headItem);
                        sectionText = gridAdapter.getSections()[section].toString();

                    }
                    scrollBar.showText(true, sectionText);
                }

                @Override
                public void onProgressChanged(FastScrollBar seekBar, int progress, boolean fromUser) {
                    if(isTracking()) {
                        // 同滚动中算法，不再重复分析
                        int maxOffsetPixel = gridAdapter.getContentHeight() - getHeight() + gridAdapter.getMaxItemHeight();
                        int pixelY = (int) (maxOffsetPixel * (progress * 1f / 100000));
                        int itemIndex = gridAdapter.getPositionForOffset(pixelY);
                        setSelection(itemIndex);
                    }
                }
            };
            scrollBar.setOnScrollBarChangeListener(scrollBarListener);
            scrollBar.setVisibility(View.GONE); // 默认隐藏
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch that starts on the list calls setTracking(false), ending bar-driven mode
        // before the list itself scrolls.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && scrollBarListener != null) {
            scrollBarListener.setTracking(false);
        }
        // Any exception from normal dispatch is swallowed, and the event is reported as handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Queues a single hide one second ahead, dropping any pending show or hide; it does nothing
     * while scrolling or during a bar drag.
     */
    private void scheduleAutoHide() {
        if(scrollIdle && autoHideEnabled) {
            autoHideHandler.removeMessages(MSG_HIDE);
            autoHideHandler.removeMessages(MSG_SHOW);
            autoHideHandler.sendEmptyMessageDelayed(MSG_HIDE, SCROLL_DELAY_MS);
        }
    }
}
