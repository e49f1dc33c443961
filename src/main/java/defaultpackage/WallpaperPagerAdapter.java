/*
 * Builds one wallpaper page fragment per bean in the given list, passing the bean and its
 * position; a null list shows no pages.
 */
package defaultpackage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixrotec.scanning.bean.WallPaperBean;

import java.util.List;

public class WallpaperPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<WallPaperBean> wallpapers;

    public WallpaperPagerAdapter(FragmentManager fm, Context context, List<WallPaperBean> wallpapers) {
        super(fm);
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public Fragment getItem(int position) {
        // As a state pager adapter, it may destroy off-screen pages and rebuild them here, so each
        // call makes a fresh fragment.
        return WallPaperPageFragment.newInstance(wallpapers.get(position), position);
    }

    @Override
    public int getCount() {
        return null == wallpapers ? 0 : wallpapers.size();
    }

    public WallPaperBean getWallpaper(int i) {
        return wallpapers.get(i);
    }
}
