/*
 * Shows a swipeable gallery of media pages, each registered under a store item id, and forwards
 * per-page commands to the page for that id. A page list backs the adapter, and two maps translate
 * between item ids and list positions. addPage and removePage update the list and both maps and
 * then notify the adapter. Most commands resolve an id through idToPosition and then act on the
 * page at that position, so an id must have been added before it is used.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixrotec.scanning.template.view.gallery.GalleryViewPager;

import defaultpackage.BaseMediaView;
import defaultpackage.StoreContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreContentView extends GalleryViewPager {
    private StoreContentAdapter adapter;
    /**
     * These are inverse maps: for a registered page, idToPosition.get(id) gives its index in
     * pages, and positionToId.get(index) gives back the id.
     */
    public HashMap<Integer, Integer> idToPosition;
    public HashMap<Integer, Integer> positionToId;
    public ArrayList<BaseMediaView> pages;

    public StoreContentView(Context context) {
        this(context, null);
    }

    public StoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        pages = new ArrayList<>();
        idToPosition = new HashMap<>();
        positionToId = new HashMap<>();
        adapter = new StoreContentAdapter(pages);
        setAdapter(adapter);
    }

    /**
     * The page is appended, so its position is the new last index. Reusing an id overwrites that
     * id's position entry and leaves the older page in the list, still mapped from its old index.
     */
    public void addPage(int storeItemId, BaseMediaView page) {
        pages.add(page);
        idToPosition.put(storeItemId, pages.size() - 1);
        positionToId.put(pages.size() - 1, storeItemId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unboxing the looked-up position throws NullPointerException when the id was never added.
     */
    public void removePage(int id) {
        int position = idToPosition.get(id);
        View page = pages.get(position);
        if (page != null) {
            // Later pages shift down one index in the list, and their mappings shift with them.
            pages.remove(page);
            idToPosition.remove(id);
            for (Map.Entry<Integer, Integer> entry : idToPosition.entrySet()) {
                if (entry.getValue() > position) {
                    entry.setValue(entry.getValue() - 1);
                }
            }
            // Example: ids 10, 20 and 30 sit at positions 0, 1 and 2. Removing 20 moves 30 to
            // position 1 in idToPosition, this loop copies 30 from key 2 to key 1, and the
            // now-stale key 2 is removed below.
            for (int index = position; index < pages.size(); index++) {
                positionToId.put(index, positionToId.get(index + 1));
            }
            positionToId.remove(pages.size());
            adapter.notifyDataSetChanged();
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    /**
     * Scrolls with animation to the id's page and calls showError on it, then calls showLoading on
     * every other page.
     */
    public void selectPage(int storeItemId) {
        int allSize = pages.size();
        int currentItem = idToPosition.get(storeItemId);
        for (int index = 0; index < allSize; index++) {
            BaseMediaView page = pages.get(index);
            if (currentItem == index) {
                setCurrentItem(index, true);
                page.showError();
            } else {
                page.showLoading();
            }
        }
    }

    public void setPageData(int id, String data, int muted, boolean needProtect) {
        int position = idToPosition.get(id);
        BaseMediaView page = pages.get(position);
        if (page != null) {
            page.setSource(data, muted, needProtect);
        }
    }

    public void preparePage(int id) {
        int position = idToPosition.get(id);
        BaseMediaView page = pages.get(position);
        if (page != null) {
            page.onReset();
        }
    }

    public void refreshPage(int id) {
        int position = idToPosition.get(id);
        BaseMediaView page = pages.get(position);
        if (page != null) {
            page.onStop();
        }
    }

    public void stopPage(int id) {
        int position = idToPosition.get(id);
        BaseMediaView page = pages.get(position);
        if (page != null) {
            page.onRelease();
        }
    }

    /**
     * Calls onStart only on the page at the id's position; the loop stops there, so no other page
     * is touched.
     */
    public void resumePage(int id) {
        int allSize = pages.size();
        int currentItem = idToPosition.get(id);
        for (int index = 0; index < allSize; index++) {
            BaseMediaView page = pages.get(index);
            if (currentItem == index && page != null) {
                page.onStart();
                break;
            }
        }
    }

    public void resetPages() {
        int allSize = pages.size();
        for (int index = 0; index < allSize; index++) {
            BaseMediaView page = pages.get(index);
            page.onPause();
        }
    }

    /**
     * Calls onPrepared on the first non-null page only; with no pages nothing happens.
     */
    public void resumeFirstPage() {
        int allSize = pages.size();
        for (int index = 0; index < allSize; index++) {
            BaseMediaView page = pages.get(index);
            if (page != null) {
                page.onPrepared();
                break;
            }
        }
    }

    public void setAllPagesFlag(String label, boolean isOn) {
        int allSize = pages.size();
        for (int index = 0; index < allSize; index++) {
            BaseMediaView page = pages.get(index);
            page.setMuted(label, isOn);
        }
    }

    public void setAllPagesLabel(String label, boolean needProtect) {
        int allSize = pages.size();
        for (int index = 0; index < allSize; index++) {
            BaseMediaView page = pages.get(index);
            page.setSource(label, needProtect);
        }
    }

    /**
     * Unboxing throws NullPointerException when no id is registered at the position.
     */
    public int getIdForPosition(int position) {
        return positionToId.get(position);
    }

    public void unloadPage(int id) {
        int position = idToPosition.get(id);
        BaseMediaView page = pages.get(position);
        if (page != null) {
            page.hideLoading();
        }
    }
}
