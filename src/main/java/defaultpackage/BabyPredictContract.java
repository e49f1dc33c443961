package defaultpackage;

import com.ixrotec.scanning.bean.face.BabyInputBean;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;

import java.util.List;

/**
 * Baby prediction screen contracts.
 */
public interface BabyPredictContract {

    interface BabyPredictView extends BaseView {

        /**
         * One enabled flag and three option indexes are set together.
         */
        void setOptions(boolean enabled, int index1, int index2, int index3);

        int getCount();

        void showFaces(List<BaseFaceScanBean> beans);

        void showResult(BabyPredictResultBean bean);

        void clearResult();
    }

    interface BabyPredictModel {

        float getRatio();

        void predict(BabyInputBean bean);

        /**
         * Two image paths are saved in one call.
         */
        void saveImages(String path0, String path1);
    }
}
