/*
 * Declares a face-compare view and model: the model loads templates, runs changeClothes on a
 * picture with a template id and tid, and caches results per template id; the view shows two
 * template lists, the second female, and a result.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceCompareContract {

    interface FaceCompareView extends BaseView {


        void showFaceTemplates(List<FaceTemplateBean> templates, List<FaceTemplateBean> femaleTemplates);

        void showResult(boolean success, String msg);
    }

    interface FaceCompareModel {

        String getCachedResult(String templateId);

        boolean hasCachedResult(String templateId);

        void loadFaceTemplates();

        void changeClothes(String pic, String templateId, String tid);
    }
}
