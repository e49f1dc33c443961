package defaultpackage;

/**
 * EventBus event carrying one int (a tab position).
 */
public class IntValue {

    private final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
