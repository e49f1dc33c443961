/* Stand-in for Firebase ML Kit's FirebaseVisionPoint (not served on Maven Central): a point in
 * image pixel coordinates; the stand-in detector gives no depth, so z is null. */
package com.google.firebase.ml.vision.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class FirebaseVisionPoint {

    private final Float x;
    private final Float y;
    private final Float z;

    public FirebaseVisionPoint(@NonNull Float x, @NonNull Float y, @Nullable Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    @Nullable
    public Float getZ() {
        return z;
    }
}
