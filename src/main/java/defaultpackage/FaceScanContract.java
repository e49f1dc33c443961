package defaultpackage;

import com.ixrotec.scanning.bean.FaceScanBean;

public interface FaceScanContract {

    interface FaceScanView extends BaseView {

    }

    /**
     * Items are addressed by position; locking is checked per position.
     */
    interface FaceScanModel {

        FaceScanBean getItem();

        void updatePosition(int pos);

        boolean isLocked(int pos);
    }

    interface FaceScanCallback {

        FaceScanBean getCurrentItem();

        void onItemSelected(int pos);
    }
}
