package defaultpackage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.Observable;

/**
 * Loader of the app's native libraries (opencv, caffe, the ageing, cutout and filter libraries).
 * Stand-in: those libraries are not part of this build; their work is done in Java by
 * HairProcessor, ModelManager and ImageProcessor, so a load "succeeds" at once: it emits true
 * and marks the library loaded. Nothing is read from disk.
 */
public class LibraryResolver {

    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    /** Emits true once the library is (reported) loaded, then completes. */
    public static Observable<Boolean> loadLibrary(final String soName) {
        return Observable.fromCallable(() -> {
            loaded.add(soName);
            return true;
        });
    }

    public static Observable<Boolean> resolve(String soName) {
        return loadLibrary(soName);
    }

    public static boolean isLibraryLoaded(String soName) {
        return loaded.contains(soName);
    }
}
