/*
 * Builds one store page from a cached store bean: a banner header fed by the bean's
 * recommendations, and a list of child modules split into fixed-size rows. setSource chooses the
 * spinner, looks up the bean in a first cache and then a second, and posts message 0 to
 * mainHandler. refreshData then runs on the main looper and builds a fresh row list.
 * notifyDataIfReady hands that list to the module adapter and shows either the list or the error
 * layout. The lifecycle overrides pause, resume or stop the banner's auto-scroll, and onPause also
 * empties the held data list.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.widget.LoadingView;
import com.ixrotec.scanning.template.widget.StoreBannerHeaderView;
import com.ixrotec.scanning.template.widget.StoreListView;
import com.ixrotec.scanning.template.widget.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The page shows its list through two adapters: StoreListAdapter wraps GoodsAdapter and adds
 * header views, such as the banner, in front of the module rows.
 */
public class StorePageView extends BaseMediaView {

    protected StoreListView listView;

    protected int totalPage;
    protected int type;
    protected GoodsAdapter moduleAdapter;
    protected ArrayList<ValueHolder> dataList;
    protected StoreListAdapter adapter;
    protected int loadedPage;
    protected StoreOnlineBean storeBean;
    protected boolean dataRequested = false;
    protected ProgressView footerProgressBar;
    protected StoreBannerHeaderView bannerHeaderView;
    protected StoreBannerHeaderView.BannerClickListener bannerClickListener;
    protected LoadingView loadingView;
    protected ViewGroup errorLayout;
    protected Activity activity;
    protected StoreItemListener actionHandler;
    protected Callback retryListener;
    protected boolean loadMore = false;
    /**
     * Chooses the banner header's type in refreshData: 2, 1, 5 and 6 map to filter, sticker,
     * background and template, and any other value keeps the header's default.
     */
    protected final int fromWhere;
    protected final int scrollDistance = 0;

    private int itemCounter = 0;

    /**
     * refreshData sets both readiness flags to true before it calls notifyDataIfReady, which only
     * publishes data when both are true.
     */
    private boolean dataReady = true;
    private boolean childrenReady = false;
    private boolean hasChildren = true;
    private Map<String, Boolean> pkgStates;
    /**
     * Moves refreshData onto the main looper, so setSource can return before the list is rebuilt;
     * messages with any other "what" value are ignored.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshData();
            }
        }
    };
    ReentrantLock lock = new ReentrantLock();

    public StorePageView(Context context, @NonNull StoreItemListener storeItemListener, Callback handler, int fromwhere) {
        super(context);

        // The cast needs the context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) getContext();

        actionHandler = storeItemListener;
        retryListener = handler;
        this.fromWhere = fromwhere;

        // initViews must run first, because initAdapter attaches both adapters to the listView
        // that initViews looks up.
        initViews();
        initAdapter();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_page_layout, this, true);

        listView = (StoreListView) findViewById(R.id.list_view);
        footerProgressBar = (ProgressView) findViewById(R.id.footer_progress_bar);
        errorLayout = (ViewGroup) findViewById(R.id.error_layout);

        View retryBtn = findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(new OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                // The retry button does no reloading itself; it only reports the click to the
                // Callback passed to the constructor.
                retryListener.onFinished();
            }
        });

        listView.setOnLoadListener(new StoreListView.OnLoadListener() {
            @Override
            public void onRefresh(StoreListView listView1) {
            }

            @Override
            public void onLoadMore(StoreListView listView1) {
            }
        });
    }

    /**
     * Resets the paging counters and wires the module adapter into a list adapter that can hold
     * header views. It also installs a scroll listener that keeps the module adapter told which
     * rows are on screen.
     */
    public void initAdapter() {

    	loadedPage = 0;
        totalPage = 0;
        dataList = new ArrayList<>();
        bannerClickListener = new StoreBannerHeaderView.BannerClickListener() {
            @Override
            public void onBannerClick(StoreOnlineBean bean, String s, int position) {
                if (bean != null) {
                    openModule(bean, s, position);
                }
            }
        };
        moduleAdapter = new GoodsAdapter(actionHandler, 1);
        moduleAdapter.setHideBadge(false);
        moduleAdapter.setHideEmptyItems(false);
        moduleAdapter.setItems(new ArrayList<ValueHolder>());
        moduleAdapter.attachToRecyclerView(listView);

        adapter = new StoreListAdapter(moduleAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.setClipChildren(false);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Titles are shown only while scrolling down (dy > 0); scrolling up or a zero dy
                // hides them.
                moduleAdapter.setShowTitles(dy > 0);

                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == adapter && lm instanceof LinearLayoutManager) {
                    final LinearLayoutManager linearManager = (LinearLayoutManager) lm;
                    int last = linearManager.findLastVisibleItemPosition();
                    // Positions are converted from list positions to module-row positions by
                    // subtracting the header count. For example, with 1 header, first visible 3
                    // and last visible 8, the header offset is 2 and the footer offset is 7. At
                    // the top, 0 - 1 is clamped to 0, but the footer offset is not clamped.
                    int first = Math.max(linearManager.findFirstVisibleItemPosition() - adapter.getHeaderCount(), 0);
                    moduleAdapter.setHeaderOffset(first);
                    moduleAdapter.setFooterOffset(last - adapter.getHeaderCount());
                }
            }
        });
    }

    public List<ValueHolder> getDatas() {
        return this.dataList;
    }

    @Override
    public void setSource(String resId, int page, final boolean isLoadMore) {

        loadMore = isLoadMore;
        if (!dataRequested && loadedPage < page && (page <= totalPage || isLoadMore)) {
            // A load-more hides the list behind the full loading view; otherwise only the footer
            // spinner is started.
            if (isLoadMore) {
                onReset();
            } else {
                onCompletion();
            }
            dataRequested = true;
            // The first cache is tried first; the second cache is only searched when the id is not
            // found there.
            storeBean = StoreManager2.readCache().findBeanById(resId);
            if (storeBean == null) {
                storeBean = HomepageManager.readCache().findBeanById(resId);
            }
            mainHandler.sendEmptyMessage(0);
        }

    }

    public void refreshList() {
        listView.finishLoadMore();
    }


    /**
     * With no bean, the error layout is shown and nothing else changes. Otherwise the banner is
     * filled, then every qualifying child module is turned into a title entry followed by rows of
     * at most "column" items, with spacer entries between rows.
     */
    protected void refreshData() {
        if (storeBean == null) {
            onStop();
            return;
        }

        ArrayList<StoreOnlineBean> recommendList = storeBean.getRecommends();
        if (recommendList != null && recommendList.size() > 0) {
            ArrayList<ValueHolder> bannerList = new ArrayList<>(recommendList.size());
            // The header view is built and inserted only once; later calls only replace the banner
            // data.
            if (bannerHeaderView == null) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.store_list_header, this, false);
                bannerHeaderView = (StoreBannerHeaderView) v.findViewById(R.id.banner);
                bannerHeaderView.setBannerClickListener(bannerClickListener);
                if (fromWhere == 2) {
                    bannerHeaderView.setFromWhere(StoreBannerHeaderView.TYPE_FILTER);
                } else if (fromWhere == 1) {
                    bannerHeaderView.setFromWhere(StoreBannerHeaderView.TYPE_STICKER);
                }else if (fromWhere == 5) {
                    bannerHeaderView.setFromWhere(StoreBannerHeaderView.TYPE_BACKGROUND);
                }else if (fromWhere == 6) {
                    bannerHeaderView.setFromWhere(StoreBannerHeaderView.TYPE_TEMPLATE);
                }

                // The adapter is detached while the header is added and then reattached, so the
                // list reads item positions again with the new header counted.
                listView.setAdapter(null);
                adapter.addItem(v);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // 添加bannner数据
            for (StoreOnlineBean bean : recommendList) {
                bannerList.add(new ModuleItemHolder(bean));
            }
            bannerHeaderView.setData(bannerList);
        }
        ArrayList<StoreOnlineBean> childrenList = storeBean.getChildModules();

        // Rows are built into a new list and only swapped into dataList when complete, so the
        // adapter is never handed a half-built list.
        final ArrayList<ValueHolder> dataList_ = new ArrayList<>();
        childrenReady = false;
        hasChildren = true;
        if (pkgStates != null) {
            pkgStates.clear();
        }

        itemCounter = 0;

        if (childrenList != null && childrenList.size() > 0) {
            final int PADDING = DensityUtil.dp2px(8f);
            final int MARGIN = PADDING;

            List<StoreOnlineBean> subList = null;
            int sortIndex = 0;
            for (Iterator<StoreOnlineBean> iter = childrenList.iterator(); iter.hasNext(); ) {
                StoreOnlineBean item = iter.next();
                // Only children of type 2 are listed, and the child with the excluded package name
                // is skipped.
                if (item.getType() != 2 || "com.photolab.photoeditor.sticker.gif".equals(item.getPkgName())) {
                    continue;
                }

                ModuleEntry entry = new ModuleEntry();
                if (item != null) {
                    // A child with id 5060 is skipped before its entry is added, so it leaves no
                    // title row.
                    if (TextUtils.equals(item.getId(), "5060")) {
                        continue;
                    }
                }
                dataList_.add(entry);
                // The page bean's name sets the level: filter → 1, sticker → 3, template → 7,
                // background → 8. Any other name leaves the entry's default level; the same
                // mapping is applied to each row below.
                if (TextUtils.equals(storeBean.getName(), "filter")) {
                    entry.setLevel(1);
                } else if (TextUtils.equals(storeBean.getName(), "sticker")) {
                    entry.setLevel(3);
                } else if (TextUtils.equals(storeBean.getName(), "template")) {
                    entry.setLevel(7);
                }
                else if (TextUtils.equals(storeBean.getName(), "background")) {
                    entry.setLevel(8);
                }
                entry.setBean(item);

                String style = item.getStyle();

                int column = 2;
                int row = 1;
                // style "1" carries the grid size as "<rows>x<columns>"
                if (TextUtils.equals(style, "1")) {
                    String param = item.getParam();
                    if (!TextUtils.isEmpty(param)) {
                        String[] rows = param.split("x");
                        if (rows.length == 2) {
                            // Both parts must be integers, or Integer.parseInt throws
                            // NumberFormatException; a param without exactly one "x" keeps the
                            // default of 1 row and 2 columns.
                            row = Integer.parseInt(rows[0]);
                            column = Integer.parseInt(rows[1]);
                        }
                    }
                }
                int itemSize = (DensityUtil.getScreenWidth() - 2 * PADDING - MARGIN * (column - 1)) / column;

                List<StoreOnlineBean> list = item.getChildModules();
              //最多显示的行数小于应分配的行数
               if(list.size()/column<row){
                   // Row count is capped by the number of full rows. With "2x3" and 7 children,
                   // 7/3 = 2 keeps 2 rows and child 7 is not shown. With "3x2" and 4 children, the
                   // count drops to 2. With 1 child, 1/2 = 0 becomes 1 row holding that single
                   // child.
                   row = (list.size()/column)==0 ? 1:(list.size()/column);
               }
                int currentIndex = 0;
                // Each row copies its slice of children into a new combined bean. sortIndex runs
                // on across all modules, so rows are numbered 1, 2, 3… in page order, and flagA
                // carries the column count.
                for (int j = 0; j < row; j++) {
                    int endIndex = currentIndex + column;
                    if (endIndex > list.size()) {
                        endIndex = list.size();
                    }
                    if (currentIndex < endIndex) {
                        subList = list.subList(currentIndex, endIndex);
                        ArrayList<StoreOnlineBean> childItemList = new ArrayList<>();
                        for (StoreOnlineBean module : subList) {
                            childItemList.add(module);
                        }
                        StoreOnlineBean combinedModule = new StoreOnlineBean();
                        combinedModule.setChildModules(childItemList);
                        ModuleBean itemEntry = new ModuleBean(combinedModule);
                        sortIndex++;
                        itemEntry.setSortIndex(sortIndex);
                        itemEntry.setFlagA(column);
                        if (TextUtils.equals(storeBean.getName(), "filter")) {
                            itemEntry.setLevel(1);
                        } else if (TextUtils.equals(storeBean.getName(), "sticker")) {
                            itemEntry.setLevel(3);
                        } else if (TextUtils.equals(storeBean.getName(), "template")) {
                            itemEntry.setLevel(7);
                        }else if (TextUtils.equals(storeBean.getName(), "background")) {
                            itemEntry.setLevel(8);
                        }
                        dataList_.add(itemEntry);
                        currentIndex = endIndex;
                    }

                    // A 6dp spacer goes between rows only, never after the last row of a module.
                    if (j < row - 1) {
                        dataList_.add(new ModuleListEntry(DensityUtil.dp2px(AppContextHolder.getContext(), 6f)));
                    }
                }
            }
        }

        dataList = dataList_;
        // Drops a spacer left at the very end, so the list never ends with a gap.
        if (dataList.size() > 0 && dataList.get(dataList.size() - 1) instanceof ModuleListEntry) {
            dataList.remove(dataList.size() - 1);
        }
        childrenReady = true;
        if (hasChildren) {
            dataReady = true;
        }
        notifyDataIfReady();
    }

    /**
     * For a load-more, the full loading view is hidden; otherwise the footer spinner is stopped.
     * An empty result shows the error layout instead of the list.
     */
    private void notifyDataIfReady() {
        if (childrenReady && dataReady) {
            if (loadMore) {
                hideLoading();
            } else {
                onResume();
            }
            moduleAdapter.setItems(dataList);
            adapter.notifyDataSetChanged();
            if (dataList.size() == 0) {
                showErrorView();
            } else {
                showListView();
            }
        }
    }

    @Override
    public void onStop() {
        showErrorView();
    }

    @Override
    public void onRelease() {
        showErrorView();
    }

    /**
     * The item with the excluded package name is reported through onShareResult with its name and
     * a null second argument; every other item goes to onItemAction.
     */
    public void openModule(StoreOnlineBean bean, String source, int position) {
        if ("com.photolab.photoeditor.sticker.gif".equals(bean.getPkgName())) {
            actionHandler.onShareResult(bean.getName(), null, source, position);
        } else {
            actionHandler.onItemAction(bean, source, position);
        }
    }

    /**
     * Also hides the loading view, so a failed load-more does not leave the loading overlay over
     * the error layout.
     */
    public void showErrorView() {
        hideLoading();
        listView.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    public void showListView() {
        listView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
    }

    @Override
    public void onReset() {
        // The loading view comes from a ViewStub that is inflated on first use and kept in
        // loadingView, because a ViewStub can be inflated only once.
        if (loadingView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.loading_stub);
            loadingView = (LoadingView) stub.inflate();
        }
        listView.setVisibility(GONE);
        loadingView.show();
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
            // The list is shown again only if the loading view was ever inflated; before that,
            // this call changes nothing.
            listView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCompletion() {
        // Starts the footer spinner for a first-page request; onResume stops and hides it once
        // data is published.
        footerProgressBar.setVisibility(VISIBLE);
        footerProgressBar.start();
    }

    @Override
    public void onResume() {
        footerProgressBar.setVisibility(GONE);
        footerProgressBar.stop();
    }

    @Override
    public void showError() {
        // Resumes the banner's auto-scroll; it does nothing before the header exists.
        if (bannerHeaderView != null) {
            bannerHeaderView.resumeAutoScroll();
        }
    }

    @Override
    public void showLoading() {
        if (bannerHeaderView != null) {
            bannerHeaderView.pauseAutoScroll();
        }
    }

    @Override
    public void onPause() {
        // Stops the banner and empties the held data list, so the next refreshData rebuilds the
        // rows from the bean.
        if (bannerHeaderView != null) {
            bannerHeaderView.stopAutoScroll();
        }
        if (dataList != null) {
            dataList.clear();
        }
    }

    @Override
    public void onStart() {
        if (bannerHeaderView != null) {
            bannerHeaderView.resumeAutoScroll();
        }
        // Asks the current adapter to redraw every row; nothing happens while no adapter is
        // attached.
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared() {
        if (bannerHeaderView != null) {
            bannerHeaderView.pauseAutoScroll();
        }
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setSource(String s, boolean b) {

    }

    @Override
    public void setMuted(String s, boolean b) {

    }
}
