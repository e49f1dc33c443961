/* Stand-in for Sketch's ErrorCause (me.panpf:sketch, not served on Maven Central): why a display
 * request failed. Only the causes this stand-in reports are here. */
package me.panpf.sketch.request;

public enum ErrorCause {
    /** The URI was null or empty. */
    URI_INVALID,
    /** Glide could not fetch an http(s) URI. */
    DOWNLOAD_EXCEPTION,
    /** Glide could not load or decode any other URI. */
    DECODE_UNKNOWN_EXCEPTION
}
