/*
 * List entry for a multi-type adapter. itemType 1 (the default) is a regular entry with a title, a
 * description and icons held as int values. itemType 2 is set only by the three-argument
 * constructor and carries a show-more flag. Identity is by itemId alone: equals and hashCode
 * ignore every other field, so two beans with the same itemId match in collections even when their
 * titles or icons differ.
 */
package com.ixrotec.scanning.bean;

import com.ixrotec.base.framework.BaseEntity;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FaceScanBean extends BaseEntity implements MultiItemEntity {

    private int title;
    private int description;
    private int itemId;
    //item icon
    private int iconResId;
    //不同的图标背景
    private int iconBackground;

    private int layoutType;
    private boolean showMore;

    private int iconOriginal;
    private int iconEffect;

    private int position;

    /**
     * Read by the adapter through getItemType. There is no setter, so the constructor that was
     * used fixes the row kind for good.
     */
    private int itemType = 1;
    private boolean fromRecommend;


    public FaceScanBean(int itemId) {
        this.itemId = itemId;
    }


    public FaceScanBean(int title, int description, int itemId, int iconResId) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
    }


    public FaceScanBean(int title, int description, int itemId, int iconResId, int layoutType) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
        this.layoutType = layoutType;
    }

    /**
     * Parameter order differs from field order: iconOriginal and iconEffect come before itemBg,
     * and itemBg is stored as iconBackground.
     */
    public FaceScanBean(int title, int description, int itemId, int iconResId, int iconOriginal, int iconEffect, int itemBg, int layoutType) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
        this.layoutType = layoutType;
        this.iconOriginal = iconOriginal;
        this.iconEffect = iconEffect;
        this.iconBackground = itemBg;
    }

    /**
     * The only constructor that yields itemType 2. Description and all icon fields stay 0.
     */
    public FaceScanBean(int title, int itemId, boolean isShowMore) {
        this.title = title;
        this.itemId = itemId;
        this.showMore = isShowMore;
        itemType = 2;
    }

    public int getTitle() {
        return title;
    }

    public int getItemId() {
        return itemId;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getIconOriginal() {
        return iconOriginal;
    }

    public void setIconOriginal(int iconOriginal) {
        this.iconOriginal = iconOriginal;
    }

    public int getIconEffect() {
        return iconEffect;
    }

    public void setIconEffect(int iconEffect) {
        this.iconEffect = iconEffect;
    }

    /**
     * No constructor sets position or fromRecommend; callers fill them in after construction.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isFromRecommend() {
        return fromRecommend;
    }

    public void setFromRecommend(boolean fromRecommend) {
        this.fromRecommend = fromRecommend;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof also accepts subclasses, so a subclass bean with the same itemId counts as
        // equal.
        if (obj != null && obj instanceof FaceScanBean) {
            FaceScanBean other = (FaceScanBean) obj;
            if (other.itemId == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: two beans with itemId 7 both hash to 7 and compare equal, so a HashSet
        // keeps only the first one added.
        return itemId;
    }

    public int getIconBackground() {
        return iconBackground;
    }

    public void setIconBackground(int iconBackground) {
        this.iconBackground = iconBackground;
    }
}
