package defaultpackage;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

/**
 * Face match screen contracts.
 */
public interface FaceMatchContract {

    interface FaceMatchView extends BaseView {

        void setButtonEnabled(boolean enabled);

        int getFaceCount();

        ImageView getLeftImageView();

        ImageView getRightImageView();

        void showFaceTemplates(List<FaceTemplateBean> beans);
    }

    interface FaceMatchCallback {

        /**
         * Matrices are looked up by group, the same group string later passed to onFaceMatched.
         */
        Matrix getMatrix(String group);

        void finish();

        void onFaceMatched(String group, FaceTemplateBean bean, CommonFaceBean base, float ratio);
    }

    /**
     * Declares no methods.
     */
    interface FaceMatchHelper {

    }
}
