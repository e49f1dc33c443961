/*
 * Declares a model submitting a youth face with sex and ethnicity, and a result view.
 */
package defaultpackage;

public interface WallpaperReportContract {

    interface WallpaperReportView extends BaseView {

        void showResult(boolean success, String face);
    }

    interface WallpaperReportModel {

        void submitYouthFace(String file, String sex, String ethnicity);
    }
}
