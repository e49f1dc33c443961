/*
 * Hosts a single local-template page inside a pager, with a title bar and a one-tab banner that is
 * hidden once set up. onCreate styles the status bar and then calls initViews, which builds the
 * pager page and wires the tab banner and the pager to each other. Both listeners update
 * mCurrentTab and call markShown to refresh the title. onPause relies on initViews having already
 * created mTemplatePage so it can save the page's order. Leaving through the back button or the
 * back key returns RESULT_OK with an empty intent, while a 123 result for request 1002 is passed
 * back up with its three extras.
 */
package com.ixrotec.scanning.template.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.MyTemplatePage;
import com.ixrotec.scanning.template.widget.PreViewPager;
import com.ixrotec.scanning.template.widget.StoreSelectBanner;

import defaultpackage.BaseActivity;
import defaultpackage.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * Local Template activity
 */
public class MyTemplateActivity extends BaseActivity {
    /**
     * Serves as the tab position, the tab's two integer arguments and the first page shown, all 0.
     */
    public static final int DEFAULT_TAB = 0;

    /**
     * These views are assigned by MyTemplateActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(value = R.id.filter_details_top) protected View mTopPanel;
    @BindView(value = R.id.filter_store_top_back) protected ImageView mBackBt;
    @BindView(value = R.id.filter_store_top_name) protected TextView mTitle;
    @BindView(value = R.id.tabs) protected StoreSelectBanner mCustomTabLayout;
    @BindView(value = R.id.pager) protected PreViewPager mViewPager;

    /**
     * Index of the visible page, written by both the banner and the pager listeners and read by
     * markShown.
     */
    protected int mCurrentTab = 0;
    protected ViewPagerAdapter mPagerAdapter;
    /**
     * The pager's only page, kept here so onPause can reach it.
     */
    private MyTemplatePage mTemplatePage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        // Runs after the status bar is styled; it creates mTemplatePage, which onPause
        // dereferences.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, so the page's order is saved whenever the activity leaves the
        // foreground.
        mTemplatePage.saveOrder();
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_my;
    }

    @Override
    public void initViews() {
        mCurrentTab = DEFAULT_TAB;

        mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
        // The on-screen back button returns the same empty RESULT_OK intent as the hardware back
        // key in onKeyDown.
        mBackBt.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                MyTemplateActivity.this.finish();
            }
        });

        //tab
        mCustomTabLayout.addTab(0, DEFAULT_TAB, DEFAULT_TAB, R.string.store_template, false);

        // A tap moves the pager with a smooth scroll and refreshes the title for the new index.
        mCustomTabLayout.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mCurrentTab = position;
                mViewPager.setCurrentItem(mCurrentTab, true);
                markShown();
            }
        });

        //add local template tab
        final ArrayList<View> views = new ArrayList<View>(4);

        // Inflated with no parent, and cast directly, so the root of local_template must be a
        // MyTemplatePage or this throws ClassCastException.
        mTemplatePage = (MyTemplatePage) getLayoutInflater().inflate(R.layout.local_template, null, false);
        views.add(mTemplatePage);
        mPagerAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);

        // Keeps the banner in step when the user swipes the pager, the reverse of the banner's
        // click listener.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;

                markShown();
                mCustomTabLayout.selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the banner's initial selection directly, because the listeners only respond to
        // later changes.
        mCustomTabLayout.selectTab(mCurrentTab);

        // With a single tab the banner is hidden, but it still tracks the selection.
        mCustomTabLayout.setVisibility(View.GONE);

        //load others
        Resources res = getResources();
        mTopPanel.setBackgroundResource(R.drawable.store_top_panel_bg);
        mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
        mTitle.setTextColor(res.getColor(R.color.top_panel_title_color));
    }

    /**
     * Only index 0 sets a title; any other index leaves the current text unchanged.
     */
    public void markShown() {
        if (mCurrentTab == 0 ) {
            //My Template
            mTitle.setText(R.string.store_my_template);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only result 123 for request 1002; a missing extra_return_type is forwarded as
        // -1.
        if (requestCode == 1002
                && resultCode == 123) {
            Intent intent = new Intent();
            String groupNameEn = data.getStringExtra("extra_name");
            String groupPkgName = data.getStringExtra("extra_package_name");
            int returnType = data.getIntExtra("extra_return_type", -1);
            intent.putExtra("extra_name", groupNameEn);
            intent.putExtra("extra_package_name", groupPkgName);
            intent.putExtra("extra_return_type", returnType);
            this.setResult(123, intent);
            this.finish();
        }
    }

    /**
     * 用户点击了返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK and finishes, and the event is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent());
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
