package defaultpackage;

import com.ixrotec.scanning.bean.WallPaperBean;

/**
 * EventBus event posted after a wallpaper was set: the media type it was opened with and the bean.
 */
public class PositionedWallPaper {

    private final int type;
    private final WallPaperBean wallPaper;

    public PositionedWallPaper(int type, WallPaperBean wallPaper) {
        this.type = type;
        this.wallPaper = wallPaper;
    }

    public int getType() {
        return type;
    }

    public WallPaperBean getWallPaper() {
        return wallPaper;
    }
}
