/*
 * An immutable point with boxed Float coordinates in which only z is marked nullable; equality,
 * hashing and toString use all three values.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

public final class Point3D {

    private final Float x;


    private final Float y;


    private final Float z;

    public final Float getX() {
        return this.x;
    }

    public final Float getY() {
        return this.y;
    }

    @Nullable
    public final Float getZ() {
        return this.z;
    }

    public Point3D(@NonNull Float x, @NonNull Float y, @Nullable Float z) {
        super();
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Point3D)) {
            return false;
        } else {
            Point3D point = (Point3D) o;
            // Objects.equal compares each pair null-safely, so two points whose z is null still
            // compare equal when x and y match.
            return Objects.equal(this.x, point.x) && Objects.equal(this.y, point.y) && Objects.equal(this.z, point.z);
        }
    }

    public final int hashCode() {
        return Objects.hashCode(new Object[]{this.x, this.y, this.z});
    }

    public final String toString() {
        // A null z is printed as "null" by string concatenation.
        return "FirebaseVisionPoint{x=" + this.x + ", y=" + this.y + ", z=" + this.z + "}";
    }
}
