/*
 * Chains a hue adjustment, the sticker filter and, depending on the constructor, an empty
 * pass-through filter into one FilterGroup, in that order. Bitmap, hue, alpha and vertex settings
 * are forwarded to the member filters, while bitmap, hue and alpha are also cached here so the
 * copy constructor can rebuild a matching group.
 */
package defaultpackage;

import android.graphics.Bitmap;

import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageHueFilter;

import java.nio.FloatBuffer;

public class StickerFilterGroup extends FilterGroup {

    private float hue;
    private Bitmap bitmap;
    private float alpha;

    private GPUImageHueFilter hueFilter;
    private StickerFilter stickerFilter;
    private PassthroughFilter passFilter;

    /**
     * Adds nothing to GPUImageFilter; it is drawn either as the last chain member or directly
     * through drawPassFilter.
     */
    public class PassthroughFilter extends GPUImageFilter {

    }

    public StickerFilterGroup() {
        super();

        hueFilter = new GPUImageHueFilter();
        stickerFilter = new StickerFilter();
        passFilter = new PassthroughFilter();

        addFilter(hueFilter);
        addFilter(stickerFilter);
        addFilter(passFilter);
    }

    /**
     * The pass-through filter is created and added only when reduced is true; otherwise passFilter
     * stays null.
     */
    public StickerFilterGroup(boolean reduced) {
        super();

        hueFilter = new GPUImageHueFilter();
        stickerFilter = new StickerFilter();

        if (reduced) {
            passFilter = new PassthroughFilter();
        }

        addFilter(hueFilter);
        addFilter(stickerFilter);

        if (reduced) {
            addFilter(passFilter);
        }
    }

    /**
     * Same as above, with the playback flag passed on to the sticker filter.
     */
    public StickerFilterGroup(boolean reduced, boolean playback) {
        super();

        hueFilter = new GPUImageHueFilter();
        stickerFilter = new StickerFilter(playback);

        if (reduced) {
            passFilter = new PassthroughFilter();
        }

        addFilter(hueFilter);
        addFilter(stickerFilter);

        if (reduced) {
            addFilter(passFilter);
        }
    }

    /**
     * Copies the sticker state of sg through the playback-aware StickerFilter constructor; the hue
     * is not copied, so the new hue filter keeps its default.
     */
    public StickerFilterGroup(boolean reduced, boolean playback, StickerFilterGroup sg) {
        super();

        hueFilter = new GPUImageHueFilter();
        stickerFilter = new StickerFilter(sg.getStickerFilter(), playback);

        if (reduced) {
            passFilter = new PassthroughFilter();
        }

        addFilter(hueFilter);
        addFilter(stickerFilter);

        if (reduced) {
            addFilter(passFilter);
        }
    }

    /**
     * Requires a non-null passFilter, which the default and copy constructors provide, as do the
     * others when reduced is true.
     */
    public void drawPassFilter(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        passFilter.onDraw(textureId, gLCubeBuffer, gLTextureBuffer);
    }

    /**
     * passFilter is created but not added to the chain, so it is reached only through
     * drawPassFilter. Alpha arrives with the copied StickerFilter, while this group's own alpha
     * field stays at 0.
     */
    public StickerFilterGroup(StickerFilterGroup sg) {
        super();

        hueFilter = new GPUImageHueFilter(sg.hue);
        stickerFilter = new StickerFilter(sg.stickerFilter);
        passFilter = new PassthroughFilter();

        addFilter(hueFilter);
        addFilter(stickerFilter);

        setBitmap(sg.bitmap);
        setHue(sg.hue);
    }

    /**
     * Intensity has no effect on this group.
     */
    @Override
    public void setIntensity(float intensity) {
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        stickerFilter.setBitmap(bitmap);
    }

    public void setHue(float hue) {
        hueFilter.setHue(hue);
        this.hue = hue;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        stickerFilter.setAlpha(alpha);
    }

    /**
     * Cached value only; returns 0 until setAlpha is called.
     */
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void setVertices(float[] vertices) {
        stickerFilter.setVertices(vertices);
    }

    @Override
    public float[] getVertices() {
        return stickerFilter.getVertices();
    }

    public StickerFilter getStickerFilter() {
        return stickerFilter;
    }
}
