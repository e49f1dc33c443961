package defaultpackage;

/**
 * EventBus event carrying one boolean (the share flag, or the user's agree/decline choice).
 */
public class BooleanValue {

    private final boolean enabled;

    public BooleanValue(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
