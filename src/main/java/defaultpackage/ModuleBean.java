/*
 * Wraps one StoreOnlineBean as a ValueHolder, keeping beside it an integer level, a sort index and
 * a second integer flag. getValue and setValue pass the bean through, and setValue casts, so any
 * other object type throws ClassCastException.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

public class ModuleBean implements ValueHolder {
    private StoreOnlineBean moduleBean;
    private int flagA;
    private int typeCode;
    private int sortIndex;

    @Override
    public Object getValue() {
        return getBean();
    }

    @Override
    public void setValue(Object o) {
        setBean((StoreOnlineBean) o);
    }

    public ModuleBean() {}

    public ModuleBean(StoreOnlineBean bean) {
        setBean( bean);
    }

    public StoreOnlineBean getBean() {
        return moduleBean;
    }

    public void setBean( StoreOnlineBean bean) {
        moduleBean = bean;
    }

    @Override
    public int getLevel() {
        return typeCode;
    }

    @Override
    public void setLevel(int type) {
        typeCode = type;
    }

    @Override
    public int getSize() {
        // Size counts the wrapped bean: 0 before one is set or after null is set, otherwise 1.
        return moduleBean == null ? 0 : 1;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setFlagA(int flagA) {
        this.flagA = flagA;
    }

    public int getFlagA() {
        return flagA;
    }

    public boolean isSelectable() {
        // Levels 3 and 7 equal StoreManager's TYPE_HOT_FEATURES and TYPE_ACTION_BANNER.
        return typeCode == 3 || typeCode == 7;
    }
}
