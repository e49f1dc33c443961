package defaultpackage;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_ml.zzgu;
import com.google.android.gms.internal.firebase_ml.zzhe;
import com.google.android.gms.internal.firebase_ml.zzik;
import com.google.android.gms.internal.firebase_ml.zzil;
import com.google.android.gms.internal.firebase_ml.zzjl;
import com.google.android.gms.internal.firebase_ml.zzjx;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detects barcodes in images.
 *
 * To get an instance of this class, call {@link #getInstance(FirebaseApp,FirebaseVisionBarcodeDetectorOptions)}.
 */

public class FirebaseVisionBarcodeDetector extends zzjx<List<FirebaseVisionBarcode>>implements Closeable {

    /**
     * Caches detector instances per app name and options.
     */
    private static final Map<zzik<FirebaseVisionBarcodeDetectorOptions>, FirebaseVisionBarcodeDetector> INSTANCES = new HashMap<>();

    /**
     * Returns the cached {@link FirebaseVisionBarcodeDetector} for the given app and options,
     * creating it if needed.
     */
    public static synchronized FirebaseVisionBarcodeDetector getInstance(@NonNull FirebaseApp
                                                                                 firebaseApp, @NonNull FirebaseVisionBarcodeDetectorOptions options) {
        // Each required argument is checked before the cache is touched, so invalid input never
        // creates or stores a detector.
        Preconditions.checkNotNull(firebaseApp, "You must provide a valid FirebaseApp.");
        Preconditions.checkNotNull(firebaseApp.getName(), "Firebase app name must not be null");
        Preconditions.checkNotNull(firebaseApp.getContext(), "You must provide a valid Context.");
        Preconditions.checkNotNull(
                options, "You must provide a valid FirebaseVisionBarcodeDetectorOptions.");

        // Built from the app name rather than the app object. Two calls with the same name and
        // equal flags share one instance.
        zzik objectGroup =
                zzik.zzj(firebaseApp.getName(), options);
        // The method is synchronized, so this lookup and the following put happen as one step.
        // Concurrent callers with the same key get the same instance.
        FirebaseVisionBarcodeDetector instance = INSTANCES.get(objectGroup);
        if (instance == null) {
            instance = new FirebaseVisionBarcodeDetector(firebaseApp, options);
            INSTANCES.put(objectGroup, instance);
        }
        return instance;
    }

    /**
     * Creates an instance of {@link FirebaseVisionBarcodeDetector} and logs its creation.
     */
    private FirebaseVisionBarcodeDetector(
            @NonNull FirebaseApp firebaseApp, @NonNull FirebaseVisionBarcodeDetectorOptions options) {
        // Built from the app and options passed to getInstance, which runs this constructor only
        // on a cache miss.
        super(firebaseApp, new zzjl(firebaseApp, options));
        // Logged once per newly created detector. The options are converted through
        // toProtoOptions, so the logged formats match those sent for detection.
        zzgu.zzu.zzc optionsBuilder = zzgu.zzu.zzfe()
                        .zzb(options.toProtoOptions());
        zzil.zza(firebaseApp, 1)
                        .zza(
                                zzgu.zzq.zzew().zzb(optionsBuilder),
                                zzhe.ON_DEVICE_BARCODE_CREATE);
    }

    /**
     * Detects barcodes in the input image.
     *
     * @param image the input image.
     * @return A task that will be completed with the list of {@link FirebaseVisionBarcode} objects of
     * detected barcodes.
     */
    public Task<List<FirebaseVisionBarcode>> detectInImage(@NonNull FirebaseVisionImage image) {
        // A null image throws here with this message before any detection work starts.
        Preconditions.checkNotNull(image, "FirebaseVisionImage can not be null");

        return zza(image, false, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        super.close();
    }
}
