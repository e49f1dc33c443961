/*
 * Replaces each tab of a TabLayout with a custom text view whose size, colour and weight change
 * with selection, and logs which tab is chosen. init defers its work with post. When that work
 * runs, it copies each tab's label into titles, inflates one custom view per tab from those
 * titles, and registers a listener that restyles tabs on select and unselect. updateTabStyle
 * tracks selectedPosition, a 1-based index into titles, and logs only when it changes. refresh
 * reruns the same sequence.
 */
package com.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DensityUtil;
import defaultpackage.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class MyTabLayout extends TabLayout {

    private Context context;
    private List<String> titles = new ArrayList<>();
    /**
     * 1-based position of the last selected title, as returned by getTitlePosition; it starts at
     * the first title.
     */
    private int selectedPosition = 1;

    public MyTabLayout(Context context) {
        super(context);
        init(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        post(new Runnable() {
            @Override
            public void run() {
                titles.clear();
                for (int i = 0; i < getTabCount(); i++) {
                    TabLayout.Tab tab = getTabAt(i);
                    // Only the first TextView child of each tab view is read, so titles gets one
                    // label per tab that has a TextView.
                    LinearLayout tabView = tab.view;
                    for (int j = 0; j < tabView.getChildCount(); j++) {
                        View child = tabView.getChildAt(j);
                        if (child instanceof TextView) {
                            String text = ((TextView)child).getText().toString();
                            titles.add(text);
                            break;
                        }
                    }
                }
                for (int i = 0; i < getTabCount(); i++) {
                    Tab tab = getTabAt(i);
                    // Custom views are built only after titles is filled, because createTabView
                    // reads titles by tab index.
                    tab.setCustomView(createTabView(i));
                }
                addOnTabSelectedListener(new OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(Tab tab) {
                        selectTab(tab);
                    }
                    @Override
                    public void onTabUnselected(Tab tab) {
                        unselectTab(tab);
                    }
                    @Override
                    public void onTabReselected(Tab tab) {

                    }
                });
            }
        });
    }

    private View createTabView(int position){
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_text, null);
        TextView titleTv = view.findViewById(R.id.tv);
        titleTv.setText(titles.get(position));
        // Only position 0 starts in the selected style; later style changes come from the
        // selection listener.
        updateTabStyle(view, position == 0);
        return view;
    }

    private void selectTab(Tab tab) {
        updateTabStyle(tab.getCustomView(), true);
    }

    private void unselectTab(Tab tab) {
        updateTabStyle(tab.getCustomView(), false);
    }

    private void updateTabStyle(View view, boolean selected) {
        // Tabs without a custom view are skipped.
        if (view == null) return;
        TextView tv = view.findViewById(R.id.tv);
        if (selected) {

            // Selected tabs get a 56dp width, the select background and white 16sp bold text;
            // unselected tabs get 51dp, the unselect background and orange 13sp normal text.
            tv.getLayoutParams().width = DensityUtil.dp2px(56);
            tv.setBackgroundResource(R.drawable.bg_tab_select);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(16);
            tv.setTypeface(null, Typeface.BOLD);
            // Logs only when the selected title differs from the previous one. Moving from the
            // second title (2) to the third gives 3 and one log entry, while restyling the same
            // tab logs nothing.
            if (selectedPosition != getTitlePosition(tv.getText().toString())) {
                selectedPosition = getTitlePosition(tv.getText().toString());

                LogHelper.log("HomepageWallpaperTab", "HomepageWallpaperTabItem", selectedPosition + "");
            }
        } else {
            tv.getLayoutParams().width = DensityUtil.dp2px(51);
            tv.setBackgroundResource(R.drawable.bg_tab_unselect);
            tv.setTextColor(Color.parseColor("#FD880C"));
            tv.setTextSize(13);
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }
    private int getTitlePosition(String title) {
        for (int i = 0; i < titles.size(); i++) {
            // Returns a 1-based index, so titles A, B, C map to 1, 2, 3; a title not in the list
            // also maps to 1.
            if (titles.get(i).equals(title)) return i + 1;
        }
        return 1;
    }

    /**
     * 重新读取各标签的文字并重建自定义标签视图
     */
    public void refresh() {
        init(context);
    }
}
