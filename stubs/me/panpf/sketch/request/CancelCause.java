/* Stand-in for Sketch's CancelCause (me.panpf:sketch, not served on Maven Central): why a display
 * request was cancelled. Only the cause this stand-in reports is here. */
package me.panpf.sketch.request;

public enum CancelCause {
    /** Cancelled by DisplayRequest.cancel, or replaced by a newer displayImage on the same view. */
    BE_CANCELLED
}
