/*
 * Receives the outcome of a face detection: either the list of faces found or the exception that
 * stopped it.
 */
package defaultpackage;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import android.support.annotation.NonNull;

import java.util.List;

public interface DataLoadCallback {
    void onResult(@NonNull List<FirebaseVisionFace> result);

    void onError(@NonNull Exception e);
}
