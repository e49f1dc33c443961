/*
 * Shows a horizontally paged banner of store items that loops and advances on its own, and reports
 * taps with the item, a source tag and its index. A looping pager adapter maps pager positions to
 * list indexes; the page listener records the real index, restarts the timed advance and, when a
 * swipe settles near either end of the adapter range, jumps silently to the matching position near
 * the loop offset. Advances run from a runnable posted on the pager, while pause and resume go
 * through a main-thread handler, and both hold the view weakly. The container can also draw an
 * overlay or clip to a curved or rounded outline.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import defaultpackage.DensityUtil;
import defaultpackage.HomepageManager;
import defaultpackage.ModuleItemHolder;
import defaultpackage.StoreBannerPagerAdapter;
import defaultpackage.StoreManager2;
import defaultpackage.ValueHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreBannerHeaderView extends FrameLayout {

    public static String TYPE_BACKGROUND = "background";
    public static String TYPE_FILTER = "filter";
    public static String TYPE_STICKER = "sticker";
    public static String TYPE_TEMPLATE = "template";
    public static String TYPE_MAINPAGE = "mainpage";
    /**
     * Message codes for BannerHandler: MSG_START re-arms the advance, MSG_STOP removes the pending
     * one.
     */
    private final static int MSG_START = 0;
    private final static int MSG_STOP = 1;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static long autoScrollInterval = 5000L;
    private static long restartDelay = 5000L;
    private View.OnClickListener itemClickListener;
    private List<ValueHolder> bannerList;
    private StoreBannerPagerAdapter bannerAdapter;
    private ViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private BannerClickListener bannerClickListener;
    private String fromWhere;
    private boolean drawOverlay = false;
    private boolean isFromMainPage = false;
    private boolean roundedCorners = false;
    private boolean clipOutline = false;
    private int bannerHeight;
    /**
     * Real index that was showing when setData replaced a non-empty list; scrollToNext consumes it
     * and resets it to -1.
     */
    private int pendingPosition = -1;
    /**
     * Real list index of the selected page, -1 until a page is selected or getCurrentRealPosition
     * computes it.
     */
    private int currentRealPosition = -1;
    private Path outlinePath;
    private Paint overlayPaint;
    /**
     * Gates startAutoScroll; pauseAutoScroll clears it and resumeAutoScroll sets it.
     */
    private boolean autoScrollEnabled = true;
    private Handler handler;
    private Runnable autoScrollRunnable;

    public StoreBannerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Values are read by index, so 0 and 1 follow the order of attributes in the
            // StoreBannerHeaderView styleable.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StoreBannerHeaderView);
            roundedCorners = ta.getBoolean(0, false);
            clipOutline = ta.getBoolean(1, false);
            ta.recycle();
        }
        // Both hold the view through weak references, so a pending post or message does not keep
        // the view reachable.
        autoScrollRunnable = new AutoScrollRunnable(this);
        handler = new BannerHandler(this);
        initView();
    }

    public StoreBannerHeaderView(Context context) {
        this(context, null);
    }

    public StoreBannerHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIsFromMainPage(boolean isFromMainPage) {
        this.isFromMainPage = isFromMainPage;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        bannerPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Computes the index lazily from the pager's current item when none has been recorded; stays
     * -1 while the pager or adapter is missing.
     */
    public int getCurrentRealPosition() {
        if (currentRealPosition == -1 && bannerPager != null && bannerAdapter != null) {
            currentRealPosition = bannerAdapter.toRealPosition(bannerPager.getCurrentItem());
        }
        return currentRealPosition;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_banner_layout, this, true);
        bannerPager = (ViewPager) findViewById(R.id.store_banner_pager);

        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
        // Height follows a 166:234 ratio of the screen width in integer math, multiplying before
        // dividing: a 1080 px width gives 1080*166/234 = 766.
        lp.width = DensityUtil.getScreenWidth(getContext());
        lp.height = lp.width * 166/ 234;

        // Kept for the adapter, which receives it when setData first creates it.
        bannerHeight = lp.height;

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Pager position of the last selected page, used when scrolling settles to decide on a
            // loop jump.
            private int lastPosition = -1;

            // Set only around the silent jump below, so that jump updates the index without
            // restarting the timer or reporting a selection.
            private boolean suppressScroll = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // An empty list has no real index to map to.
                if (bannerList.size() == 0) {
                    return;
                }
                currentRealPosition = bannerAdapter.toRealPosition(position);
                lastPosition = position;
                if (suppressScroll) {
                    return;
                }
                startAutoScroll();
                onPositionSelected(currentRealPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels the pending advance so it does not move the pager under the
                // finger; idle re-arms it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    bannerPager.removeCallbacks(autoScrollRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                    // Positions within three of either end, 0 to 2 or count-3 to count-1, trigger
                    // a move to loopOffset + real for the same real index; with a count of 100,
                    // position 98 qualifies.
                    if (lastPosition != -1 && (lastPosition <= 2 || lastPosition >= bannerAdapter.getCount() - 3)) {
                        int real = bannerAdapter.toRealPosition(lastPosition);
                        int target = bannerAdapter.getLoopOffset() + real;
                        suppressScroll = true;
                        // Both moves are made without animation while suppressScroll is set.
                        bannerPager.setCurrentItem(target - 1, false);
                        bannerPager.setCurrentItem(target, false);
                        suppressScroll = false;
                    }
                }
            }
        });
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);

        bannerList = new ArrayList<>();

        // Items carry a ModuleItemHolder tag; taps on views without one, or with no listener set,
        // are ignored, and an unrecorded index is reported as 0.
        itemClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (bannerClickListener != null) {
                    if (view.getTag() instanceof ModuleItemHolder) {
                        StoreOnlineBean bean = ((ModuleItemHolder) view.getTag()).getBean();
                        bannerClickListener.onBannerClick(bean, fromWhere,
                                currentRealPosition == -1 ? 0 : currentRealPosition);
                    }
                }
            }
        };
    }

    private void onBannerSelected(ValueHolder data) {

    }

    /**
     * Called from the posted runnable. After setData replaced a non-empty list, it jumps without
     * animation to the item after the one that was showing: pending 2 with a loop offset L gives L
     * + 3. Otherwise it animates one page forward, which fires onPageSelected and so re-arms the
     * timer.
     */
    private void scrollToNext() {
        if (pendingPosition != -1) {
            int position = pendingPosition + bannerAdapter.getLoopOffset() + 1;
            bannerPager.setCurrentItem(position, false);
            pendingPosition = -1;
        } else {
            int position = bannerPager.getCurrentItem() + 1;
            bannerPager.setCurrentItem(position, true);
        }
    }


    /**
     * Copies the list so later changes to the caller's list do not reach the banner. The first
     * call builds the adapter and starts at the loop offset when items exist; later calls hand the
     * copy to the existing adapter. With one item or none the indicator row is hidden and
     * startAutoScroll posts nothing.
     */
    public void setData(@NonNull List<ValueHolder> newList) {
        if (bannerList != null && bannerList.size() > 0) {
            pendingPosition = currentRealPosition;
        }

        bannerList = new ArrayList<>(newList);
        int margin = getResources().getDimensionPixelSize(R.dimen.store_indicator_margin);
        int len = bannerList.size();
        if (len > 1) {
            indicatorLayout.removeAllViews();
            indicatorLayout.setVisibility(GONE);
            if (indicatorLayout.getVisibility() == VISIBLE) {
                for (int i = 0; i < len; ++i) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;

                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER);

                    if (i != len - 1) {
                        lp.rightMargin = margin;
                    }
                    indicatorLayout.addView(iv, lp);
                }
            }
        } else {
            indicatorLayout.setVisibility(GONE);
        }

        // Drops any pending advance before the data swap; startAutoScroll at the end posts a fresh
        // one.
        bannerPager.removeCallbacks(autoScrollRunnable);

        if (bannerAdapter == null) {
            bannerAdapter = new StoreBannerPagerAdapter(getContext(), bannerList, itemClickListener);
            bannerAdapter.setSelectedPosition(bannerHeight);
            bannerPager.setAdapter(bannerAdapter);
            if (bannerList.size() > 0) {
                int startPosition = bannerAdapter.getLoopOffset();
                bannerPager.setCurrentItem(startPosition);
            }
        } else {
            bannerAdapter.setItems(bannerList);
        }

        startAutoScroll();
    }

    /**
     * Clears pending work but leaves autoScrollEnabled set, so the next page selection or settled
     * scroll re-arms the advance.
     */
    public void stopAutoScroll() {
        bannerPager.removeCallbacks(autoScrollRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Removing first keeps at most one pending advance in the pager's queue; a list of one item or
     * none never scrolls.
     */
    private void startAutoScroll() {
        if (bannerPager != null && bannerList!= null && autoScrollEnabled && bannerList.size() > 1) {
            bannerPager.removeCallbacks(autoScrollRunnable);
            bannerPager.postDelayed(autoScrollRunnable, autoScrollInterval);
        }
    }

    /**
     * Forwards only while the window has focus and the index is within the current list.
     */
    private void onPositionSelected(int index) {
        if (hasWindowFocus()) {
            if (index >= 0 && index < bannerList.size()) {
                onBannerSelected(bannerList.get(index));
            }
        }
    }

    /**
     * Type codes come from the home page cache or the store cache depending on setIsFromMainPage.
     */
    public int getItemType(StoreOnlineBean bean) {
        if (isFromMainPage) {
            return HomepageManager.readCache().getTypeCode(bean);
        } else {
            return StoreManager2.readCache().getTypeCode(bean);
        }
    }

    public void setBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
    }

    /**
     * Width is the screen width, less 48 dp when rounded corners are on; the height is taken as
     * given. Only the existing layout params object is changed.
     */
    public void setBannerHeight(int height) {
        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
        if (roundedCorners) {
            lp.width = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(getContext(), 48.0F);
        } else {
            lp.width = DensityUtil.getScreenWidth();
        }
        lp.height = height;
    }

    /**
     * The white MULTIPLY paint is drawn over the children inside a layer in dispatchDraw; passing
     * false only turns that branch off and keeps the earlier paint and path.
     */
    public void enableOverlay(boolean enabled, int offset) {
        drawOverlay = enabled;
        if (drawOverlay) {
            overlayPaint = new Paint();
            overlayPaint.setAntiAlias(true);
            overlayPaint.setColor(Color.WHITE);
            overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            setupOutline(offset);
            setDrawingCacheEnabled(true);
        }
    }

    private void setupOutline(int offset) {
        int bannerHeight = bannerPager.getLayoutParams().height;
        int bannerWidth = bannerPager.getLayoutParams().width;
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so no outline is built unless the
        // pager has explicit pixel sizes.
        if (bannerWidth <= 0 || bannerHeight <= 0) {
            return;
        }

        outlinePath = createOutlinePath(offset);

        // ViewOutlineProvider exists only from API 21; older versions rely on the path in
        // dispatchDraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setConvexPath(outlinePath);
                }
            };
            setOutlineProvider(outlineProvider);
        }
    }

    /**
     * Top edge straight, sides down to height - offset, and a quadratic bottom curve whose control
     * point lies offset below the bottom at mid-width. Width 1080, height 766, offset 40 gives
     * sides ending at 726 and control (540, 806); at the curve's midpoint y = 0.25*726 + 0.5*806 +
     * 0.25*726 = 766, so the center touches the full height.
     */
    private Path createOutlinePath(int offset) {
        int bannerHeight = bannerPager.getLayoutParams().height;
        int bannerWidth = bannerPager.getLayoutParams().width;
        Path path = new Path();
        path.moveTo(0, 0); // 左上角
        path.lineTo(0, bannerHeight - offset); // 左下角
        path.quadTo(bannerWidth / 2, bannerHeight + offset, bannerWidth, bannerHeight - offset); // 右下角曲线
        path.lineTo(bannerWidth, 0); // 右上角
        path.close();
        return path;
    }

    /**
     * With an overlay, children render into an offscreen layer so the MULTIPLY path blends only
     * with them before the layer is composited. Before API 21 the path is applied as a clip when
     * clipOutline is set, and an antialiasing filter when roundedCorners is set.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawOverlay && outlinePath != null) {
            int saveCount = canvas.saveLayer(0, 0,
                    getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawPath(outlinePath, overlayPaint);
            canvas.restoreToCount(saveCount);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && outlinePath != null) {
            if (clipOutline) {
                canvas.clipPath(outlinePath);
            }
            if (roundedCorners) {
                PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(mPaintFlagsDrawFilter);
            }

            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * With rounded corners each size change replaces outlinePath, including one built by
     * enableOverlay, with a rectangle of the new size whose corners all use a 5.5 dp radius.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (roundedCorners) {
            outlinePath = new Path();
            int radius = DensityUtil.dpToPx(getContext(), 5.5f);
            outlinePath.addRoundRect(new RectF(0, 0, w, h), new float[] {
                    radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius
            }, Path.Direction.CW);
        }
    }

    /**
     * INVISIBLE changes neither state; only VISIBLE resumes and GONE pauses.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            resumeAutoScroll();
        } else if (visibility == GONE) {
            pauseAutoScroll();
        }
    }

    /**
     * The flag drops at once, so page events stop re-arming, but the already posted advance is
     * removed only by MSG_STOP after 1000 ms and can still run before then.
     */
    public void pauseAutoScroll() {
        handler.removeMessages(MSG_START);
        handler.removeMessages(MSG_STOP);
        handler.sendEmptyMessageDelayed(MSG_STOP, 1000L);
        autoScrollEnabled = false;
    }

    /**
     * Does nothing unless the window is visible; the flag is set at once and MSG_START re-arms the
     * advance after 1000 ms. Both this and pauseAutoScroll drop earlier queued messages, so only
     * the latest request takes effect.
     */
    public void resumeAutoScroll() {
        if (getWindowVisibility() == VISIBLE) {
            handler.removeMessages(MSG_START);
            handler.removeMessages(MSG_STOP);
            handler.sendEmptyMessageDelayed(MSG_START, 1000L);
            autoScrollEnabled = true;
        }
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    /**
     * Runs scrollToNext unless the view has been collected.
     */
    static class AutoScrollRunnable implements Runnable {

        WeakReference<StoreBannerHeaderView> viewRef;

        public AutoScrollRunnable(StoreBannerHeaderView view) {
            viewRef = new WeakReference<StoreBannerHeaderView>(view);
        }

        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().scrollToNext();
            }
        }
    }

    /**
     * Bound to the main looper so messages act on the view on the UI thread whichever thread sent
     * them.
     */
    static class BannerHandler extends Handler {

        WeakReference<StoreBannerHeaderView> viewRef;

        public BannerHandler(StoreBannerHeaderView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<StoreBannerHeaderView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            StoreBannerHeaderView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START:
                    view.startAutoScroll();
                    break;
                case MSG_STOP:
                    if (view.bannerPager != null) {
                        view.bannerPager.removeCallbacks(view.autoScrollRunnable);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * position is the real list index, or 0 when none has been recorded.
     */
    public interface BannerClickListener {
        void onBannerClick(StoreOnlineBean bean, String fromWhere, int position);
    }
}
