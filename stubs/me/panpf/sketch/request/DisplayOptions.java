/* Stand-in for Sketch's DisplayOptions (me.panpf:sketch, not served on Maven Central): the one
 * option the app sets, whether a GIF is decoded as an animation (true) or as its first frame. */
package me.panpf.sketch.request;

public class DisplayOptions {

    private boolean decodeGifImage;

    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }
}
