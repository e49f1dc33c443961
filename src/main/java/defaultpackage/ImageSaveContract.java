package defaultpackage;

import android.graphics.Bitmap;

import java.util.List;

public interface ImageSaveContract {

    interface ImageSaveView extends BaseView {

        /**
         * showBitmap carries a success flag with the bitmap; release frees the model.
         */
        void showBitmap(boolean success, Bitmap bitmap);

        void showArticles(List<ArticleInfo> list);

        void finish();
    }

    interface ImageSaveModel {

        void saveFile(String path);

        void saveBitmap(Bitmap bitmap);

        void release();
    }
}
