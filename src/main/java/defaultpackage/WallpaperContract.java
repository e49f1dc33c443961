/*
 * Declares wallpaper callback, model and view: the model reads a data pack file, holds guides, all
 * wallpapers and per-tab lists, and tracks likes and unlocks; the callback drives loading, showing
 * all or favorite wallpapers, setting one by index, adding, removing and updating entries; the
 * view shows guides and a tab's wallpapers or reports a failed load.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.GuideBean;
import com.ixrotec.scanning.bean.WallPaperBean;

import java.io.File;
import java.util.List;

public interface WallpaperContract {

    interface WallpaperCallback {

        void setWallpaperAt(int index);

        void loadWallpapers();

        void showAllWallpapers();

        void addWallpaper(WallPaperBean bean);

        void removeWallpaper(WallPaperBean bean);

        void updateWallpaper(WallPaperBean bean);

        void showFavoriteWallpapers();

        int findWallpaperPosition(int section, int pos);
    }

    interface WallpaperModel {

        List<GuideBean> getGuideBeans();

        boolean hasData();

        /**
         * Index in the list of all wallpapers of a tab's wallpaper at a position.
         */
        int getGlobalIndex(int tab, int pos);

        List<WallPaperBean> getAllWallPapers();

        /**
         * Reads the downloaded data pack file.
         */
        boolean loadFromFile(File file);

        void unlock(WallPaperBean bean);

        void unlike(WallPaperBean bean);

        void like(WallPaperBean bean);

        List<WallPaperBean> getWallPapers(int pos);

        List<WallPaperBean> getLikedWallPapers();
    }

    interface WallpaperView extends BaseView {

        void showGuides(List<GuideBean> guides);

        void showWallpapers(int tab, List<WallPaperBean> list);

        void onLoadFailed();
    }
}
