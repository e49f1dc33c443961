/*
 * Receives an index, together with a delta, whenever a position changes.
 */
package defaultpackage;

public interface PositionListener {
    public void onPositionChanged(int index, int delta);
}
