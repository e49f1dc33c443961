/*
 * Holds the hinted language codes and the auto-detect flag that together select a cached
 * recognizer in DocumentTextRecognizer. equals and hashCode cover exactly these two values, so
 * equal options map to the same cache entry.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguageOptions {

    private final List<String> languages;

    private final boolean autoDetect;

    public List<String> getLanguages() {
        return languages;
    }

    public final boolean isAutoDetect() { return autoDetect; }

    private LanguageOptions(@NonNull List<String> languages, boolean autoDetect) {
        Preconditions.checkNotNull(languages, "Provided hinted languages can not be null");
        this.languages = languages;
        this.autoDetect = autoDetect;
    }

    public static class Builder {
        /**
         * Defaults are an empty language list with auto-detect off.
         */
        private List<String> languages = new ArrayList<>();
        private boolean autoDetect = false;

        /**
         * Keeps the caller's list itself and sorts it in place, so the caller sees it reordered
         * and later edits to it show through. Sorting makes ["fr", "en"] and ["en", "fr"] compare
         * equal.
         */
        public Builder setLanguages(@NonNull List<String> languages) {
            Preconditions.checkNotNull(languages, "Provided hinted languages can not be null");
            this.languages = languages;
            Collections.sort(this.languages);
            return this;
        }

        public Builder enableAutoDetect() {
            this.autoDetect = true;
            return this;
        }

        public LanguageOptions build() {
            return new LanguageOptions(languages, autoDetect);
        }
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof LanguageOptions)) {
            return false;
        }

        LanguageOptions options = (LanguageOptions) o;
        // List equality is order-sensitive, which is why the builder sorts first.
        return languages.equals(options.getLanguages()) &&
                autoDetect == options.autoDetect;
    }

    public int hashCode() {
        return Objects.hashCode(languages, autoDetect);
    }
}
