package defaultpackage;

import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

/**
 * Face compare screen contracts.
 */
public interface FaceCompareContract {

    interface FaceCompareView extends BaseView {


        void showFaces(List<FaceTemplateBean> leftFaces, List<FaceTemplateBean> rightFaces);

        void showResult(boolean success, String msg);
    }

    interface FaceCompareModel {

        /**
         * resolvePath turns a group path into a path; saveCompare writes newPath from two source
         * paths.
         */
        String resolvePath(String groupPath);

        boolean hasFace(String path);

        void clear();

        void saveCompare(String newPath, String srcPath1, String SrcPath2);
    }
}
