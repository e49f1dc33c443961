/*
 * Mutable pair of strings plus a boolean flag, with no logic beyond getters and setters.
 */
package defaultpackage;

public class LabeledString {
    private String primary;
    private String secondary;

    /**
     * Starts false whichever constructor is used; only setFlag changes it.
     */
    private boolean flag = false;

    public LabeledString() {
    }

    /**
     * The single-value form stores the same string as both primary and secondary.
     */
    public LabeledString(String value) {
        primary = value;
        secondary = value;
    }

    public LabeledString(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
