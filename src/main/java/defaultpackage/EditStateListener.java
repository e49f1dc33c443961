/*
 * Callback with one method, passed a boolean edit-mode flag.
 */
package defaultpackage;

public abstract interface EditStateListener
{
  public abstract void onEditModeChanged(boolean editing);
}
