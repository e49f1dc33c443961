/*
 * Maps list items to view types through the subclass's getItemType, and view types to layout ids
 * through a SparseIntArray. Layouts are registered either as an array, where the index becomes the
 * view type, or as explicit type-layout pairs. The two modes cannot be mixed on one instance.
 */
package defaultpackage;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeMapper<T> {
    /**
     * Returned for null items instead of asking the subclass.
     */
    private static final int UNFOUND_VIEW_TYPE = -255;

    private SparseIntArray layoutIdMap;
    private boolean isArrayRegisterMode;
    private boolean isIndexRegisterMode;

    public MultiTypeMapper(SparseIntArray layoutIdMap) {
        this.layoutIdMap = layoutIdMap;
    }

    public MultiTypeMapper() {
        super();
    }

    protected abstract int getItemType(T t);

    public final int getItemViewType(List<T> data,int position) {

        T t = data.get(position);
        if (t != null) {
            return getItemType(t);
        } else {
            return UNFOUND_VIEW_TYPE;
        }
    }

    public final int getLayoutId(int viewType) {
        // An unregistered view type gives -404.
        return layoutIdMap.get(viewType, -404);
    }

    private void putLayoutId(int viewType, @LayoutRes int layoutId) {
        if (layoutIdMap == null) {
            this.layoutIdMap = new SparseIntArray();
        }
        layoutIdMap.put(viewType, layoutId);
    }

    public MultiTypeMapper addItemLayouts(@LayoutRes int... layoutIds) {
        // This mode's own flag is set before the other flag is checked. addItemLayouts(a, b) maps
        // type 0 to a and type 1 to b, and any earlier addItemLayout call makes this throw.
        isArrayRegisterMode=true;
        checkRegisterMode(isIndexRegisterMode);

        for (int i = 0; i < layoutIds.length; i++) {
            putLayoutId(i, layoutIds[i]);
        }

        return this;
    }

    public MultiTypeMapper addItemLayout(int viewType, @LayoutRes int layoutId) {
        isIndexRegisterMode=true;
        checkRegisterMode(isArrayRegisterMode);

        putLayoutId(viewType, layoutId);
        return this;
    }

    private void checkRegisterMode(boolean registerMode) {
        if (registerMode) {
            throw new IllegalArgumentException("Don't mess two register mode");
        }
    }

}
