package defaultpackage;

import android.graphics.Bitmap;

public interface ShareContract {

    interface ShareView extends BaseView {

        /**
         * The view supplies both the key of its image and the bitmap.
         */
        String getImageKey();

        Bitmap getBitmap();
    }

    interface ShareModel {

        boolean isSaved();

        void saveImage();
    }
}
