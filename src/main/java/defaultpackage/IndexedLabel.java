/*
 * Mutable holder that pairs an integer index and an integer value with a text label; the setters
 * store whatever they are given, including a null label, with no validation.
 */
package defaultpackage;

public class IndexedLabel {

    private int index;
    private int value;
    private String label;

    public IndexedLabel(int index, int value, String label) {
        this.index = index;
        this.value = value;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
