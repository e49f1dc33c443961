/*
 * Declares a view showing media items and a model that returns face scores or clears them.
 */
package defaultpackage;

import java.util.List;

public interface PreviousLookContract {

    interface PreviousLookView extends BaseView {

        void showImages(List<MediaItem2> mediaItems);
    }

    interface PreviousLookModel {

        List<FaceScores> getScores();

        void clear();
    }
}
