package defaultpackage;

import com.ixrotec.scanning.bean.FaceScanBean;

import org.greenrobot.eventbus.Subscribe;

/**
 * FaceScanRepository's event subscriber: a feature picked from a guide (a posted FaceScanBean)
 * rebuilds the repository's feature list.
 */
public class FaceScanSubscriber {

    @Subscribe
    public void onFunctionPicked(FaceScanBean bean) {
        FaceScanRepository.getInstance().getFlowItems(true);
    }
}
