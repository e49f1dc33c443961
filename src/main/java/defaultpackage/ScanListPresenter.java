/*
 * Supplies the face scan list from the FaceScanRepository singleton to a list view. When the
 * repository's flow is non-empty, loadScanList shows the list directly. Otherwise it queries the
 * list through an Observable and shows it on the main thread.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.FaceScanListContract.FaceScanListCallback;
import defaultpackage.FaceScanListContract.FaceScanListView;

import java.util.List;

import io.reactivex.Observable;

public class ScanListPresenter extends BasePresenter<FaceScanListView> implements FaceScanListCallback {

    private FaceScanRepository scanRepository;

    public ScanListPresenter(Context context) {
        super(context);
        scanRepository = FaceScanRepository.getInstance();
    }

    @Override
    public List<FaceScanBean> getScanList() {
        // This returns the flow items that loadScanList shows.
        return scanRepository.getFlowItems(false);
    }

    @Override
    public void loadScanList() {
        if (scanRepository.isFlowEmpty()) {
            // No subscribeOn is set, so the query runs on the calling thread; only the delivery to
            // the view moves to the main thread.
            addDisposable(Observable.just("")
                .map(this::queryScanList)
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(this::onScanListLoaded));
        } else {
            getView().showFaceScanItems(scanRepository.getFlowItems(false));
        }
    }

    /**
     * The string argument is ignored; it only carries the just("") emission into map.
     */
    private List queryScanList(String str) throws Exception {
        return scanRepository.getFlowItems(false);
    }

    private void onScanListLoaded(List list) throws Exception {
        getView().showFaceScanItems(list);
    }
}
