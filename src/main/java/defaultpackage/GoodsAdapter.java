/*
 * Shows store goods as a flat list of section headers, rows of one to three module cards and
 * fixed-height spacers, all held as ValueHolder items. getItemViewType encodes each item as its
 * level times ten plus a column count (no column part for headers), or as the spacer type.
 * createHolder decodes that code back into a title holder, a StoreModuleRow sized for that many
 * columns, or a blank spacer, and bindHolder fills the holder from the same item. Header "more"
 * clicks and card clicks go to the StoreItemListener given to the constructor, and setItems copies
 * the list before the base class keeps it.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the store goods list: section titles, rows of modules and spacers.
 */
public class GoodsAdapter extends BaseListAdapter<ValueHolder> {

    public static final int MAX_COUNT = 400;
    public static final int SENTINEL_VALUE = 9999 ;
    private StoreItemListener itemListener;
    private ScrollListener scrollListener;

    public static final int STATE_ONE = 1 ;
    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Evaluated once when the class is first loaded: 140 dp converted to pixels through the
     * context held by AppContextHolder.
     */
    public static final int DEFAULT_ITEM_SIZE = DensityUtil.dp2px(AppContextHolder.getContext(), 140);
    /**
     * Set false by setHideBadge(true); that setter is its only writer.
     */
    private boolean showBadge = true ;
    private int headerOffset = 0 ;
    private boolean showTitles = true;
    private int footerOffset = 0;
    /**
     * Defaults to true; bindHolder reads it on every bind to choose INVISIBLE or VISIBLE for the
     * whole row.
     */
    private boolean hideEmptyItems = true;
    /**
     * 8 dp in pixels, set in the constructor; it is the space around and between cards in
     * computeItemWidth and is also passed to each StoreModuleRow.
     */
    private int itemGap;
    private int itemLevel;

    public void setHideBadge(boolean hideBadge) {
        this.showBadge = !hideBadge;
    }

    public void setShowTitles(boolean showTitles) {
        this.showTitles = showTitles;
    }

    /**
     * Item codes are level times ten plus columns: group 1 is level 1, group 2 level 3, group 3
     * level 7 and group 4 level 8.
     */
    public static final int TYPE_GROUP1_ITEM1 = 11;
    public static final int TYPE_GROUP1_ITEM2 = 12;
    public static final int TYPE_GROUP1_ITEM3 = 13;

    public static final int TYPE_GROUP2_ITEM1 = 31;
    public static final int TYPE_GROUP2_ITEM2 = 32;
    public static final int TYPE_GROUP2_ITEM3 = 33;

    public static final int TYPE_GROUP3_ITEM1 = 71;
    public static final int TYPE_GROUP3_ITEM2 = 72;
    public static final int TYPE_GROUP3_ITEM3 = 73;

    public static final int TYPE_GROUP4_ITEM1 = 81;
    public static final int TYPE_GROUP4_ITEM2 = 82;
    public static final int TYPE_GROUP4_ITEM3 = 83;


    /**
     * Header codes are the level times ten with no column part.
     */
    public static final int TYPE_GROUP1_HEADER = 10;
    public static final int TYPE_GROUP2_HEADER = 30;
    public static final int TYPE_GROUP3_HEADER = 70;
    public static final int TYPE_GROUP4_HEADER = 80;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_RESERVED_9 = 9 ;
    public static final int TYPE_SPACER = 7;
    /**
     * Also compared against an item's level in bindHolder, where level 8 gives a "Backgrounds"
     * title.
     */
    public static final int TYPE_BACKGROUNDS = 8;

    public GoodsAdapter(StoreItemListener itemListener , int level) {
        this.itemListener = itemListener;
        this.itemGap = DensityUtil.dp2px(AppContextHolder.getContext(), 8);
        this.itemLevel = level;
        this.scrollListener = new ScrollListener();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_GROUP1_HEADER:
            case TYPE_GROUP2_HEADER:
            case TYPE_GROUP3_HEADER:
            case TYPE_GROUP4_HEADER:
                // All four header codes share one layout, whose root must be a RelativeLayout for
                // this cast.
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_category, parent, false);
                holder = new TitleViewHolder(layout);
                break;


            case TYPE_GROUP1_ITEM1:
            case TYPE_GROUP2_ITEM1:
            case TYPE_GROUP3_ITEM1:
            case TYPE_GROUP4_ITEM1:
            {
                // Subtracting the column count and dividing by ten recovers the level, e.g. (31 −
                // 1) / 10 = 3, which the row receives as its row value; the same card width serves
                // as both size arguments.
                int row = (viewType - 1) / 10;
                int itemSize = computeItemWidth(1);//消除divider占用的大概的空间, bad coding :(
                holder = new GoodsItemViewHolder(new StoreModuleRow(parent.getContext(), 1, itemSize, itemSize, itemGap, row, itemListener));
                break;
            }


            case TYPE_GROUP1_ITEM2:
            case TYPE_GROUP2_ITEM2:
            case TYPE_GROUP3_ITEM2:
            case TYPE_GROUP4_ITEM2:
            {
                int row = (viewType - 2) / 10;
                int itemSize = computeItemWidth(2);//消除divider占用的大概的空间, bad coding :(
                holder = new GoodsItemViewHolder(new StoreModuleRow(parent.getContext(), 2, itemSize, itemSize, itemGap, row, itemListener));
                break;
            }

            case TYPE_GROUP1_ITEM3:
            case TYPE_GROUP2_ITEM3:
            case TYPE_GROUP3_ITEM3:
            case TYPE_GROUP4_ITEM3:
            {
                int row = (viewType - 3) / 10;
                int itemSize = computeItemWidth(3);//消除divider占用的大概的空间, bad coding :(
                holder = new GoodsItemViewHolder(new StoreModuleRow(parent.getContext(), 3, itemSize, itemSize, itemGap, row, itemListener));
                break;
            }


            case TYPE_SPACER:
                View view = new View(parent.getContext());
                // A width of -1 is MATCH_PARENT; the height is a fixed 36 dp.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, DensityUtil.dp2px(36)));
                holder = new SpacerViewHolder(view);
                break;
        }
        // View types without a case above, including TYPE_DEFAULT, TYPE_RESERVED_9 and
        // TYPE_BACKGROUNDS, return null.
        return holder;

    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        int itemType = getItemViewType(position);
        ValueHolder valueHolder = getItems().get(position);
        // Runs before the switch for every row kind.
        holder.itemView.setVisibility(hideEmptyItems ? View.INVISIBLE : View.VISIBLE);
        switch (itemType) {
            case TYPE_SPACER: {
                ModuleListEntry moduleList = (ModuleListEntry) valueHolder;
                // Bottom padding is the entry's sort index minus one, so a sort index of 1 adds
                // none.
                holder.itemView.setPadding(0, 0, 0, moduleList.getSortIndex() - 1);
                break;
            }
            case TYPE_GROUP1_HEADER:
            case TYPE_GROUP2_HEADER:
            case TYPE_GROUP3_HEADER:
            case TYPE_GROUP4_HEADER: {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                ModuleEntry rowData = (ModuleEntry) valueHolder;
                StoreOnlineBean bean = rowData.getBean();
                // Without a bean the header shows the entry's own name and hides the "more" link.
                if (bean == null) {
                    titleViewHolder.titleText.setText(rowData.getName());
                    titleViewHolder.moreText.setVisibility(View.GONE);
                } else {
                    if (valueHolder.getLevel() != TYPE_BACKGROUNDS) {
                        titleViewHolder.titleText.setText(bean.getName());
                    } else {
                        // Level 8 headers show the bean name followed by " Backgrounds".
                        titleViewHolder.titleText.setText(String.format("%s Backgrounds", bean.getName()));
                    }

                    titleViewHolder.moreText.setTag(bean);
                    titleViewHolder.moreText.setVisibility(View.VISIBLE);
                    // The bean and the header's level (code / 10, e.g. 70 gives 7) ride on the
                    // view's tags and the listener reads them back at click time, so a recycled
                    // header reports whatever it was last bound to.
                    titleViewHolder.moreText.setTag(R.id.title_more, itemType / 10);
                    titleViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (itemListener != null) {
                                itemListener.onItemClick((StoreOnlineBean) v.getTag(), (Integer) v.getTag(R.id.title_more));
                            }
                        }
                    });
                }

                break;
            }
            default:
                // Every other code is a card row, whose view is the StoreModuleRow built in
                // createHolder and whose item must be a ModuleBean.
                StoreModuleRow row = (StoreModuleRow) holder.itemView;
                row.setData((ModuleBean)valueHolder);
                break;
        }
    }

    private int computeItemWidth(int columns) {
        int width = DensityUtil.getScreenWidth();
        // Screen width minus one gap on each side and between cards, split evenly: at 1080 px with
        // a 24 px gap and 3 columns, (1080 − 24 × 4) / 3 = 328 px; integer division drops any
        // remainder.
        return (width - (itemGap * (columns +1))) / columns;
    }


    @Override
    public int getItemViewType(int position) {
        // Overrides the base getItemViewType directly, so getItemType plays no part here; items of
        // other classes stay TYPE_DEFAULT.
        int itemType = TYPE_DEFAULT;
        ValueHolder valueHolder = getItems().get(position);
        if (valueHolder instanceof ModuleEntry) {
            itemType = valueHolder.getLevel() * 10;
        } else if (valueHolder instanceof ModuleBean) {
            int level = valueHolder.getLevel() * 10 ;
            // A ModuleBean at level 3 with flagA 2 yields 32, TYPE_GROUP2_ITEM2; createHolder has
            // cases only for flagA 1 to 3 at levels 1, 3, 7 and 8.
            int type = ((ModuleBean) valueHolder).getFlagA();
            itemType = level + type;
        } else if (valueHolder instanceof ModuleListEntry) {
            itemType = TYPE_SPACER;
        }
        return itemType;
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setFooterOffset(int footerOffset) {
        this.footerOffset = footerOffset;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Keeps the view and registers the scroll listener, which records the latest scroll state.
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);

    }

    public void setHideEmptyItems(boolean hideEmptyItems) {
        this.hideEmptyItems = hideEmptyItems;
    }

    /**
     * Returns width and height in pixels for holder type 1 (209 × 148 dp), 2 (168 × 168 dp) or 3
     * (110 × 110 dp); any other type gives {0, 0}.
     */
    private int[] getCardSize(int holderType) {
        int[] size = new int[2];
        if (holderType == 1) {
            size[0] = DensityUtil.dp2px(AppContextHolder.getContext(), 209);
            size[1] = DensityUtil.dp2px(AppContextHolder.getContext(), 148);
        } else if (holderType == 2) {
            size[0] = DensityUtil.dp2px(AppContextHolder.getContext(), 168);
            size[1] = DensityUtil.dp2px(AppContextHolder.getContext(), 168);
        } else if (holderType == 3) {
            size[0] = DensityUtil.dp2px(AppContextHolder.getContext(), 110);
            size[1] = DensityUtil.dp2px(AppContextHolder.getContext(), 110);
        }
        return size;
    }

    public int getBeanPosition(StoreOnlineBean bean) {
        // Reads the cached HomepageManager and returns its type code for the bean.
        HomepageManager manager = HomepageManager.readCache();
        return manager.getTypeCode(bean)  ;
    }

    class ScrollListener extends RecyclerView.OnScrollListener {

        private int scrollState;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The latest state, such as idle or dragging, is kept in scrollState.
            this.scrollState = newState;
        }
    }

    private RecyclerView recyclerView;

    @Override
    public void setItems(@NonNull List<ValueHolder> items) {
        // Copying keeps the base class's in-place add and remove calls off the caller's list and
        // lets them work whatever list is passed in; replaceItems is not overridden and keeps the
        // caller's list as given.
        super.setItems(new ArrayList<>(items));
    }

    public class GoodsItemViewHolder extends RecyclerView.ViewHolder {

        public GoodsItemViewHolder(View view) {
            super(view);
        }
    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View v) {
            super(v);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView moreText;
        public TextView titleText;

        public TitleViewHolder(View v) {
            super(v);
            // Both views are looked up once per holder, so both ids must exist in the
            // goods_category layout.
            moreText = (TextView) v.findViewById(R.id.title_more);
            titleText = (TextView) v.findViewById(R.id.title_name);
        }
    }

    @Override
    public long getItemIdAt(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

}
