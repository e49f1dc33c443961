/*
 * Cloud label detection built on zzjp. getInstance hands out one shared detector per pair of app
 * name and options, and detectInImage passes the image to the superclass. The zza override turns
 * the response's label list into VisionLabel objects. The constructor and each detect call pass a
 * zzhe value to the object that zzil.zza returns.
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

public class CloudLabelDetector extends zzjp {

    /**
     * Entries are added but never removed in this class, so each detector stays cached as long as
     * the class is loaded.
     */
    private static final Map<zzik<CloudDetectorOptions>, CloudLabelDetector> instances =
            new HashMap<>();

    /**
     * Synchronized so the lookup and the insert happen as one step, and two threads asking for the
     * same pair get the same detector.
     */
    public static synchronized CloudLabelDetector getInstance(
            @NonNull FirebaseApp app,
            @NonNull CloudDetectorOptions options) {

        Preconditions.checkNotNull(app, "FirebaseApp must not be null");
        Preconditions.checkNotNull(options, "Options must not be null");
        zzik<CloudDetectorOptions> type = zzik.zzj(app.getName(), options);
        CloudLabelDetector instance = instances.get(type);
        if (instance == null) {
            instance = new CloudLabelDetector(app, options);
            instances.put(type, instance);
        }
        return instance;
    }

    private CloudLabelDetector(
            @NonNull FirebaseApp app,
            @NonNull CloudDetectorOptions options) {

        super(app, "LABEL_DETECTION", options);
        zzil.zza(app, 1).zza(zzgu.zzq.zzew(), zzhe.CLOUD_IMAGE_LABEL_CREATE);
    }

    public Task<List<VisionLabel>> detectInImage(@NonNull FirebaseVisionImage image) {
        zzil.zza(zzwl, 1).zza(zzgu.zzq.zzew(), zzhe.CLOUD_IMAGE_LABEL_DETECT);
        return super.zza(image);
    }

    @Override
    public final List<VisionLabel> zza(@NonNull zzeg response, float scale) {
        // A null label list yields an empty list, not null.
        if (response.zzcy() == null) {
            return new ArrayList<>();
        }

        List<zzeq> labels = response.zzcy();
        List<VisionLabel> visionLabels = new ArrayList<>();
        for (zzeq label : labels) {
            VisionLabel visionLabel = VisionLabel.fromProto(label);
            // fromProto returns null for labels it rejects, and those are left out.
            if (visionLabel != null) {
                visionLabels.add(visionLabel);
            }
        }

        return visionLabels;
    }

    /**
     * Fixed value handed to the superclass; the landmark detector returns the same 640 and 480.
     */
    @Override
    public final int zzhh() {
        return 640;
    }

    @Override
    public final int zzhi() {
        return 480;
    }
}
