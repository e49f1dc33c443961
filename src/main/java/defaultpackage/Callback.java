/*
 * Declares one no-argument, no-result method, onFinished, for implementers to supply.
 */
package defaultpackage;

public interface Callback {

    public void onFinished();

}
