/*
 * Horizontal row of GoodsItemView cells. The constructor creates displayItem cells up front.
 * setData fills the first cells from the module's child list, sets padding by column count, and
 * hides any leftover cells. This lets one row be rebound to modules with fewer children without
 * recreating views. Display modes 7 and 3 set a special-mode flag that is handed to every cell.
 */
package defaultpackage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.List;

/**
 * 模块ByRowLayout
 */
public class StoreModuleRow extends LinearLayout {

    private static final int LAYOUT_SINGLE = 1;
    private static final int LAYOUT_DOUBLE = 2;
    private static final int LAYOUT_TRIPLE = 3;

    private int layoutType;
    private int padding;
    private int itemWidth;

    private boolean isSpecialMode;

    StoreItemListener listener;
    private int displayMode;

    public StoreModuleRow(Context context, int displayItem, int itemWidth, int layoutType, int padding,
                          int displayMode, StoreItemListener storeItemListener) {
        super(context);

        this.itemWidth = itemWidth;
        this.layoutType = layoutType;
        this.padding = padding;
        this.displayMode = displayMode;
        this.listener = storeItemListener;

        // Computed before addItems because each new cell receives the flag in its constructor.
        isSpecialMode = displayMode == 7 ||
                displayMode == 3;

        addItems(context, displayItem, itemWidth, layoutType, padding, displayMode, storeItemListener);
    }

    public void addItems(Context context, int displayItem, int itemWidth, int layoutType, int padding, int displayMode,
                         StoreItemListener storeItemListener) {
        // Cells get zero margins, so all spacing comes from the padding set in setData.
        for (int i = 0; i < displayItem; i++) {
            GoodsItemView itemView = new GoodsItemView(context, itemWidth, layoutType,
                    displayMode, storeItemListener, isSpecialMode, 0);

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = 0;
            addView(itemView, layoutParams);
        }
    }

    public void setData(ModuleBean moduleBean) {
        List<StoreOnlineBean> list = moduleBean.getBean().getChildModules();

        // childCount must not exceed the number of cells made in the constructor. Beyond that,
        // getChildAt returns null and the padding call fails.
        int childCount = list.size();
        // row在mdule中，是第几项
        int rowIndex = moduleBean.getSortIndex();

        GoodsItemView itemView;

        // flagA serves as the column count. Values other than 1, 2 or 3 leave each cell's padding
        // unchanged.
        int columnCount = moduleBean.getFlagA();

        for (int i = 0; i < childCount; i++) {
            itemView = (GoodsItemView) getChildAt(i);
            // Example with padding 20 and two columns: cell 0 gets left 20 and right 10, cell 1
            // gets left 10 and right 20. The inner gap then totals 20, matching the outer edges.
            // Top padding is always 0.
            switch (columnCount) {
                case 1:
                    itemView.setPadding(padding, 0, padding, padding);
                    break;
                case 2:
                    if (i == 0) {
                        itemView.setPadding(padding, 0, padding / 2, padding);
                    } else if (i == 1) {
                        itemView.setPadding(padding / 2, 0, padding, padding);
                    }
                    break;
                case 3:
                    if (i == 0) {
                        itemView.setPadding(padding, 0, padding / 2, padding);
                    } else if (i == 1) {
                        itemView.setPadding(padding / 2, 0, padding / 2, padding);
                    } else if (i == 2) {
                        itemView.setPadding(padding / 2, 0, padding, padding);
                    }
                    break;
            }

            itemView.setVisibility(VISIBLE);
            itemView.bind(list.get(i), rowIndex, 0);
        }

        // Cells past the data are hidden with GONE rather than removed, so a later setData with
        // more children can reuse them.
        int index = childCount;
        while (index < getChildCount()) {
            ((GoodsItemView) getChildAt(index)).setVisibility(GONE);
            index++;
        }

    }

    public int queryDownloadState(StoreOnlineBean bean) {
        // The download state comes from the homepage cache's type code for this bean.
        return HomepageManager.readCache().getTypeCode(bean);
    }
}
