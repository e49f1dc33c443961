/* Stand-in for Firebase ML Kit's FirebaseVisionImage (not served on Maven Central): the image
 * given to a detector, here always a bitmap. */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class FirebaseVisionImage {

    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(@NonNull Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap");
        }
        return new FirebaseVisionImage(bitmap);
    }

    public Bitmap getBitmapForDebugging() {
        return bitmap;
    }
}
