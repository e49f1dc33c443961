package defaultpackage;

import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

public interface FaceMergeContract {

    interface FaceMergeView extends BaseView {

        void showFaces(List<FaceTemplateBean> leftFaces, List<FaceTemplateBean> rightFaces);

        void showResult(boolean success, String msg);
    }

    /**
     * resolvePath turns a group path into a path; saveMerge writes newPath from two sources.
     */
    interface FaceMergeModel {

        String resolvePath(String groupPath);

        boolean hasFace(String path);

        void clear();

        void saveMerge(String newPath, String srcPath1, String SrcPath2);
    }
}
