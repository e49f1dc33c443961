/*
 * Shows a photo with cartoon filter results that the user picks from a horizontal list of
 * materials grouped by type, with one row of type labels. The photo comes from a drawable resource
 * when a non-zero resource id was passed, otherwise from a file path. Tapping a label or item goes
 * through selectType or showFilterAt to presenter.prepareFilter, and the presenter answers through
 * onFilterSuccess or onFilterError, which fill drawableCache. Label highlighting is shared by
 * label clicks, item clicks and list scrolling through selectedType, selectedIndex and
 * groupStartPositions. setViewVisible also logs a statistics entry at most once per clicked
 * position for each visibility state.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.BaseFaceResultBean;

import defaultpackage.BasePresenter;
import defaultpackage.CachedFileSource;
import defaultpackage.CartoonMaterialAdapter;
import defaultpackage.FilterDownloadPresenter;
import defaultpackage.ImageGalleryContract;
import defaultpackage.ImageProcessor;
import defaultpackage.LogHelper;
import defaultpackage.Logger;
import defaultpackage.OnItemClickListener;
import defaultpackage.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * AI Cartoon effect report activity
 */

public class AiCartoonReportActivity extends BaseReportActivity<BaseFaceResultBean> implements ImageGalleryContract.GalleryView {

    /**
     * Marker stored in drawableCache when a filter fails; showFilterAt and getResultBitmap tell it
     * apart from a real result with instanceof, so a failed filter is run again rather than shown.
     */
    static class PlaceholderDrawable extends ColorDrawable {
    }

    /**
     * Intent extra keys shared by the two start methods and initViews.
     */
    private static final String extraImgPath = "EXTRA_IMG_PATH";
    private static final String extraDrawableId = "EXTRA_DRAWABLE_ID";

    @BindView(R.id.tv_title)
    FontTextView tvTitle;

    @BindView(R.id.effect_img)
    ImageView mEffectImageView;

    @BindView(R.id.iv_loading)
    View mLoadingView;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.ll_material_name)
    LinearLayout mTypeContainer;

    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    @BindView(R.id.tv_save)
    TextView mSaveBtn;

    @BindView(R.id.tv_share)
    TextView mShareBtn;

    private FilterDownloadPresenter presenter;
    private CartoonMaterialAdapter adapter;
    private List<CachedFileSource> filterItems = new ArrayList<>();

    private String imagePath;
    private Bitmap originalBitmap = null;

    /**
     * Filter results keyed by an int id, filled by the presenter callbacks and set to null in
     * onDestroy.
     */
    private SparseArray<Drawable> drawableCache;

    /**
     * 1-based type of the loaded list; the initial -1 matches no type, so the first selectType
     * call always takes the full reload path.
     */
    private int selectedType = -1;

    private boolean loading;
    private int clickedPosition = 0; // selected index
    private int appliedFilterId = -1; // appliedFilterId >= 0 implies there is a applied filter now.

    /**
     * 0 means no resource was passed, so the image is decoded from imagePath instead.
     */
    private int drawableId = 0;

    /**
     * Positions whose entry statistic has already been logged, one map for the mask shown and one
     * for the mask hidden.
     */
    private Map<Integer, Boolean> resultShownForSave = new HashMap<>();
    private Map<Integer, Boolean> resultShownForGet = new HashMap<>();

    /**
     * 0-based index of the highlighted label group, so group index 1 corresponds to type 2.
     */
    private int selectedIndex = 0;
    /**
     * Adapter positions where each type group starts, fetched once from the presenter; selectType
     * and updateTypeHighlight use it to map list positions to labels.
     */
    private List<Integer> groupStartPositions;

    /**
     * Launches with a statistics prefix and lock flag; getPageKey reads EXTRA_LOCK_FUN and
     * setViewVisible reads EXTRA_STATISTIC_PREFIX.
     */
    public static void startWithStatistics(Activity activity, String path, String from, String statisticExtra, boolean lockFunction){
        Intent intent = new Intent(activity, AiCartoonReportActivity.class);
        intent.putExtra(extraImgPath, path);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticExtra);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
        activity.startActivity(intent);
    }

    /**
     * Launches with a bundled resource image; neither the prefix nor the lock flag is set, so
     * getPageKey falls back to false.
     */
    public static void startWithDrawableId(Activity activity, String imagePath, String from, int drawableId) {
        Intent intent = new Intent(activity, AiCartoonReportActivity.class);
        intent.putExtra(extraImgPath, imagePath);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra(extraDrawableId, drawableId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ai_cartoon_report;
    }

    @Override
    public void initViews() {
        super.initViews();

        tvTitle.setText(R.string.ai_cartoon); // set the title of the page
        mReportMaskLayout.setFixedDesc(true);

        drawableCache = new SparseArray<>();

        from = getIntent().getStringExtra("EXTRA_FROM");
        imagePath = getIntent().getStringExtra(extraImgPath);
        drawableId = getIntent().getIntExtra(extraDrawableId, 0);
        // The resource id takes precedence, and imagePath is only decoded when no id was given;
        // backToMain uses the same rule when the bitmap must be decoded again.
        if(drawableId != 0 ){
            originalBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        } else {
            originalBitmap = BitmapFactory.decodeFile(imagePath);
        }
        mEffectImageView.setImageBitmap(originalBitmap);

        // handle clicks on the type labels
        int total = mTypeContainer.getChildCount();
        for(int i = 0; i < total; i++){
            mTypeContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Each label's tag must be a numeric String type; clicking selects that type
                    // and preselects its first undownloaded item, or -1 if all are downloaded.
                    int type = Integer.parseInt((String) v.getTag());
                    int selected = firstNotDownloadedIndex(type);
                    selectType(type, selected);
                }
            });
        }

        // Must run before selectType below, because it creates the adapter that selectType uses.
        reportPopupResults();

        // determine which type's adapter should be selected first
        int type = 1, selectedIndex = 0;
        // When lockFunction is set, type 1 with item 0 is used; otherwise the first of types 1 to
        // 4 that has an undownloaded item is chosen.
        if(!lockFunction){
            // If every item is downloaded the loop ends with type still 1 but selectedIndex
            // holding type 4's result of -1, so selectType(1, -1) loads type 1 and selects
            // nothing.
            for(int i = 1; i <= 4; i++){
                selectedIndex = firstNotDownloadedIndex(i);
                if(selectedIndex >= 0){ // this type has an item that is not downloaded yet
                    type = i;
                    break;
                }
            }
        }
        selectType(type, selectedIndex);
    }

    /**
     * Returns the position of the first item of the type that is not downloaded, or -1 for an
     * empty list or a fully downloaded one.
     */
    private int firstNotDownloadedIndex(int type){
        List<CachedFileSource> items = presenter.listFilters(type);
        int selected = -1;
        for(int i = 0, l = items.size(); i < l; i++){
            CachedFileSource item = items.get(i);
            if(!item.isDownloaded()){
                selected = i;// assign the index of the first element which is not downloaded to selected
                break;
            }
        }
        return selected;
    }

    /**
     * Switches the label highlight, the listed items and the scroll position to a type;
     * selectedIndexOfItem may be -1 to leave the list without a selection.
     */
    private void selectType(int typeToBeSelected, int selectedIndexOfItem){
        if(typeToBeSelected == this.selectedType){
            // Same type whose group is already highlighted, for example type 2 with selectedIndex
            // 1, so nothing changes.
            if(typeToBeSelected == (this.selectedIndex + 1)){ // the highlighted group already matches the selected type
                return;
            }
            // reset the textview
            int total = mTypeContainer.getChildCount();
            for(int i = 0; i < total; i++){
                View view = mTypeContainer.getChildAt(i);
                // Labels are expected to come first in the container; the loop ends at the first
                // other view.
                if(!(view instanceof TextView)) break; // stop at the first child that is not a TextView
                TextView textView = (TextView) view;
                int type = Integer.parseInt((String)view.getTag());

                if(type == this.selectedIndex + 1){
                    textView.setTextColor(Color.parseColor("#81888F"));
                } else if(type == this.selectedType){
                    textView.setTextColor(Color.parseColor("#fe8a0f"));
                }
            }

            // scroll recyclerview to the beginning of the type
            if(groupStartPositions != null && typeToBeSelected < groupStartPositions.size()) {
                // Only scrolls when the type is below the list size; with starts [0, 5, 9, 14],
                // type 2 scrolls to position 5, while type 4 fails the size check.
                mRecyclerView.scrollToPosition(groupStartPositions.get(typeToBeSelected - 1));

                LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                //把这个项目显示在屏幕的最上方
                layoutManager.scrollToPositionWithOffset(groupStartPositions.get(typeToBeSelected - 1), 0);

            }
            return;
        }

        // reset the textview
        int total = mTypeContainer.getChildCount();
        // Greys out the old type's label and highlights the new one, leaving all other labels
        // unchanged.
        for(int i = 0; i < total; i++){
            View view = mTypeContainer.getChildAt(i);
            if(!(view instanceof TextView)) break; // stop at the first child that is not a TextView
            TextView textView = (TextView) view;
            int type = Integer.parseInt((String)view.getTag());

            if(type == this.selectedType){
                textView.setTextColor(Color.parseColor("#81888F"));
            } else if(type == typeToBeSelected){
                textView.setTextColor(Color.parseColor("#fe8a0f"));
            }
        }

        // Stored before the list is reloaded because listFilters below reads this field.
        this.selectedType = typeToBeSelected;

        // re-prepare the view of mRecyclerView
        filterItems.clear();
        // filterItems is the same list the adapter holds, so it is changed in place and then
        // followed by notifyDataSetChanged.
        filterItems.addAll(presenter.listFilters(this.selectedType));
        adapter.setSelectedPosition(selectedIndexOfItem); // record the current selected position
        adapter.notifyDataSetChanged();

        // show the selected item if it is inside the list
        if(selectedIndexOfItem < adapter.getItemCount()){
            // A selection of -1 scrolls to the start; showFilterAt then returns early for -1, so
            // no filter is applied.
            mRecyclerView.scrollToPosition(selectedIndexOfItem < 0 ? 0 : selectedIndexOfItem);
            showFilterAt(selectedIndexOfItem);
        }

        // Fetched once, on the first type selection, and reused afterwards.
        if(groupStartPositions == null ){
            groupStartPositions = presenter.getFilterIds();
        }
        // Pins the first item of the chosen group to the leading edge, with offset 0, so the group
        // begins at the start of the list.
        if(groupStartPositions != null && typeToBeSelected < groupStartPositions.size()) {
            mRecyclerView.scrollToPosition(groupStartPositions.get(typeToBeSelected - 1));

            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            //把这个项目显示在屏幕的最上方
            layoutManager.scrollToPositionWithOffset(groupStartPositions.get(typeToBeSelected - 1), 0);

        }
    }

    /**
     * set up the recyclerView and handle its click and scroll events
     */
    private void reportPopupResults(){

        // handle with the click event of the RecyclerView
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // Stored so setViewVisible can log statistics for this position; flag 1 then
                // highlights whichever group contains the tapped position.
                clickedPosition = position;
                showFilterAt(position);

                updateTypeHighlight(position, 1);
            }
        };

        // Horizontal list backed by filterItems, so selectType can refresh it by changing that
        // list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CartoonMaterialAdapter(filterItems, listener);
        mRecyclerView.setAdapter(adapter);

        // While scrolling, the label is switched only when the first attached child sits exactly
        // at a group start.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mRecyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        // Uses the first attached child, which may be only partly visible; any
                        // failure is logged and ignored.
                        RecyclerView.LayoutParams firstCompletePosition = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                        int index = firstCompletePosition.getViewAdapterPosition();
                        updateTypeHighlight(index, 0); // the input parameter 0 means that the position is the beginning of the group
                    } catch(Exception ex){
                        Log.e("tag", "" + ex.getMessage());
                    }
                }
            }
        });
    }

    // flag 0: position must be the start of a group, flag 1: position may lie anywhere inside a group
    private void updateTypeHighlight(int position, int flag){
        int index = -1;
        // With starts [0, 5, 9], flag 1 maps position 6 to group 1, but position 10 matches
        // nothing because the last group has no upper bound; flag 0 maps only 0, 5 or 9.
        for(int i = 0; i < groupStartPositions.size(); i++){
            if((flag == 0 && position == groupStartPositions.get(i))
                    || (flag == 1 &&(i < groupStartPositions.size() - 1)
                        && position >= groupStartPositions.get(i) && position < groupStartPositions.get(i + 1))) {
                index = i;
                break;
            }
        }

        // update the color of the typeText when the corresponding typeIndex is scrolled into the recyclerView
        if(index >= 0 && selectedIndex != index) {
            // Runs only when a group was found and differs from the one already highlighted.
            selectedIndex = index;
            int total = mTypeContainer.getChildCount();
            for(int i = 0; i < total; i++){
                View view = mTypeContainer.getChildAt(i);
                if(view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // Colours by child index rather than by tag, so the label order in the
                    // container must follow the group order.
                    textView.setTextColor(i == index ? Color.parseColor("#fe8a0f") : Color.parseColor("#81888F"));
                }
            }
        }
    }

    /**
     * show the filter at a specified position
     *
     * @param position position of filter
     */
    private void showFilterAt(int position) {
        // Also covers -1 from an empty selection.
        if (position < 0 || position >= filterItems.size()) {
            // out of range
            return;
        }

        CachedFileSource item = filterItems.get(position);
        // show mask if is locked
        if (isLocked(position) && !item.isDownloaded()) {
            setViewVisible(mReportMaskLayout, true);
            mReportMaskLayout.fadeInBlur();
        } else {
            setViewVisible(mReportMaskLayout, false);

            // A cached real result is shown at once; a missing entry or a failure placeholder
            // leads to a fresh applyFilter.
            Drawable drawable = drawableCache.get(item.getFilterId());
            // use the cached result unless it is a failure placeholder
            if (drawable != null && !(drawable instanceof PlaceholderDrawable) && mEffectImageView != null) {
                mEffectImageView.setImageDrawable(drawable);
                return;
            }
            applyFilter(position);
        }
    }

    private void applyFilter(int position) {
        CachedFileSource item = filterItems.get(position);
        Logger.debug("filter", "=====> applyAICartoon: " + item.getFilterId());

        // The result comes back later through onFilterSuccess or onFilterError.
        appliedFilterId = item.getFilterId();
        presenter.prepareFilter(item);
    }

    @OnClick(R.id.tv_original)
    public void onOriginalClick() {
        // remove the effect
        clickedPosition = -1;
        // clickedPosition is set to -1 first so the setViewVisible call inside resetToOriginal
        // logs no statistics.
        resetToOriginal();
    }

    private void resetToOriginal() {
        mEffectImageView.setImageBitmap(originalBitmap);
        setViewVisible(mReportMaskLayout, false);
        // showLoading ends up calling setLoading(false), so this hides the loading view.
        showLoading();
        clearSelection();
        appliedFilterId = -1;
    }

    /**
     * clear current selection of recycler view
     */
    private void clearSelection() {
        // -1 leaves no item marked as selected.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Saving is ignored while the loading view is visible.
        if (isLoading()) {
            return;
        }
        saveImage();
    }

    private boolean isLoading() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public Drawable backToMain() {
        // Decodes the bitmap again only when it is missing or recycled, from the same source
        // initViews used.
        if (drawableId != 0) {
            if (originalBitmap == null || originalBitmap.isRecycled()) {
                originalBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
            }
            return buildBitmapDrawable();
        } else {
            if (originalBitmap == null || originalBitmap.isRecycled()) {
                originalBitmap = BitmapFactory.decodeFile(imagePath);
            }
            return buildBitmapDrawable();
        }
    }

    @Override
    protected Bitmap getResultBitmap() {
        // Captures what the ImageView currently draws; the bitmap is created before the cache is
        // turned off again.
        mEffectImageView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = mEffectImageView.getDrawingCache();
        Bitmap bitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
        mEffectImageView.setDrawingCacheEnabled(false);
        // When nothing could be captured, the cached result of the selected item is used, but only
        // if it is a BitmapDrawable, which rules out the failure placeholder.
        if (bitmap == null) {
            int position = adapter.getSelectedPosition();
            Drawable drawable = position >= 0 && position < filterItems.size()
                    ? drawableCache.get(filterItems.get(position).getFilterId()) : null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        // The last fallback is the unfiltered photo.
        if (bitmap == null) {
            bitmap = originalBitmap;
        }
        return bitmap;
    }

    @Override
    protected String getScanMode() {
        return "FilterSave";
    }

    @Override
    protected String getFunctionName() {
        return getResources().getString(R.string.ai_cartoon);
    }

    @Override
    protected String getStatisticPrefix() {
        return "Filter";
    }

    @Override
    protected String getImageKey() {
        // Uses the selected item's title, or the function name when nothing is selected.
        int position = adapter.getSelectedPosition();
        if (position >= 0 && position < filterItems.size()) {
            return filterItems.get(position).getTitle();
        }

        return getFunctionName();
    }

    @Override
    protected String getPageKey() {
        // Missing extra counts as false, so activities started with startWithDrawableId report
        // FilterResult.
        if (!getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false)) {
            return "FilterResult";
        }

        return "FilterGetResult";
    }

    @Override
    protected String getAnalysisMode() {
        return "FilterShare";
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    protected String getActionName() {
        return "ACTION_AI_CARTOON";
    }

    @Override
    public void onFilterSuccess(ImageProcessor processor, Drawable resultDrawable) {

        // Cached even when not displayed, so showFilterAt can show it later without running the
        // filter again.
        drawableCache.put(processor.getType(), resultDrawable);

        // Shown only if the selected item is not locked or the processor reports itself enabled;
        // otherwise the mask stays.
        if(!isLocked(adapter.getSelectedPosition()) || processor.isEnabled()) {
            showLoading();
            showResultImage(resultDrawable);
        }
    }

    public Drawable buildBitmapDrawable() {
        return new BitmapDrawable(getResources(), originalBitmap);
    }

    @Override
    public void onFilterError(ImageProcessor processor) {
        // Records the failure so showFilterAt retries rather than reusing the entry.
        drawableCache.put(processor.getType(), new PlaceholderDrawable());

        if (!isLocked(adapter.getSelectedPosition()) || processor.isEnabled()) {
            showLoading();
            // show failed message
            showToast(getString(R.string.toast_filter_failed));
        }
    }

    private void showResultImage(Drawable drawable){
        // hide mask
        setViewVisible(mReportMaskLayout, false);
        // Besides the result, it reveals the save and share buttons.
        if (null != mEffectImageView) {
            mSaveBtn.setVisibility(View.VISIBLE);     // show bottom button
            mShareBtn.setVisibility(View.VISIBLE);
            //show filter bitmap
            mEffectImageView.setImageDrawable(drawable);
        }
    }

    private void processWithTimeout(final Drawable drawable) {
        hideLoading();

        // Makes the loading view visible, then after 5000 ms shows the given drawable on the io
        // scheduler; the subscription is handed to the presenter.
        Disposable subscriptionHandle = Observable.just(drawable)
                .delay(5000, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.get().io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSuccess((Drawable) o);
                    }

                    public void onSuccess(Drawable drawable) throws Exception {
                        showLoading();
                        showResultImage(drawable);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) throws Exception {
                        showLoading();
                        showToast(getString(R.string.toast_filter_failed));
                    }
                });

        presenter.addDisposable(subscriptionHandle);
    }

    private void loadWithTimeout() {
        hideLoading();

        // After 3000 ms both the success and error branches hide the loading view and show the
        // failure toast.
        Disposable subscriptionHandle = Observable.just("")
                .delay(3000, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.get().io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSuccess((String) o);
                    }

                    public void onSuccess(String result) throws Exception {
                        showLoading();
                        showToast(getString(R.string.toast_filter_failed));
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) throws Exception {
                        showLoading();
                        showToast(getString(R.string.toast_filter_failed));
                    }
                });

        presenter.addDisposable(subscriptionHandle);
    }

    @Override
    public void showLoading() {
        // Calls setLoading(false), which hides mLoadingView; hideLoading does the opposite and
        // shows it.
        super.showLoading();
        setLoading(false);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoading(true);
    }

    private void setLoading(boolean loading){
        // busy is set to the same value that decides whether mLoadingView is shown.
        this.busy = loading;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        super.createPresenters(presenters);
        // Added to the list passed in by the base class; firstNotDownloadedIndex and applyFilter
        // depend on this presenter.
        presenter = new FilterDownloadPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void onDestroy() {

        // Cached drawables are released before the base class tears down.
        if(drawableCache != null){
            drawableCache.clear();
            drawableCache = null;
        }

        super.onDestroy();
    }

    @Override
    protected void setViewVisible(View view, boolean visible) {
        super.setViewVisible(view, visible);

        // Skips logging when there is no clicked position, or when this position was already
        // logged for the same visibility.
        if(clickedPosition < 0 || ((visible && resultShownForSave.get(clickedPosition) != null)
                    || (!visible && resultShownForGet.get(clickedPosition) != null))){
            return;
        }  // report each position only once per visibility state

        if(visible) {
            resultShownForSave.put(clickedPosition, true);
        } else {
            resultShownForGet.put(clickedPosition, true);
        }

        // statistics on entrance
        String page = getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") + (visible ? "" : "Get") + "Result";
        // The page name is the launch prefix followed by "Result" when the mask is shown, or
        // "GetResult" when it is hidden, so prefix Filter gives FilterGetResult.
        LogHelper.log(page, "FunctionEntrance", from);
    }
}
