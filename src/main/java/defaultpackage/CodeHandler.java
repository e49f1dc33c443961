/*
 * Lets an implementer report whether it handles a given int code; ActivityTracker asks the top
 * stack entry this.
 */
package defaultpackage;

public interface CodeHandler {
    boolean handlesCode(int code);
}
