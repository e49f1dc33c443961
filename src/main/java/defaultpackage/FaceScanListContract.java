package defaultpackage;

import com.ixrotec.scanning.bean.FaceScanBean;

import java.util.List;

public interface FaceScanListContract {

    interface FaceScanListView extends BaseView {

        void showItems(List<FaceScanBean> list);
    }

    /**
     * Local and remote loads each take a force flag; hasMore reports whether more can load.
     */
    interface FaceScanListModel {

        boolean hasMore();

        List<FaceScanBean> loadLocal(boolean force);

        List<FaceScanBean> loadRemote(boolean force);
    }

    interface FaceScanListCallback {

        void clearSelection();

        List<FaceScanBean> getSelectedItems();
    }
}
