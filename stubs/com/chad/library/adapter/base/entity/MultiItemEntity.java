/* Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served on Maven Central): an
 * item of a BaseMultiItemQuickAdapter, which picks the row layout by this type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
