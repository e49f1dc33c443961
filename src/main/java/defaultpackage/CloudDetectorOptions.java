/*
 * Holds three immutable detector settings: a result limit, a model type and an enabled flag. They
 * are built through the nested Builder, whose defaults are 10, MODEL_TYPE_STABLE and disabled.
 * Equality and hash code both use all three fields, so options with the same values compare equal
 * and hash alike.
 */
package defaultpackage;

import com.google.android.gms.common.internal.Objects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.concurrent.Immutable;

@Immutable
public class CloudDetectorOptions {

    /**
     * Built from untouched Builder defaults; the Builder's use of MODEL_TYPE_STABLE before its
     * declaration works because that field is a compile-time constant.
     */
    public static final CloudDetectorOptions DEFAULT_OPTIONS =
            new Builder().build();
    
    /**
     * SOURCE retention drops the annotation after compilation, so nothing at run time limits the
     * model type to the two constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModelType {}
    
    public static final int MODEL_TYPE_STABLE = 1;
    
    public static final int MODEL_TYPE_LATEST = 2;
    
    private final int maxResults;
    
    private final int modelType;
    
    private final boolean enabled;
    
    private CloudDetectorOptions(int maxResults, int modelType, boolean enabled) {
        this.maxResults = maxResults;
        this.modelType = modelType;
        this.enabled = enabled;
    }
    
    public int getMaxResults() {
        return maxResults;
    }
    
    public int getModelType() {
        return modelType;
    }
    
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns a Builder holding the defaults, not this instance's values.
     */
    public Builder newBuilder() {
        return new Builder();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        
        if (!(o instanceof CloudDetectorOptions)) {
            return false;
        }
        CloudDetectorOptions other = (CloudDetectorOptions) o;
        return maxResults == other.maxResults
                && modelType == other.modelType
                && enabled == other.enabled;
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(maxResults, modelType, enabled);
    }
    
    public static class Builder {
        
        private int maxResults = 10;
        
        private int modelType = MODEL_TYPE_STABLE;
        
        private boolean enabled = false;

        public Builder setMaxResults(int maxResults) {
            this.maxResults = maxResults;
            return this;
        }
        
        public Builder setModelType(int modelType) {
            this.modelType = modelType;
            return this;
        }

        /**
         * The same Builder has no call that turns the flag back off once this is called.
         */
        public Builder enable() {
            this.enabled = true;
            return this;
        }

        public CloudDetectorOptions build() {
            return new CloudDetectorOptions(maxResults, modelType, enabled);
        }
        
    }
    
}
