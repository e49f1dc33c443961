/*
 * Declares gallery model, view and callback: filters are listed per integer type as
 * CachedFileSource items, which the callback can prepare, download and track progress for, while
 * the view hears success with a drawable or failure for an ImageProcessor.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface ImageGalleryContract {

    interface GalleryModel {

        /**
         * The filters of a type; selectFilter records filterId unlocked and enables it.
         */
        List<CachedFileSource> getFilters(int type);

        void selectFilter(int type, int filterId);
    }

    interface GalleryView extends BaseView {

        Drawable backToMain();

        void onFilterSuccess(ImageProcessor processor, Drawable drawable);

        void onFilterError(ImageProcessor processor);
    }

    interface GalleryCallback {

        List<CachedFileSource> listFilters(int type);

        void prepareFilter(CachedFileSource filter);

        void downloadFilter(CachedFileSource filter);

        void updateProgress(int type, int filterId);
    }
}
