package defaultpackage;

import com.ixrotec.scanning.bean.face.BaseFaceScanBean;

import java.util.List;

public interface BaseFaceScanContract {

    interface BaseFaceScanView extends BaseView {

        void setOptions(boolean enabled, int index1, int index2, int index3);

        int getCount();

        /**
         * Takes a raw List, so element type is not checked.
         */
        void showFaces(List bitList);

        void showFace(BaseFaceScanBean bean);

        void clearFaces();
    }

    interface BaseFaceScanModel {

        float getProgress();

        void load(String group);
    }
}
