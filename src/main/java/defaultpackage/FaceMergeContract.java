/*
 * Declares a face-merge view and model: the model loads templates, runs blendForeign on a file
 * with a template id and sid, and caches results per template id; the view shows two template
 * lists, the second female, and a result.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceMergeContract {

    interface FaceMergeView extends BaseView {

        void showFaceTemplates(List<FaceTemplateBean> templates, List<FaceTemplateBean> femaleTemplates);

        void showResult(boolean success, String msg);
    }

    interface FaceMergeModel {

        String getCachedResult(String templateId);

        boolean hasCachedResult(String templateId);

        void loadFaceTemplates();

        void blendForeign(String file, String templateId, String sid);
    }
}
