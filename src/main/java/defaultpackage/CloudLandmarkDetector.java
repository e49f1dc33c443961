/*
 * Cloud landmark detection with the same instance cache and superclass flow as the label detector,
 * under the name LANDMARK_DETECTION. The zza override converts the response's landmark list into
 * VisionLandmark objects, handing each one the reciprocal of the scale it receives.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_ml.zzeg;
import com.google.android.gms.internal.firebase_ml.zzeq;
import com.google.android.gms.internal.firebase_ml.zzgu;
import com.google.android.gms.internal.firebase_ml.zzhe;
import com.google.android.gms.internal.firebase_ml.zzik;
import com.google.android.gms.internal.firebase_ml.zzil;
import com.google.android.gms.internal.firebase_ml.zzjp;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudLandmarkDetector extends zzjp {

    private static final Map<zzik<CloudDetectorOptions>, CloudLandmarkDetector> instances =
            new HashMap<>();

    public static synchronized CloudLandmarkDetector getInstance(
            @NonNull FirebaseApp app,
            @NonNull CloudDetectorOptions options) {

        Preconditions.checkNotNull(app, "FirebaseApp must not be null");
        // Unlike the label detector, this also checks the app name, which becomes part of the
        // cache key on the next line.
        Preconditions.checkNotNull(app.getName(), "Firebase app name must not be null");
        Preconditions.checkNotNull(options, "Options must not be null");
        zzik<CloudDetectorOptions> type = zzik.zzj(app.getName(), options);
        CloudLandmarkDetector instance = instances.get(type);
        if (instance == null) {
            instance = new CloudLandmarkDetector(app, options);
            instances.put(type, instance);
        }
        return instance;
    }

    private CloudLandmarkDetector(
            @NonNull FirebaseApp app,
            @NonNull CloudDetectorOptions options) {
        super(app, "LANDMARK_DETECTION", options);
        zzil.zza(app, 1).zza(zzgu.zzq.zzew(), zzhe.CLOUD_LANDMARK_CREATE);
    }

    /**
     * Passes the CLOUD_LANDMARK_DETECT value on every call, before handing the image to the
     * superclass.
     */
    public Task<List<VisionLandmark>> detectInImage(@NonNull FirebaseVisionImage image) {
        zzil.zza(zzwl, 1).zza(zzgu.zzq.zzew(), zzhe.CLOUD_LANDMARK_DETECT);
        return super.zza(image);
    }

    @Override
    public final List<VisionLandmark> zza(@NonNull zzeg response, float scale) {
        // An absent landmark list gives an empty result.
        if (response.zzcz() == null) {
            return new ArrayList<>();
        }

        // The reciprocal goes to VisionLandmark.fromProto; a scale of 0.5 gives 2.0. A scale of 0
        // gives positive infinity under float division, not an exception.
        float inverseScale = 1.0f / scale;

        List<zzeq> landmarks = response.zzcz();
        List<VisionLandmark> visionLandmarks = new ArrayList<>();
        for (zzeq landmark : landmarks) {
            VisionLandmark visionLandmark = VisionLandmark.fromProto(landmark, inverseScale);
            // Null results from fromProto are dropped; its only null case is a null element.
            if (visionLandmark != null) {
                visionLandmarks.add(visionLandmark);
            }
        }

        return visionLandmarks;
    }

    @Override
    public final int zzhh() {
        return 640;
    }

    @Override
    public final int zzhi() {
        return 480;
    }
}
