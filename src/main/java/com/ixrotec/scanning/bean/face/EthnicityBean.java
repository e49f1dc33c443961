/*
 * Holds one row of the ethnicity picker for a multi-type list adapter, with a fixed type, name and
 * code and three flags that can change.
 */
package com.ixrotec.scanning.bean.face;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the ethnicity picker: a group header (item type 1) or a choice (type 2) with its
 * code.
 */
public class EthnicityBean implements MultiItemEntity {

    private final int itemType;
    private final String itemName;
    private final String code;
    /**
     * The three flags start false and change only through their setters.
     */
    private boolean expand;
    private boolean hasChild;
    private boolean selAble;

    public EthnicityBean(int itemType, String itemName, String code) {
        this.itemType = itemType;
        this.itemName = itemName;
        this.code = code;
    }

    /**
     * The adapter reads this value to choose the row's layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getCode() {
        return code;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isSelAble() {
        return selAble;
    }

    public void setSelAble(boolean selAble) {
        this.selAble = selAble;
    }
}
