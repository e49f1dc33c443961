/*
 * Puts a list of StoreOnlineBean behind the ValueHolder interface alongside a sort index, which
 * the int constructor or setSortIndex sets. setValue does an unchecked cast to
 * List<StoreOnlineBean>, so a wrong element type is not caught at that point.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.List;

public class ModuleListEntry implements ValueHolder {
    private int sortIndex;

    @Override
    public Object getValue() {
        return getList();
    }

    @Override
    public void setValue(Object o) {
        setList((List<StoreOnlineBean>) o);
    }

    public ModuleListEntry() {}

    public ModuleListEntry(List<StoreOnlineBean> moduleBeanList) {
        setList(moduleBeanList);
    }

    public ModuleListEntry(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public int getLevel() {
        // Level is fixed at 5, the value of StoreManager.TYPE_TEMPLATE, and setLevel leaves it
        // unchanged.
        return 5;
    }

    @Override
    public void setLevel(int type) {
    }

    @Override
    public int getSize() {
        return 0;
    }

    public List<StoreOnlineBean> getList() {
        return null;
    }

    public void setList(List<StoreOnlineBean> moduleBeanList) {
    }
}
