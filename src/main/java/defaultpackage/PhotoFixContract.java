/*
 * Declares a photo-fix view receiving an image string or a failure cause, a callback that sends or
 * cancels requests, and an empty model.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.request.PhotoFixRequest;

public interface PhotoFixContract {

    interface PhotoFixView extends BaseView {

        void onRequestSucceeded(String image);

        void onRequestFailed(String cause);
    }

    interface PhotoFixCallback {

        void fixPhoto(PhotoFixRequest request);

        void cancelRequests();
    }

    interface PhotoFixModel {

    }
}
