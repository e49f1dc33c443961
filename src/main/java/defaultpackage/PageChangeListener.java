/*
 * Receives page positions: the gallery reports 0 on view creation and 1 after deletion.
 */
package defaultpackage;

public interface PageChangeListener {
    public void onPageSelected(int position);
    public void onPageChanged(int position);
}
