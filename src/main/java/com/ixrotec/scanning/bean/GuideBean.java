/*
 * Data holder for one selectable function entry. It has a function id, a display name, plain and
 * selected icons given both as int values and as URL strings, a selection flag and a statistics
 * string. It has no behavior. The six-argument constructor or the setters fill the fields, and the
 * two URL fields can be set only through setters.
 */
package com.ixrotec.scanning.bean;

import com.ixrotec.base.framework.BaseEntity;

public class GuideBean extends BaseEntity {

    private int functionId;
    private String name;
    private int icon;
    private boolean select;
    private int selectIcon;
    private String statisticValue;

    private String iconUrl;
    private String selectIconUrl;

    /**
     * Leaves every field at its default of 0, false or null, so getName and the URL getters return
     * null until they are set.
     */
    public GuideBean() {
    }

    public GuideBean(int functionId, String name, int icon, boolean select,
                     int selectIcon, String statisticValue) {
        this.functionId = functionId;
        this.name = name;
        this.icon = icon;
        this.select = select;
        this.selectIcon = selectIcon;
        this.statisticValue = statisticValue;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public String getStatisticValue() {
        return statisticValue;
    }

    public void setStatisticValue(String statisticValue) {
        this.statisticValue = statisticValue;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSelectIconUrl() {
        return selectIconUrl;
    }

    public void setSelectIconUrl(String selectIconUrl) {
        this.selectIconUrl = selectIconUrl;
    }
}
