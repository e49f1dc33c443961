package defaultpackage;

import com.ixrotec.scanning.bean.GuideBean;
import com.ixrotec.scanning.bean.WallPaperBean;

import java.io.File;
import java.util.List;

/**
 * Wallpaper screen contracts.
 */
public interface WallpaperContract {

    interface WallpaperCallback {

        void onTabSelected(int tab);

        void loadMore();

        void refresh();

        void onLike(WallPaperBean bean);

        void onSelect(WallPaperBean bean);

        void onPreview(WallPaperBean bean);

        void onBack();

        /**
         * Maps a section and position within it to one index.
         */
        int computeIndex(int section, int pos);
    }

    interface WallpaperModel {

        List<GuideBean> getGuides();

        boolean isEmpty();

        /**
         * Counts wallpapers for a tab at a position.
         */
        int countWallpapers(int tab, int pos);

        List<WallPaperBean> getDownloadedWallpapers();

        /**
         * Download state is checked per file.
         */
        boolean isDownloaded(File file);

        void saveWallpaper(WallPaperBean bean);

        void updateWallpaper(WallPaperBean bean);

        void addWallpaper(WallPaperBean bean);

        List<WallPaperBean> getWallpapers(int pos);

        List<WallPaperBean> getLikedWallpapers();
    }

    interface WallpaperView extends BaseView {

        void showGuides(List<GuideBean> guides);

        void showWallpapers(int tab, List<WallPaperBean> list);

        void showEmpty();
    }
}
