/*
 * Wraps a StoreOnlineBean list as a ValueHolder and carries plain position and paging numbers
 * alongside it; no method here checks them against each other or against the list.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.List;

public class ModuleListHolder implements ValueHolder {

    private List<StoreOnlineBean> modules;
    private int level;
    private int itemIndex;

    /**
     * Paging values are stored as given; nothing relates pageIndex to pageCount, or totalCount to
     * the list length.
     */
    private int pageIndex;
    private int pageCount;
    private int totalCount;

    public ModuleListHolder() {
    }

    public ModuleListHolder(List<StoreOnlineBean> beans) {
        setModules(beans);
    }

    public List<StoreOnlineBean> getModules() {
        return modules;
    }

    public void setModules(List<StoreOnlineBean> modules) {
        this.modules = modules;
    }

    @Override
    public Object getValue() {
        return getModules();
    }

    @Override
    public void setValue(Object value) {
        // Raw cast: only the List type is checked, so the element types are not verified when the
        // list is stored.
        setModules((List) value);
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getSize() {
        // Returns 0 whatever the list holds; getModules().size() gives the element count.
        return 0;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
