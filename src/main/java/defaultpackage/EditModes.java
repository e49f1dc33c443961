/*
 * Holds int constants from 0 to 5, where several names share one value, so a comparison cannot
 * tell those aliases apart.
 */
package defaultpackage;

public class EditModes {
    public final static int modeNone = 0;
    public final static int modeOne = 1;
    /**
     * Equal to modeOne, so the two cannot both be case labels in one switch.
     */
    public final static int modeOneAlt = 1;
    public final static int modeOneAltB = 1;
    public final static int modeTwo = 2;
    public final static int modeTwoAlt = 2;
    public final static int modeThree = 3;
    public final static int modeFour = 4;
    public final static int modeFive = 5;
    public final static int modeFiveAlt = 5;
}
