/*
 * Declares an upload model taking raw bytes and a transparency flag, and a view for the URL.
 */
package defaultpackage;

public interface UploadContract {


    interface UploadModel {

        void upload(byte[] bytes, boolean transparent);
    }

    interface UploadView extends BaseView {

        void showUrl(String url);

        void onUploadComplete();
    }
}
