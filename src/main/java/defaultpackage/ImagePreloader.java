package defaultpackage;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Reuses the photo pager's tiled pages: a page the pager let go is handed out again for the next tiled image. */
public class ImagePreloader {
    private final Activity activity;
    private final List<TiledBitmapView> made = new ArrayList<>();
    private final List<TiledBitmapView> free = new ArrayList<>();

    public ImagePreloader(Activity activity) {
        this.activity = activity;
    }

    /** Collects the tiled pages no longer in the pager (around currentItem the pager keeps its own). */
    public void preload(ViewGroup pager, int currentItem) {
        for (TiledBitmapView view : made) {
            if (view.getParent() == null && !free.contains(view)) {
                free.add(view);
            }
        }
    }

    public TiledBitmapView obtainTiledView(Activity activity) {
        if (!free.isEmpty()) {
            return free.remove(free.size() - 1);
        }
        TiledBitmapView view = new TiledBitmapView(activity != null ? activity : this.activity);
        made.add(view);
        return view;
    }
}
