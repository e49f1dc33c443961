/*
 * Declares a model submitting a kid face with sex and ethnicity, and a result view.
 */
package defaultpackage;

public interface ReportContract {

    interface ReportView extends BaseView {

        void showResult(boolean success, String face);
    }

    interface ReportModel {

        void submitKidFace(String file, String sex, String ethnicity);
    }
}
