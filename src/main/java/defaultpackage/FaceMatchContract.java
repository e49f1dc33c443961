/*
 * Declares a face-match view, callback and empty helper: the callback loads templates, applies one
 * to a user image with a detection result and image scale, and returns cached Matrix objects by
 * key; the view exposes its image views, its size and a matrix-ready flag.
 */
package defaultpackage;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceMatchContract {

    interface FaceMatchView extends BaseView {

        void setMatrixReady(boolean ready);

        int getViewSize();

        ImageView getImageView();

        ImageView getPreviewImage();

        void showTemplates(List<FaceTemplateBean> beans);
    }

    interface FaceMatchCallback {

        Matrix getCachedMatrix(String key);

        void loadTemplates();

        void applyTemplate(String userImagePath, FaceTemplateBean template, CommonFaceBean detectionResult,
                           float userImageScale);
    }

    interface FaceMatchHelper {

    }
}
