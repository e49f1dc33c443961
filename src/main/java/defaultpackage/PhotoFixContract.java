package defaultpackage;

import com.ixrotec.scanning.bean.request.PhotoFixRequest;

public interface PhotoFixContract {

    interface PhotoFixView extends BaseView {

        void showOriginal(String path);

        void showFixed(String path);
    }

    interface PhotoFixCallback {

        void onFixRequested(PhotoFixRequest request);

        void onFinish();
    }

    /**
     * Declares no methods; fix requests go through the callback.
     */
    interface PhotoFixModel {

    }
}
