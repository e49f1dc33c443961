/*
 * Collects item providers in a SparseArray keyed by each provider's layout id.
 */
package defaultpackage;

import com.chad.library.adapter.base.BaseViewHolder;
import android.util.SparseArray;

import com.chad.library.adapter.base.util.ItemProviderException;

public class ItemProviderRegistry {
    private SparseArray<ItemProvider> providers;

    public ItemProviderRegistry() {
        providers = new SparseArray<>();
    }

    public void addItemProvider(ItemProvider provider) {
        if (provider == null) {
            throw new ItemProviderException("ItemProvider can not be null");
        }
        //保持唯一性
        int viewType = provider.getLayoutId();
        if (providers.get(viewType) == null) {
            providers.put(viewType, provider);
        }
    }

    public SparseArray<ItemProvider> getItemProviders() {
        // Returns the live array, so callers see later registrations.
        return providers;
    }
}
