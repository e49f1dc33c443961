/*
 * Declares the view and model of baby prediction: the model takes either a BabyInputBean or two
 * picture paths and exposes a scale, while the view reads a mode, shows faces, a result bean or a
 * dialog built from int ids, and can clear the result.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.face.BabyInputBean;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;

import java.util.List;

public interface BabyPredictContract {

    interface BabyPredictView extends BaseView {

        void showDialog(boolean faceError, int messageRes, int negativeRes, int positiveRes);

        int getMode();

        void showFaces(List<BaseFaceScanBean> beans);

        void showBabyResult(BabyPredictResultBean bean);

        void clearResult();
    }

    interface BabyPredictModel {

        float getScale();

        void startBabyPrediction(BabyInputBean bean);

        void startCouple(String path0, String path1);
    }
}
