/*
 * Declares the view, model and callback roles of an ageing report: the model maps a request to an
 * Observable of a String response, and the view has loading hooks plus showReport for text
 * content.
 */
package defaultpackage;

import com.ixrotec.base.framework.BaseResponse;
import com.ixrotec.scanning.bean.request.AgeingReportRequest;

import io.reactivex.Observable;

public interface AgeingReportContract {

    interface AgeingReportView extends BaseView {

        @Override
        void showLoading();

        void showReport(String content);

        @Override
        void hideLoading();
    }

    interface AgeingReportModel {

        Observable<BaseResponse<String>> requestAgeingReport(AgeingReportRequest request);
    }

    interface AgeingReportCallback {

        void onAgeingReport(AgeingReportRequest request);
    }
}
