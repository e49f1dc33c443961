package defaultpackage;

import android.widget.ImageView;

import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

/**
 * Face template screen contracts.
 */
public interface FaceTemplateContract {

    interface FaceTemplateView extends BaseView {

        void setButtonEnabled(boolean enabled);

        ImageView getLeftImageView();

        ImageView getRightImageView();

        void showFaceTemplates(List<FaceTemplateBean> beans);

        /**
         * The view supplies its own color set.
         */
        int[] getColors();

        void setTemplateSize(int width, int height);
    }

    interface FaceTemplateCallback {

        /**
         * Selection reports the group, base face and ratio together.
         */
        void onFaceSelected(String group, CommonFaceBean base, float ratio);

        void finish();
    }

    /**
     * Declares no methods.
     */
    interface FaceTemplateMarker {

    }
}
