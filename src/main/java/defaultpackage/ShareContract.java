package defaultpackage;

import android.graphics.Bitmap;

public interface ShareContract {

    interface ShareView extends BaseView {

        /**
         * The view supplies both share text and bitmap.
         */
        String getShareText();

        Bitmap getShareBitmap();
    }

    interface ShareModel {

        boolean checkPermission();

        void clear();
    }
}
