/*
 * Hosts a one-tab pager listing favourite wallpapers, with a back button that closes the screen.
 * Callers open it through start, which puts the requested type into the intent. initData reads the
 * type back, builds the parallel titles and fragments lists, feeds them to a FragmentPagerAdapter
 * and links the tab strip to the pager.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.fragment.WallpaperFavoriteFragment;

import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的活动
 */
public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_WALLPAPER = 0;
    public static final int TYPE_OTHER = 1;
    /**
     * Intent key shared by start and initData; both must use it for the type to round-trip.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.divider)
    View mDivider;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPagerSlideForbid mViewPager;
    private List<BaseNetFragment> fragments;
    private int type;
    private List<String> titles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_favourite;
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
    }

    public void handleError(Throwable e) {

    }

    @Override
    public void initStatusBar() {
        // Uses the view status_bar_view as the status bar area and switches the status bar icons
        // to dark.
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true).init();
    }

    @Override
    public void initData() {
        // Falls back to TYPE_WALLPAPER when the intent carries no type.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_WALLPAPER);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // titles and fragments are parallel lists: each index holds the tab label and the page for
        // the same position, so both lists must grow together or the adapter's getPageTitle and
        // getItem fall out of step.
        titles.add(getString(R.string.like_wallpaper));

        fragments.add(WallpaperFavoriteFragment.newInstance());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }


            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        mViewPager.setSlide(true);
        mTabLayout.setupWithViewPager(mViewPager);
        // The activity is registered as a click listener only on the back icon, so onClick does
        // not check which view was clicked.
        ivBack.setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Passes the click to the VdsAgent hook before closing the activity.
        VdsAgent.onClick(this, view);
        finish();

    }

}
