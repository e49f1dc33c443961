package defaultpackage;

/**
 * EventBus event posted when a home guide popup closes: the feature id and whether it was closed
 * without opening the feature.
 */
public class ValueFlag {

    public final int value;
    public final boolean enabled;

    public ValueFlag(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
