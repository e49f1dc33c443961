/*
 * Hands out one shared document text recognizer per app name and LanguageOptions pair, and turns
 * its responses into FirebaseVisionText. getInstance builds a zzeu holding the language list and
 * caches each new recognizer in a static map. processImage delegates to the inherited zza, and the
 * overridden zza(zzeg, float) converts a response.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_ml.zzeg;
import com.google.android.gms.internal.firebase_ml.zzeu;
import com.google.android.gms.internal.firebase_ml.zzgu;
import com.google.android.gms.internal.firebase_ml.zzhe;
import com.google.android.gms.internal.firebase_ml.zzik;
import com.google.android.gms.internal.firebase_ml.zzil;
import com.google.android.gms.internal.firebase_ml.zzjp;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentTextRecognizer extends zzjp {
    /**
     * Entries are only ever added and never removed, so each recognizer stays reachable once it is
     * created.
     */
    private static final Map<zzik<LanguageOptions>, DocumentTextRecognizer> instances = new HashMap<>();

    @Override
    public final int zzhh() {
        return 1024;
    }

    @Override
    public final int zzhi() {
        return 768;
    }

    /**
     * The class-level lock keeps two threads from both missing the cache and creating two
     * recognizers for one key.
     */
    public synchronized static DocumentTextRecognizer getInstance(
            @NonNull FirebaseApp app,
            @NonNull LanguageOptions languageOptions) {
        Preconditions.checkNotNull(app, "FirebaseApp must not be null");
        Preconditions.checkNotNull(app.getName(), "Firebase app name must not be null");
        Preconditions.checkNotNull(languageOptions, "Options must not be null");

        zzik<LanguageOptions> key = zzik.zzj(app.getName(), languageOptions);
        DocumentTextRecognizer textRecognizer = instances.get(key);
        if (textRecognizer == null) {
            zzeu options = new zzeu();
            options.zzd(languageOptions.getLanguages());
            textRecognizer = new DocumentTextRecognizer(app, options, languageOptions.isAutoDetect());
            instances.put(key, textRecognizer);
        }

        return textRecognizer;
    }

    private DocumentTextRecognizer(
            @NonNull FirebaseApp firebaseApp,
            @NonNull zzeu options,
            boolean isOptionalModelUpdatesEnabled) {
        super(firebaseApp, "DOCUMENT_TEXT_DETECTION", options, isOptionalModelUpdatesEnabled);
        // Runs once per new instance, while the matching call in processImage runs on every
        // request.
        zzil.zza(firebaseApp, 1).zza(zzgu.zzq.zzew(), zzhe.CLOUD_DOCUMENT_TEXT_CREATE);
    }

    public Task<FirebaseVisionText> processImage(@NonNull FirebaseVisionImage image) {
        zzil.zza(this.zzwl, 1).zza(zzgu.zzq.zzew(), zzhe.CLOUD_DOCUMENT_TEXT_DETECT);
        return super.zza(image);
    }

    @Nullable
    @Override
    public final Object zza(@NonNull zzeg responseBytes, float scale) {
        // Passes the reciprocal of scale down to every zzjn.zza call that produces a bounding box,
        // e.g. a scale of 0.5 gives 2.0.
        return FirebaseVisionText.fromResult(responseBytes.zzcx(), 1.0F / scale);
    }
}
