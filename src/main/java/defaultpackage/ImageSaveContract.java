package defaultpackage;

import android.graphics.Bitmap;

import java.util.List;

public interface ImageSaveContract {

    interface ImageSaveView extends BaseView {

        /**
         * showMatteResult carries a success flag with the matted bitmap; showModels hands over
         * the cutout models, showLoadError says they could not be had.
         */
        void showMatteResult(boolean success, Bitmap bitmap);

        void showModels(List<ArticleInfo> list);

        void showLoadError();

        void showToast(String message);
    }

    interface ImageSaveModel {

        void matteImage(String path);

        void matteBitmap(Bitmap bitmap);

        void loadCutoutData();
    }
}
