/* Stand-in for Sketch's ImageFrom (me.panpf:sketch, not served on Maven Central): where a
 * displayed image came from, taken from Glide's DataSource. */
package me.panpf.sketch.request;

public enum ImageFrom {
    NETWORK,
    DISK_CACHE,
    LOCAL,
    MEMORY_CACHE
}
