/*
 * Lays out a horizontal row of StoreItemView children, one per column, reusing existing children,
 * adding missing ones and hiding extra ones instead of removing them. updateLayout resizes every
 * child, and setData binds the row's modules to the visible slots in order. All children are
 * assumed to be StoreItemView instances.
 */
package defaultpackage;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.List;

public class GoodsRowView extends LinearLayout {

	public GoodsRowView(Context context, int colomn, int iconWidth, int iconHeight, int margin, StoreItemListener listener) {
		super(context);

		populateItems(context, colomn, iconWidth, iconHeight, margin, listener);
	}

	/**
	 * The loop runs to the larger of colomn and childCount. For example, with 3 children and
	 * colomn 5, children 0 to 2 are reused and two new items are added. With colomn 2, children 0
	 * and 1 are shown and child 2 is hidden.
	 */
	public void populateItems(Context context , int colomn, int iconWidth, int iconHeight, int margin,  StoreItemListener listener) {
		int childCount = getChildCount();

		// 没有列时隐藏全部子视图
		if (colomn <= 0) {
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				if (childView != null) {
					childView.setVisibility(View.GONE);
				}
			}
			return;
		}

		for (int i = 0; (i < colomn || i < childCount); i++) {
			if (i < childCount) { // 当前行已存在子项
				StoreItemView itemView = (StoreItemView)getChildAt(i);
				if (i < colomn) { // 需要显示的项
					itemView.setIconSize(iconWidth, iconHeight);
					LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
					lp.width = iconWidth;
					lp.height = LayoutParams.WRAP_CONTENT;
					// Only items after the first get the left margin, which gives the column gap.
					if (i != 0) {
						lp.leftMargin = margin;
					}
					itemView.setLayoutParams(lp);
					itemView.resetIcon();
					itemView.setVisibility(View.VISIBLE);
				} else { // 不需要显示将剩余的全部子视图隐藏
					itemView.setVisibility(View.GONE);
				}
			} else { // 需要新增item
				StoreItemView itemView = new StoreItemView(context, iconWidth, iconHeight, listener);
				// New items get a fixed height of iconHeight, while reused items are set to
				// WRAP_CONTENT.
				LayoutParams lp = new LayoutParams(iconWidth, iconHeight);
				if (i != 0) {
					lp.leftMargin = margin;
				}
				addView(itemView, lp);
			}
		}
	}

	/**
	 * Hidden children are resized too, so they already fit if a later populateItems shows them
	 * again.
	 */
	public void updateLayout(int colomn, int iconWidth, int iconHeight, int margin) {
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			StoreItemView itemView = (StoreItemView)getChildAt(i);
			itemView.setIconSize(iconWidth, iconHeight);
			LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
			lp.width = iconWidth;
			lp.height = LayoutParams.WRAP_CONTENT;
			if (i != 0) {
				lp.leftMargin = margin;
			}
			itemView.setLayoutParams(lp);
		}
	}

	/**
	 * Child i shows module i. Children beyond the module count are hidden, and modules beyond the
	 * child count are not shown.
	 */
	public void setData(ModuleListHolder holder) {
		List<StoreOnlineBean> data = holder.getModules();
		int count = data.size();
		int childCount = getChildCount();
		int totalCount = holder.getTotalCount();
		for (int i = 0; i < childCount; i++) {
			StoreItemView itemView = (StoreItemView) getChildAt(i);
			if (i < count) {
				StoreOnlineBean module = data.get(i);
				itemView.setVisibility(View.VISIBLE);
				itemView.bindData(holder.getLevel(), module, totalCount);
			} else {
				itemView.setVisibility(View.GONE);
			}
		}
	}

}
