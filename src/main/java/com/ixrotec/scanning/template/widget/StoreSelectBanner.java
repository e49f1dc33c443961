/*
 * A tab bar that inflates one item view per tab, colours the selected tab's label, shows its icon
 * and reports each selection to a listener. Each tab root uses this banner as its click listener
 * and carries the tab id as its tag, and onClick passes that id to selectTab, which also serves
 * direct calls. Text colours and the background are read from resources in onFinishInflate, so
 * tabs need to be added after inflation to get those colours. selectedTab and currentTabId track
 * the current choice and start as null and -1.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

import java.util.ArrayList;

public class StoreSelectBanner extends LinearLayout implements View.OnClickListener {
    /**
     * Holds a tab id, not a list index; it is -1 until a tab is selected.
     */
    private int currentTabId = -1;
    private Tab selectedTab;
    private ArrayList<Tab> tabs;
    @ColorInt
    private int normalTextColor;
    @ColorInt
    private int checkedTextColor;
    private OnItemClickListener itemClickListener;
    /**
     * When false, onClick ignores taps, but direct calls to selectTab still work.
     */
    private boolean canClick = true;

    public interface OnItemClickListener {
        void onItemClick(int tabPosition);
    }

    public StoreSelectBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StoreSelectBanner(Context context) {
        this(context, null);
    }

    public StoreSelectBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = getResources();
        normalTextColor = resources.getColor(R.color.store_bottom_banner_text_color);
        checkedTextColor = resources.getColor(R.color.store_bottom_banner_checked_text_color);
        setBackgroundDrawable(resources.getDrawable(R.drawable.store_bottom_banner_bg));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // VdsAgent gets the click before the canClick check, so it sees taps that are then
        // ignored.
        VdsAgent.onClick(this, v);
        if (!canClick) {
            return;
        }
        Object tag = v.getTag();
        // Only views carrying an Integer tag, as set on each tab root, trigger a selection.
        if (tag instanceof Integer) {
            int currentTabId = (int) tag;
            selectTab(currentTabId);
        }
    }

    /**
     * Resets the old tab first, then gives the checked look to each tab whose id matches and calls
     * the listener once per match. If no tab matches, the old tab is still reset, while
     * selectedTab and currentTabId keep their values. Throws NullPointerException if no tab was
     * ever added, because tabs is still null.
     */
    public void selectTab(int tabPosition) {
        if (selectedTab != null) {
            selectedTab.setTextColor(normalTextColor);
            selectedTab.setIconVisible(false);
        }
        for (Tab tab : tabs) {
            if (tab.tabId == tabPosition) {
                selectedTab = tab;
                currentTabId = tabPosition;
                tab.setIconVisible(true);
                // Selecting a tab hides its new flag, and nothing here shows it again.
                tab.newFlag.setVisibility(GONE);
                tab.setTextColor(checkedTextColor);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(tabPosition);
                }
            }
        }
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    /**
     * Falls back to the first tab's text before any selection, and to an empty string when there
     * are no tabs.
     */
    public String getCurrentTabText() {
        Tab crtTab = null;
        if (selectedTab != null) {
            crtTab = selectedTab;
        } else if (tabs != null && tabs.size() > 0) {
            crtTab = tabs.get(0);
        }
        return crtTab != null ? crtTab.getText() : "";
    }

    public void addTab(int tabId, @DrawableRes int iconId, @DrawableRes int checkedIconId, @StringRes int textId, boolean showNewFlag) {
        addTabAt(tabs != null ? tabs.size() : 0, tabId, iconId, checkedIconId, textId, showNewFlag);
    }

    public void addTabAt(int index, int tabId, @DrawableRes int iconId, @DrawableRes int checkedIconId, @StringRes int textId, boolean showNewFlag) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        Tab tab = new Tab(tabId, iconId, checkedIconId, textId, showNewFlag, this);
        // The index applies only to the tabs list; addView below always appends the view as the
        // last child.
        tabs.add(index, tab);
        // A tab added under the already selected id gets the checked colour, but its icon is not
        // made visible here.
        if (currentTabId == tabId) {
            tab.setTextColor(checkedTextColor);
        } else {
            tab.setTextColor(normalTextColor);
        }
        addView(tab.root);
        // The root was inflated with this banner as its parent, so its params are
        // LinearLayout.LayoutParams, and a weight of 1 gives every tab an equal share of the free
        // space.
        LayoutParams params = (LayoutParams) tab.root.getLayoutParams();
        if (params != null) {
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER_VERTICAL;
        }
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    class Tab {
        public final int tabId;
        public final boolean showNewFlag;
        public final View root;
        public final ImageView icon;
        public final TextView label;
        public final ImageView newFlag;

        public Tab(int tabId, @DrawableRes int iconResId, @DrawableRes int checkedIconResId, @StringRes int textResId, boolean showNewFlag, @Nullable OnClickListener clickListener) {
            this.tabId = tabId;
            this.showNewFlag = showNewFlag;
            // The root is inflated against the banner to get matching layout params but is not
            // attached; addTabAt attaches it.
            root = LayoutInflater.from(getContext()).inflate(R.layout.store_main_bottom_item, StoreSelectBanner.this, false);
            icon = (ImageView) root.findViewById(R.id.tab_icon);
            label = (TextView) root.findViewById(R.id.tab_text);
            newFlag = (ImageView) root.findViewById(R.id.tab_new_flag);

            if (showNewFlag) {
                newFlag.setVisibility(VISIBLE);
            }

            root.setOnClickListener(clickListener);
            root.setTag(tabId);
            Resources res = getResources();
            label.setText(res.getString(textResId));
        }

        public void setTextColor(@ColorInt int color) {
            label.setTextColor(color);
        }

        public void setIconVisible(boolean isVisible) {
            if (isVisible) {
                icon.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so the label does not move when the selection
                // changes.
                icon.setVisibility(INVISIBLE);
            }
        }

        public String getText() {
            return label.getText().toString();
        }
    }
}
