package defaultpackage;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Detector listener; ResultPresenter forwards each call to its callback while one is held.
 */
public interface DataLoadCallback {
    void onResult(@NonNull List<DetectFace> result);

    void onError(@NonNull Exception e);
}
