/*
 * Shows a list of FaceScanBean pages as an endlessly looping, auto-advancing ViewPager carousel.
 * The inner adapter reports Integer.MAX_VALUE pages and maps each virtual position back to a real
 * item with a modulo. getStartItem picks a middle position that lands on item 0, so the user can
 * swipe both ways. Auto-scroll is a one-shot 5 second RxJava timer: when it fires the pager moves
 * one page, and the page listener restarts the timer whenever scrolling returns to idle and
 * cancels it while dragging or settling. Detaching from the window pauses the timer until the view
 * is attached again.
 */
package defaultpackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BannerView extends FrameLayout{
    private ViewPager viewPager;
    private Context context;
    private View rootView;
    /**
     * Number of real items. It is the divisor that turns virtual pager positions into item
     * indexes, so it must be positive once pages are shown.
     */
    private int pageCount;
    private OnBannerClickListener bannerClickListener;

    /**
     * Handle to the pending auto-scroll timer. It is null until the first startAutoScroll and is
     * disposed whenever scrolling is stopped.
     */
    private Disposable autoScrollDisposable;
    private OnPageSelectListener onPageSelectListener;
    private OnPagerClickListener onPagerClickListener;
    /**
     * Set on detach when a timer was still pending, so onAttachedToWindow knows to restart
     * auto-scroll.
     */
    private boolean resumeAutoScrollOnAttach;


    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView() {
        // ViewPager超出屏幕后还要展示部分，所以要调用这两个函数。
        setClipChildren(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Inflated with this view as parent and attached to it, so findViewById on the next line
        // searches the inflated layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.autoviewpager_layout, this, true);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        // 左右各预存2页
        viewPager.setOffscreenPageLimit(2);
        // 设置轮播时的动画
        viewPager.setPageTransformer(true, new CenterScaleTransformer());
    }

    public void setData(Context context, List<FaceScanBean> pageDataList) {
        pageCount = pageDataList.size();
        BannerPagerAdapter adapter = new BannerPagerAdapter(context, pageDataList);
        viewPager.setAdapter(adapter);

        ViewGroup.LayoutParams params=viewPager.getLayoutParams();
        // Height keeps a 978:624 ratio over the screen width minus 34dp. The integer product is
        // divided as a float: if dp2px(34) is 102, a 1080px screen gives 978*624/978 = 624px.
        params.height= (int) ((DensityUtil.getScreenWidth()- DensityUtil.dp2px(34.0F))*624/978f);
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        viewPager.setLayoutParams(params);

        // This listener drives both the selection callback and the auto-scroll chain.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (onPageSelectListener != null) {
                    // Converts the virtual position to a real index; with 4 pages, position
                    // 1073741825 reports 1.
                    onPageSelectListener.onPageSelect(position % pageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Reaching idle after any scroll, including one started by the timer, re-arms
                    // the 5 second timer, and that keeps the carousel advancing.
                    case ViewPager.SCROLL_STATE_IDLE: {
                        startAutoScroll();
                    }
                    break;
                    // A touch cancels the pending timer, so no automatic move happens during a
                    // drag.
                    case ViewPager.SCROLL_STATE_DRAGGING: {
                        stopAutoScroll();
                    }
                    break;
                    case ViewPager.SCROLL_STATE_SETTLING: {
                        stopAutoScroll();
                    }
                    break;
                }
            }
        });

        // Starts in the middle of the virtual range on a multiple of pageCount, so item 0 shows
        // first and left swipes have room.
        int startItem = getStartItem();
        viewPager.setCurrentItem(startItem);
    }



    public void updateData( List<FaceScanBean> pageDataList) {
        if (viewPager != null) {
            // Stopping before the adapter is swapped keeps a pending timer from moving a pager
            // whose pages are being replaced.
            stopAutoScroll();
            pageCount = pageDataList.size();
            // Clearing the adapter first makes the pager drop its current page views before the
            // new adapter is set.
            viewPager.setAdapter(null);
            BannerPagerAdapter adapter = new BannerPagerAdapter(context, pageDataList);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            int startItem = getStartItem();
            viewPager.setCurrentItem(startItem);
            // Re-arms the timer stopped above, so the new pages auto-scroll starting from item 0.
            startAutoScroll();
        }
    }



    /**
     * Adapter over the real item list that presents it as an effectively endless sequence. Page
     * views are inflated per position and removed when destroyed.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<FaceScanBean> data;
        private Context context;

        public BannerPagerAdapter(Context context,List<FaceScanBean> pageDataList) {
            this.context = context;
            this.data = pageDataList;
        }

        @Override
        public int getCount() {
            // 让它开启无限轮播模式
            return data == null ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 取余得到真实位置
            int newPosition = position % data.size();
            // The bean is final so the click listener below keeps the item of this page.
            final FaceScanBean bean = data.get(newPosition);
            // Inflated without a parent; the container.addView call below supplies the
            // match-parent size.
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_top_viewpager, null, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The banner listener receives the item behind the page, not its position.
                    if (bannerClickListener != null) {
                        bannerClickListener.onBannerClick(bean);
                    }
                    // Logs the real index, not the virtual position.
                    LogHelper.log("HomePageBanner", "Banner", String.valueOf(newPosition));
                }
            });

            ImageView imageView = (ImageView) view.findViewById(R.id.banner);
            imageView.setImageResource(bean.getIconResId());
            int title = bean.getTitle();
            // A title resource of 0 or less counts as absent and leaves the layout's text
            // unchanged.
            if(title>0){
                TextView titleView=(TextView) view.findViewById(R.id.tv_title);
                titleView.setText(title);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view object that instantiateItem returned, which matches the
            // identity check in isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
            // keeping old views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * 起始位置取能被页数整除的位置，使一进入时当前Item为第1个
     */
    private int getStartItem() {
        // Starts at Integer.MAX_VALUE / 2 = 1073741823 and steps up to the next multiple of
        // pageCount. With 3 pages that value already divides, and with 4 pages it moves one step
        // to 1073741824. pageCount must be positive.
        int  mStartItem = Integer.MAX_VALUE / 2;
        if (mStartItem % pageCount == 0) {
            return mStartItem;
        } else {
            while (true) {
                mStartItem++;
                if (mStartItem % pageCount == 0) {
                    return mStartItem;
                }
            }

        }
    }


    private void stopAutoScroll() {
        // Disposes only a live timer, so it can be called when nothing is pending.
        if (autoScrollDisposable!= null && !autoScrollDisposable.isDisposed()) {
            autoScrollDisposable.dispose();
        }
    }

    public void startAutoScroll() {
        // Cancels any pending timer first, so at most one is outstanding.
        stopAutoScroll();
        // Fires once after 5 seconds on the main thread. The next tick comes from the idle state
        // that the page change produces, not from this observable.
        autoScrollDisposable = Observable
                .timer(5000L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Moves to the next virtual position with animation; the adapter's modulo
                        // turns that into the next real item and wraps past the last one.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if a timer was pending at detach, and the flag is consumed here.
        if (resumeAutoScrollOnAttach) {
            resumeAutoScrollOnAttach = false;
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopAutoScroll, because stopAutoScroll disposes the timer and this check
        // would then always be false.
        resumeAutoScrollOnAttach = autoScrollDisposable != null && !autoScrollDisposable.isDisposed();
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.bannerClickListener=onBannerClickListener;
    }

    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        this.onPageSelectListener=onPageSelectListener;
    }

    public void setOnPagerClickListener(OnPagerClickListener onPagerClickListener) {
        this.onPagerClickListener=onPagerClickListener;
    }

    public interface OnPageSelectListener {
        void onPageSelect(int position);
    }

    public interface OnPagerClickListener {
        void onPagerClick(int position);
    }

    public interface OnBannerClickListener{
        void onBannerClick(FaceScanBean bean);
    }
}
