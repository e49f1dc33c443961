package defaultpackage;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Gallery screen contracts.
 */
public interface ImageGalleryContract {

    interface GalleryModel {

        /**
         * Model and callback both reorder by list position; getFiles selects files by document id.
         */
        void swapFiles(int fromPosition, int toPosition);

        List<CachedFileSource> getFiles(int docId);
    }

    interface GalleryView extends BaseView {

        Drawable getPlaceholderDrawable();

        void showProcessor(ImageProcessor processor);

        void showProcessorThumbnail(ImageProcessor processor, Drawable drawable);
    }

    interface GalleryCallback {

        void swapFiles(int fromPosition, int toPosition);

        void addFile(CachedFileSource file);

        void removeFile(CachedFileSource file);

        List<CachedFileSource> getFiles(int docId);
    }
}
