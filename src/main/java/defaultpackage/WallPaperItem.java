package defaultpackage;

import android.graphics.drawable.Drawable;

import com.ixrotec.scanning.bean.WallPaperBean;

/**
 * EventBus event posted by a wallpaper page when it is shown: its position, its loaded image
 * (null for a video or before the image arrives) and its bean.
 */
public class WallPaperItem {

    private final int index;
    private final Drawable drawable;
    private final WallPaperBean wallPaper;

    public WallPaperItem(int index, Drawable drawable, WallPaperBean wallPaper) {
        this.index = index;
        this.drawable = drawable;
        this.wallPaper = wallPaper;
    }

    public int getIndex() {
        return index;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public WallPaperBean getWallPaper() {
        return wallPaper;
    }
}
