package defaultpackage;

import android.content.Context;

import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.ScanListContract.FaceScanListCallback;
import defaultpackage.ScanListContract.FaceScanListView;

import java.util.List;

public class ScanListPresenter extends BasePresenter<FaceScanListView> implements FaceScanListCallback {

    private FaceScanRepository scanRepository;

    public ScanListPresenter(Context context) {
        super(context);
        scanRepository = FaceScanRepository.getInstance();
    }

    @Override
    public List<FaceScanBean> getScanList() {
        // This returns the banner list, not the flow items that loadScanList shows.
        return scanRepository.getBanners(false);
    }

    @Override
    public void loadScanList() {
        // The query runs through the chain only when the flow is empty. Otherwise the cached items
        // are shown at once.
        if (scanRepository.isFlowEmpty()) {
            addDisposable(dck.wwwWwWWw("")
                .wwwwwwwW(this::queryScanList)
                .wwwWwWWw(SchedulerProvider.getInstance().mainThread())
                .WwwwWwWW(this::onScanListLoaded));
        } else {
            getView().showScanList(scanRepository.getFlowItems(false));
        }
    }

    /**
     * The argument is ignored; the chain only serves to run the query.
     */
    private List queryScanList(String str) throws Exception {
        return scanRepository.getFlowItems(false);
    }

    private void onScanListLoaded(List list) throws Exception {
        getView().showScanList(list);
    }
}
