/*
 * Carries an integer type and an optional string payload, which the one-argument constructor
 * leaves null. FilterStoreBroadcasts posts it through EventBus.
 */
package defaultpackage;

public class FilterEvent {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public int type;

    public String data;

    public FilterEvent(int type) {
        this.type = type;
    }

    public FilterEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }
}
