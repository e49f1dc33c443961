/*
 * Declares a face-scan view and model: the model detects faces in a picture path and exposes a
 * scale, and the view reads a scan type and shows one face, several, none, or a dialog.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.face.BaseFaceScanBean;

import java.util.List;

public interface BaseFaceScanContract {

    interface BaseFaceScanView extends BaseView {

        void showDialog(boolean retry, int msgId, int noBtnId, int yesBtnId);

        int getScanType();

        void showFaces(List bitList);

        void showFace(BaseFaceScanBean bean);

        void showNoFace();
    }

    interface BaseFaceScanModel {

        float getScale();

        void detect(String picPath);
    }
}
