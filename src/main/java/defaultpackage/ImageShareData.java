/*
 * Holds one pending share, keyed by a request code and a Uri. setData stores all four values,
 * matches() checks an incoming request code and Uri against them, and the getters then give the
 * path and label.
 */
package defaultpackage;

import android.net.Uri;

/**
 * Data class to keep informations of the share data
 *
 */
public class ImageShareData {
    private int requestCode;
    private Uri uri;
    private String  filePath;
    private String label;

    public ImageShareData() {
        // A request code of -1 with null fields marks an empty holder, so matches() returns false
        // until setData has stored a Uri, path and label.
        requestCode = -1;
        uri = null;
        filePath = null;
        label = null;
    }

    public boolean matches(int requestCode, Uri uri) {
        return (requestCode == this.requestCode &&
                this.uri != null && this.uri.equals(uri) &&
                this.filePath != null && this.label != null);
    }

    public void setData(int requestCode, Uri uri, String filePath, String label) {
        this.requestCode = requestCode;
        this.uri = uri;
        this.filePath = filePath;
        this.label = label;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLabel() {
        return label;
    }
}
