/*
 * Declares a previous-life model queried with a picture path, gender and ethnicity, and a view
 * that shows the response.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.response.PreviousLifeResponse;

public interface PreviousLifeContract {

    interface PreviousLifeView extends BaseView {

        void showResult(PreviousLifeResponse response);
    }

    interface PreviousLifeModel {

        void queryPreviousLife(String picPath, String gender, String ethnicity);
    }
}
