/*
 * Immutable landmark holding a description, an entity id, a confidence clamped to 0 through 1, an
 * optional bounding box and a list of Point2D locations. fromProto builds one from zzeq and passes
 * the scale on to the bounding box conversion. Unlike VisionLabel, it rejects only a null input,
 * so empty text and zero confidence pass through.
 */
package defaultpackage;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.firebase_ml.zzeq;
import com.google.android.gms.internal.firebase_ml.zzez;
import com.google.android.gms.internal.firebase_ml.zzjn;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public class VisionLandmark {
    private final String description;

    private final float confidence;

    private final String entityId;

    private final Rect boundingBox;

    private final List<Point2D> locations;

    public String getEntityId () {
        return entityId;
    }

    public String getDescription () {
        return description;
    }

    /**
     * May be null; the box comes from zzjn.zza and is stored without a check.
     */
    @Nullable
    public Rect getBoundingBox () {
        return boundingBox;
    }

    public float getConfidence () {
        return confidence;
    }

    public List<Point2D> getLocations() { return locations; }

    private VisionLandmark(
        @Nullable String description,
        float confidence,
        @Nullable Rect boundingBox,
        @Nullable String entityId,
        @NonNull List<Point2D> locations
    ) {
        this.boundingBox = boundingBox;
        this.description = description == null ? "" : description;
        this.entityId = entityId == null ? "" : entityId;
        // Stored and returned by getLocations as the same list object.
        this.locations = locations;

        this.confidence = Float.compare(confidence, 0) >= 0
                ? (Float.compare(confidence, 1) > 0 ? 1.0f : confidence) : 0;
    }

    @Nullable
    static VisionLandmark fromProto(@Nullable zzeq landmark, float scale) {
        if (landmark == null) {
            return null;
        }

        float confidence = zzjn.zza(landmark.zzdg());
        Rect boundingBox = zzjn.zza(landmark.zzdf(), scale);
        String description = landmark.getDescription();
        String entityId = landmark.getMid();
        List<zzez> locations = landmark.getLocations();
        List<Point2D> locs;
        // A null location list becomes an empty list, so on this path the locations field is never
        // null.
        if (locations == null) {
            locs = new ArrayList<>();
        } else {
            locs = new ArrayList<>();
            for (zzez location : locations) {
                // A location that lacks its zzdj object or either of its two numbers is skipped,
                // not allowed to fail on doubleValue.
                if (location.zzdj() == null || location.zzdj().zzdh() == null || location.zzdj().zzdi() == null) {
                    continue;
                }
                // zzdh supplies the first Point2D coordinate and zzdi the second.
                Point2D point = new Point2D(location.zzdj().zzdh().doubleValue(), location.zzdj().zzdi().doubleValue());
                locs.add(point);
            }
        }

        return new VisionLandmark(description, confidence, boundingBox, entityId, locs);
    }
}
