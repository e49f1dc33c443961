/* Stand-in for BaseRecyclerViewAdapterHelper's ItemProviderException (not served on Maven
 * Central): thrown when an item provider cannot be registered. */
package com.chad.library.adapter.base.util;

public class ItemProviderException extends IllegalArgumentException {

    public ItemProviderException(String message) {
        super(message);
    }
}
