/*
 * Immutable label with a description, an entity id and a confidence clamped to 0 through 1.
 * fromProto builds one from zzeq and returns null for any entry it rejects.
 */
package defaultpackage;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.internal.firebase_ml.zzeq;
import com.google.android.gms.internal.firebase_ml.zzjn;

import javax.annotation.concurrent.Immutable;

@Immutable
public class VisionLabel {
    private final String description;

    private final String entityId;

    private final float confidence;

    public String getEntityId () {
        return entityId;
    }

    public String getDescription () {
        return description;
    }

    public float getConfidence () {
        return confidence;
    }

    private VisionLabel(@Nullable String description, float confidence, @Nullable String entityId) {

        this.description = description == null ? "" : description;
        this.entityId = entityId == null ? "" : entityId;

        // Clamping by Float.compare: 1.3 becomes 1.0, -0.2 becomes 0, and NaN becomes 1.0 because
        // Float.compare ranks it above every number.
        this.confidence = Float.compare(confidence, 0) >= 0
                ? (Float.compare(confidence, 1) > 0 ? 1.0f : confidence) : 0;
    }

    @Nullable
    static VisionLabel fromProto(@Nullable zzeq label) {
        if (label == null) {
            return null;
        }

        float confidence = zzjn.zza(label.zzdg());
        String description = label.getDescription();
        String entityId = label.getMid();

        // A null or empty description or entity id, or a confidence of exactly 0, rejects the
        // label, so the constructor's empty-string fallbacks are never reached from here.
        if (TextUtils.isEmpty(description)) {
            return null;
        }
        if (TextUtils.isEmpty(entityId)) {
            return null;
        }
        if (Float.compare(confidence, 0) == 0) {
            return null;
        }

        return new VisionLabel(description, confidence, entityId);
    }
}
