/*
 * Pages through a caller-owned list of fragments, one page per element in list order.
 */
package defaultpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks for an item only when its fragment manager does not already hold that
        // page's fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
