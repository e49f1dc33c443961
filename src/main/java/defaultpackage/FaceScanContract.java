package defaultpackage;

import com.ixrotec.scanning.bean.FaceScanBean;

public interface FaceScanContract {

    interface FaceScanView extends BaseView {

    }

    /**
     * Features are recorded as bit flags of their use; pickNextFace suggests one not used yet.
     */
    interface FaceScanModel {

        FaceScanBean pickNextFace();

        void addFlag(int type);

        boolean hasFlag(int type);
    }

    interface FaceScanCallback {

        FaceScanBean getFaceScan();

        void setFunctionUsed(int function);
    }
}
