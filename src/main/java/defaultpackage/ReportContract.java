package defaultpackage;

public interface ReportContract {

    interface ReportView extends BaseView {

        /**
         * Result comes with a success flag and message.
         */
        void onReportResult(boolean success, String msg);
    }

    interface ReportModel {

        void submitReport(String title, String desc, String path);
    }
}
