package defaultpackage;

public interface WallpaperReportContract {

    interface WallpaperReportView extends BaseView {

        /**
         * Result comes with a success flag and message.
         */
        void onReportResult(boolean success, String msg);
    }

    interface WallpaperReportModel {

        void submitReport(String title, String desc, String path);
    }
}
