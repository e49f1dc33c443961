/*
 * Receives confirm or cancel of a selection; the gallery forwards both calls upward.
 */
package defaultpackage;

public interface SelectionCallback {
    public void onConfirmSelection();
    public void onCancelSelection();
}
