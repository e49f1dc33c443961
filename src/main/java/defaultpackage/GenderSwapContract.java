/*
 * Declares a gender-swap view that shows a Base64 image and a callback that submits the request.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.request.GenderSwapReportRequest;

public interface GenderSwapContract {

    interface GenderSwapView extends BaseView {

        void showResult(String imgBase64);
    }

    interface GenderSwapCallback {

        void submitGenderSwap(GenderSwapReportRequest request);
    }
}
