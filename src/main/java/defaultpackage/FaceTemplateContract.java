/*
 * Declares a face-template view, callback and empty marker: the callback loads templates and
 * applies one to a file with a detected face and screen width; the view shows templates and
 * content, exposes template and result image views and the screen size, and toggles the result.
 */
package defaultpackage;

import android.widget.ImageView;

import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceTemplateContract {

    interface FaceTemplateView extends BaseView {

        void setResultVisible(boolean visible);

        ImageView getTemplateImageView();

        ImageView getResultImageView();

        void showTemplates(List<FaceTemplateBean> beans);

        void showContent();

        int[] getScreenSize();

        void setTitleAndContent(int title, int content);
    }

    interface FaceTemplateCallback {

        void applyFaceTemplate(String file, CommonFaceBean face, float screenWidth);

        void loadTemplates();
    }

    interface FaceTemplateMarker {

    }
}
