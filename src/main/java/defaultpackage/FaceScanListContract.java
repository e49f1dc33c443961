package defaultpackage;

import com.ixrotec.scanning.bean.FaceScanBean;

import java.util.List;

public interface FaceScanListContract {

    interface FaceScanListView extends BaseView {

        void showFaceScanItems(List<FaceScanBean> list);
    }

    /**
     * Banner and flow lists each take a refresh flag; isFlowEmpty reports whether the flow list is
     * still to be built.
     */
    interface FaceScanListModel {

        boolean isFlowEmpty();

        List<FaceScanBean> getBanners(boolean force);

        List<FaceScanBean> getFlowItems(boolean force);
    }

    interface FaceScanListCallback {

        void loadScanList();

        List<FaceScanBean> getScanList();
    }
}
