package defaultpackage;

import java.util.ArrayList;

/**
 * Pager adapter of the store's content pages: page i is pages.get(i).
 */
public class StoreContentAdapter extends ViewPagerAdapter {

    public StoreContentAdapter(ArrayList<BaseMediaView> pages) {
        super(pages);
    }
}
