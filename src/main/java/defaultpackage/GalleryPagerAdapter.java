/*
 * Serves pager pages from a replaceable list of fragments and, optionally, titles. Both lists are
 * kept by reference; replacing them does not refresh the pager, which needs notifyDataSetChanged.
 * When titles are set, they need an entry for every position.
 */
package defaultpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private ArrayList<BaseStickerFragment> fragments;

    public GalleryPagerAdapter(FragmentManager fragmentManager, ArrayList<BaseStickerFragment> list) {
        super(fragmentManager);
        fragments = list;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // With no list, the adapter reports zero pages, so the null return is never requested.
        if (fragments != null)
            return fragments.get(position);
        return null;
    }

    @Override
    public int getCount() {
        if (fragments != null)
            return fragments.size();
        return 0;
    }

    public void setFragments(ArrayList<BaseStickerFragment> fragments) {
        this.fragments = fragments;
    }
	
	@Override
    public CharSequence getPageTitle(int position){
        // Without titles, the title falls back to the base class.
        if(titles != null){
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    public void setTitles(List<String> titles){
        this.titles = titles;
    }
}
