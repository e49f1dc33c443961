/*
 * Wraps one String given at construction, returned unchanged by getValue.
 */
package defaultpackage;

public class ValueHolder2 {
    private String value;

    public ValueHolder2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
