/*
 * Forwards function-usage flags to the FaceScanManager singleton and reads the next face scan from
 * it, holding no state of its own.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.FaceScanContract.FaceScanCallback;
import defaultpackage.FaceScanContract.FaceScanView;

public class FunctionUsagePresenter extends BasePresenter<FaceScanView> implements FaceScanCallback {

    public FunctionUsagePresenter(Context context) {
        super(context);
    }

    @Override
    public void setFunctionUsed(int function) {
        Logger.debug("IFunctionUsagePresenter", "setFunctionUsed: " + function);
        FaceScanManager.getInstance().addFlag(function);
    }

    @Override
    public FaceScanBean getFaceScan() {
        // Delegates directly, so the returned bean and the order of beans come from
        // FaceScanManager.
        return FaceScanManager.getInstance().pickNextFace();
    }
}
