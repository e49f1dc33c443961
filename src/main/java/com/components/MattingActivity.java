/*
 * Shows a two-column staggered grid of model entries, split into five categories by tab buttons,
 * and opens a preview fragment for a tapped entry. initData asks the presenter to load, and
 * showModels, the view callback, receives the full list. showModels keeps that list, relabels the
 * tabs and builds the adapter over a filtered list. onTypeClick refills that same list in place,
 * so the adapter only needs a notify. A stored preference flag keeps an animated guide on the
 * first cell until any entry is tapped; the tap also clears the flag.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.fragment.MattingModelPreviewFragment;

import defaultpackage.ArticleInfo;
import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;
import defaultpackage.CutoutPresenter;
import defaultpackage.DensityUtil;
import defaultpackage.ImageLoader2;
import defaultpackage.ImageSaveContract;
import defaultpackage.LogHelper;
import defaultpackage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class MattingActivity extends BaseActivity implements ImageSaveContract.ImageSaveView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Filtered list handed to the adapter; the same instance is cleared and refilled on tab
     * changes, so it must never be replaced while the adapter holds it.
     */
    private List<ArticleInfo> items;

    private BaseQuickAdapter adapter;

    /**
     * Full, unfiltered model list from the presenter; filterByType and findRealPosition both read
     * it, so it must be non-null before either runs.
     */
    private List<ArticleInfo> allModels;

    private String fromSource;

    private CutoutPresenter presenter;
    @BindView(R.id.ll_tab)
    RadioGroup rgType;

    /**
     * Index into allModels (not into items) of the last tapped entry, exposed through
     * getClickedPosition.
     */
    private int clickedPosition;

    /**
     * Preference key whose value defaults to true and becomes false after the first item tap,
     * ending the guide animation.
     */
    private final String noClickKey = "NO_CLICK_ITEM";

    /**
     * Current category, 1 to 5; it is compared with ArticleInfo.getCount(), and 1 also admits
     * favorites.
     */
    private int selectedType = 1;
    /**
     * Corner radius in pixels, converted from 12dp once when the class is initialised.
     */
    public static final int cornerRadius = DensityUtil.dp(12.0F);

    public static void start(Activity context, String from, boolean lockFun) {
        Intent i = new Intent(context, MattingActivity.class);
        i.putExtra("EXTRA_FROM", from);
        i.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(i);
    }

    public static void startWithImage(Activity context, String imgPath, String from, boolean lockFun, boolean takePhoto) {
        Intent i = new Intent(context, MattingActivity.class);
        i.putExtra("EXTRA_IMG_PATH", imgPath);
        i.putExtra("EXTRA_FROM", from);
        i.putExtra("EXTRA_LOCK_FUN", lockFun);
        i.putExtra("EXTRA_TAKE_PHOTO", takePhoto);
        context.startActivity(i);
    }

    /**
     * The presenter field is assigned only here, so initData, which calls
     * presenter.loadCutoutData, depends on this running first.
     */
    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        presenters.add(presenter = new CutoutPresenter(getApplicationContext()));
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarDarkFont(true).init();
    }

    @Override
    public void initData() {
        fromSource = getIntent().getStringExtra("EXTRA_FROM");
        presenter.loadCutoutData();
        LogHelper.log("PSSelect", "FunctionEntrance", fromSource);
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        // Passes the new intent to the GrowingIO agent before the base class handles it.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A relaunch onto this activity pops every back-stack fragment so the grid is visible
        // again; any exception from popping is ignored.
        try {
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                // Clear all stacked fragments and forget the shown one
                while (manager.getBackStackEntryCount() != 0)
                    manager.popBackStackImmediate();
                currentFragment = null;
            }
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    public void showModels(List<ArticleInfo> models) {
        // Each call rebuilds the layout manager and adapter, but items is filled only on the first
        // call, so later calls keep the current filtered content.
        allModels = models;
        updateTabTitles();
        if (items == null) {
            items = new ArrayList<>();
            items.addAll(filterByType(1, allModels));
        }
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new BaseQuickAdapter<ArticleInfo, BaseViewHolder>(R.layout.item_matting_model, items) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ArticleInfo item) {
                // Only position 0 shows the guide, and only while the stored flag is still true;
                // other rebinds hide it and stop its animation.
                if (helper.getAdapterPosition() == 0 && PreferenceStore.getInstance().getBoolean(noClickKey, true)) {
                    startGuideAnimation(helper.getView(R.id.iv_guide));
                    helper.getView(R.id.iv_guide).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_guide).setVisibility(View.GONE);
                    hideGuide(helper.getView(R.id.iv_guide));
                }
                com.zentetec.common.ui.widget.image.RoundImageView iv = (com.zentetec.common.ui.widget.image.RoundImageView) helper.getView(R.id.iv_icon);
                iv.setRadius(cornerRadius);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
                // getContent must yield a width:height ratio; with "h," the height follows the
                // column width, e.g. "3:4" on a 300px column gives 400px.
                layoutParams.dimensionRatio = "h," + item.getContent();
                iv.setLayoutParams(layoutParams);
                // getDate supplies the image source; the default drawable is used as placeholder.
                ImageLoader2.load(item.getDate(), com.ixrotec.base.R.drawable.default_image, iv);
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The fragment gets the filtered position and selectedType, while clickedPosition
                // and the log use the full-list index; the log shows it 1-based, so full index 4
                // is logged as "5".
                clickedPosition = findRealPosition(position);
                MattingActivity.this.addFragment(null, MattingModelPreviewFragment.newInstance(position, selectedType, fromSource, getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false)));
                LogHelper.log("PSSelectItem", "FunctionEntrance", fromSource, "PSItem", "" + (clickedPosition + 1));
                // Clearing the flag, then rebinding item 0, makes convert hide and stop the guide
                // right away.
                PreferenceStore.getInstance().putBoolean(noClickKey, false);
                adapter.notifyItemChanged(0);
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The last two adapter positions get a 16dp bottom gap, matching the two columns;
                // items.size() is read at layout time, so it follows the current filter.
                if (parent.getLayoutManager().getPosition(view) >= items.size() - 2) {
                    outRect.bottom = DensityUtil.dp(16.0F);
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_matting;
    }

    @Override
    public void showMatteResult(boolean saveOrShare, Bitmap bitmap) {
    }

    @Override
    public void showLoadError() {
        showToast(getString(R.string.toast_data_load_failed));
    }

    @OnClick({R.id.tv_recommend, R.id.tv_car, R.id.tv_famous, R.id.tv_nature, R.id.tv_special})
    public void onTypeClick(View view) {
        // Taps before showModels has run are ignored, because the lists and adapter do not exist
        // yet.
        if (items == null || allModels == null || adapter == null) {
            return;
        }
        // An unknown view id leaves selectedType unchanged, so the list is simply refiltered for
        // the current tab.
        switch (view.getId()) {
            case R.id.tv_recommend:
                selectedType = 1;
                break;
            case R.id.tv_car:
                selectedType = 2;
                break;
            case R.id.tv_famous:
                selectedType = 3;
                break;
            case R.id.tv_nature:
                selectedType = 4;
                break;
            case R.id.tv_special:
                selectedType = 5;
                break;
        }
        items.clear();
        items.addAll(filterByType(selectedType, allModels));
        adapter.notifyDataSetChanged();
        // Scrolling is skipped for an empty category, which has no position 0.
        if (items.size() > 0) {
            mRecyclerView.scrollToPosition(0);
        }
        updateTypeTabs(selectedType);
    }

    /**
     * All five tabs are reset to the unselected style first, so exactly one is highlighted for
     * types 1 to 5 and none for any other value.
     */
    private void updateTypeTabs(int type) {
        styleTab((TextView) findViewById(R.id.tv_recommend), false);
        styleTab((TextView) findViewById(R.id.tv_car), false);
        styleTab((TextView) findViewById(R.id.tv_famous), false);
        styleTab((TextView) findViewById(R.id.tv_nature), false);
        styleTab((TextView) findViewById(R.id.tv_special), false);
        switch (type) {
            case 1:
                styleTab((TextView) findViewById(R.id.tv_recommend), true);
                break;
            case 2:
                styleTab((TextView) findViewById(R.id.tv_car), true);
                break;
            case 3:
                styleTab((TextView) findViewById(R.id.tv_famous), true);
                break;
            case 4:
                styleTab((TextView) findViewById(R.id.tv_nature), true);
                break;
            case 5:
                styleTab((TextView) findViewById(R.id.tv_special), true);
                break;
        }
    }

    /**
     * Sizes are in sp, since setTextSize(float) uses that unit.
     */
    private void styleTab(TextView textView, boolean selected) {
        if (selected) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#ff8b00"));
        }
    }

    /**
     * Tabs 2 to 5 take their label from the summary of the first model in that category, or the
     * string resource when that summary is empty; an empty category keeps its current label, and
     * the recommend tab is never relabelled.
     */
    private void updateTabTitles() {
        List<ArticleInfo> carModels = filterByType(2, allModels);
        if (carModels.size() > 0) {
            String summary = carModels.get(0).getSummary();
            ((RadioButton) findViewById(R.id.tv_car)).setText(TextUtils.isEmpty(summary) ? getResources().getString(R.string.car) : summary);
        }
        List<ArticleInfo> fameModels = filterByType(3, allModels);
        if (fameModels.size() > 0) {
            String summary = fameModels.get(0).getSummary();
            ((RadioButton) findViewById(R.id.tv_famous)).setText(TextUtils.isEmpty(summary) ? getResources().getString(R.string.famous_place) : summary);
        }
        List<ArticleInfo> natureModels = filterByType(4, allModels);
        if (natureModels.size() > 0) {
            String summary = natureModels.get(0).getSummary();
            ((RadioButton) findViewById(R.id.tv_nature)).setText(TextUtils.isEmpty(summary) ? getResources().getString(R.string.nature) : summary);
        }
        List<ArticleInfo> specialModels = filterByType(5, allModels);
        if (specialModels.size() > 0) {
            String summary = specialModels.get(0).getSummary();
            ((RadioButton) findViewById(R.id.tv_special)).setText(TextUtils.isEmpty(summary) ? getResources().getString(R.string.special_efficacy) : summary);
        }
    }

    // Type 1 (recommended) also includes every flagged model
    public List<ArticleInfo> filterByType(int type, List<ArticleInfo> allModels) {
        List<ArticleInfo> res = new ArrayList<>();
        for (ArticleInfo model : allModels) {
            // A favorite whose count is 3 lands in both type 1 and type 3; for types 2 to 5 the
            // favorite flag is ignored.
            if ((type == 1 && model.isFavorite()) || model.getCount() == type) {
                res.add(model);
            }
        }
        return res;
    }

    // Maps a position in the filtered list to its index in the full model list
    private int findRealPosition(int position) {
        // The test must stay identical to filterByType for the same type; e.g. counts [2,1,2,2],
        // type 2, position 1 skips index 1 and returns 2.
        int i = 0, pos = 0;
        for (ArticleInfo model : allModels) {
            if ((selectedType == 1 && model.isFavorite()) || selectedType == model.getCount()) {
                if (pos == position) {
                    return i;
                }
                pos++;
            }
            i++;
        }
        // A position past the last match yields allModels.size().
        return i;
    }

    public int getClickedPosition() {
        return clickedPosition;
    }


    protected void startGuideAnimation(View targetView) {
        // The guide's background must be an AnimationDrawable or absent; with no background
        // nothing is started.
        AnimationDrawable frameAnim = (AnimationDrawable) targetView.getBackground();
        if (frameAnim != null) {
            frameAnim.start();
        }
    }


    public void hideGuide(View targetView) {
        // Stops the frame animation, if any, so a recycled cell no longer animates.
        AnimationDrawable frameAnim = (AnimationDrawable) targetView.getBackground();
        if (frameAnim != null) {
            frameAnim.stop();
        }
    }
}
