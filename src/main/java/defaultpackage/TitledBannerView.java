/*
 * Banner with a ViewPager, a title text below it and a TitleIndicator below the title, advancing
 * pages every interval milliseconds. The pager reports scroll progress to the indicator and
 * selections to the title, which takes its text from the indicator. Auto-play is a self-reposting
 * Runnable. Each run checks the scroll state and the time since the pager last went idle, then
 * posts either a page-switch or a wait message to AutoPlayHandler, and both handler branches post
 * the Runnable again. Nothing is laid out and auto-play does not start until setAdapter is called.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.components.FontTextView;
import com.ixrotec.scanning.R;

public class TitledBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Context context;
    private FontTextView titleView;
    private TitleIndicator indicator;
    /**
     * Auto-play period in milliseconds. A page switch also needs at least 80% of it to have passed
     * since the last idle.
     */
    private long interval = 3000;
    private PagerAdapter adapter;
    /**
     * Last selected page; the handler uses it to pick the next one.
     */
    private int currentPosition;

    private static final int MSG_SWITCH_PAGE = 0;
    private static final int MSG_RESUME = 1;

    private Handler handler;
    /**
     * Only ever set to dragging or idle. It starts at 0, which equals SCROLL_STATE_IDLE.
     */
    private int scrollState;
    /**
     * Truncated currentTimeMillis from the last move to idle; 0 means no scroll has ended yet.
     */
    private int lastIdleTime;

    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int time = (int) System.currentTimeMillis();
            long period = interval;
            if (lastIdleTime != 0) {
                // Time elapsed since the pager last became idle. Before any idle it stays equal to
                // interval, so the first run switches.
                period = time - lastIdleTime;
            }
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // With interval 3000 the threshold is 2400 ms. If a swipe settled 1000 ms before
                // this run, the page is kept and the task is rescheduled, so an automatic switch
                // does not follow a manual one at once.
                if (period >= interval * 0.8) {
                    handler.sendEmptyMessage(MSG_SWITCH_PAGE);
                } else {
                    handler.sendEmptyMessage(MSG_RESUME);
                }
            } else if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                // A drag in progress only reschedules the check.
                handler.sendEmptyMessage(MSG_RESUME);
            }
        }
    };


    public TitledBannerView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TitledBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TitledBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // The Handler is created on the constructing thread, which for a view is the UI thread, so
        // page switches run there.
        handler = new AutoPlayHandler();

        // Views are created and given ids here but added only in setAdapter; the RelativeLayout
        // rules refer to these ids.
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.banner_viewpager);

        titleView = new FontTextView(context);
        titleView.setId(R.id.banner_text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, R.id.banner_viewpager);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = DensityUtil.dp2px(20.0F);
        titleView.setLayoutParams(params);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(R.string.subscribe_pager_palm_title);
        titleView.setTextColor(Color.parseColor("#383D55"));
        titleView.setTextSize(24);
        titleView.setFontStyle(5);

        indicator = new TitleIndicator(context);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_HORIZONTAL);
        params1.addRule(BELOW, R.id.banner_text);
        params1.topMargin=DensityUtil.dp2px(20.0F);
        indicator.setLayoutParams(params1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollIndicator(position, positionOffset);
    }

    private void scrollIndicator(int position, float positionOffset) {
        indicator.scrollIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The indicator supplies the title text for each position.
        String title = indicator.getTitleAt(position);
        titleView.setText(title);
    }



    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.scrollState = ViewPager.SCROLL_STATE_DRAGGING;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Records when a scroll ended, so the auto-play task can hold off right after a manual
            // or automatic page change.
            this.lastIdleTime = (int) System.currentTimeMillis();
            this.scrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }


    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The listener is registered here, so scrolling before an adapter is set reaches neither
        // the indicator nor the title.
        viewPager.addOnPageChangeListener(this);
        this.adapter = adapter;
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.gravity = Gravity.TOP;
        int[] screenSize = ScreenUtil.getScreenSize(getContext());
        int scrollHeight = 738;
        // Height is 738/1080 of the first value from getScreenSize; if that value is 1080, the
        // pager is 738px tall.
        params.height = (int) (screenSize[0] * scrollHeight / 1080f);
        params.width = LayoutParams.MATCH_PARENT;
        viewPager.setLayoutParams(params);
        // Pager, indicator and title are added in this order. The RelativeLayout rules then place
        // the title below the pager and the indicator below the title.
        addView(viewPager);
        addView(indicator);
        addView(titleView);

        // The first auto-play check runs after one interval.
        postDelayed(autoPlayTask,interval);

    }

    class AutoPlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_PAGE:
                    // Wraps to page 0 from the last page and otherwise moves one ahead. Each
                    // switch re-arms the task after another interval.
                    if (currentPosition == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(currentPosition + 1, true);
                    }
                    postDelayed(autoPlayTask, interval);
                    break;
                case MSG_RESUME:
                    postDelayed(autoPlayTask, interval);
                    break;
            }
        }
    }
}
