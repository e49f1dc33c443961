/*
 * Checks three GPU image filters by rendering tiny solid-colour bitmaps through
 * AdjustGPUImageView.getCurrentBitmap and reading back exact pixels. group() wraps each filter
 * alone in a GPUImageFilterGroup, and solid() builds the ARGB_8888 inputs. The soft-light and
 * lookup filters receive their second image through setBitmap before the render call.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageHueFilter;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageSoftLightBlendFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap pixel writes and reads real, so exact colour assertions
 * against rendered output are meaningful.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpuImageFiltersTest {

    /**
     * JUnit builds a new test instance for each test method, so each test renders with its own
     * view.
     */
    private final AdjustGPUImageView view = new AdjustGPUImageView(RuntimeEnvironment.getApplication());

    @Test
    public void softLightDarkensUnderBlackAndLightensUnderWhite() {
        Bitmap photo = solid(2, 1, Color.rgb(64, 64, 64));
        Bitmap layer = solid(2, 1, Color.WHITE);
        // The layer is white at x=0 and black at x=1, so one grey photo is blended under both
        // extremes side by side.
        layer.setPixel(1, 0, Color.BLACK);
        GPUImageSoftLightBlendFilter softLight = new GPUImageSoftLightBlendFilter();
        softLight.setBitmap(layer);

        Bitmap out = view.getCurrentBitmap(photo, group(softLight));

        // Grey 64 comes out as 128 under white and as 16 under black, so the blend moves the same
        // base in opposite directions.
        assertEquals(Color.rgb(128, 128, 128), out.getPixel(0, 0));
        assertEquals(Color.rgb(16, 16, 16), out.getPixel(1, 0));
    }

    @Test
    public void lookupTableMapsEachColourAndHueTurnsRedTowardsGreen() {
        // The table is an 8 by 8 grid of 64-pixel tiles: the tile index picks the blue level, the
        // column inside a tile picks red and the row picks green, each level scaled by 255/63.
        // Every entry stores 255 minus its level, so the table inverts each channel; for example
        // x=63, y=0 gives red 63, green 0, blue 0 and stores (0, 255, 255).
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                int blue = (y / 64) * 8 + x / 64;
                int red = x % 64;
                int green = y % 64;
                table.setPixel(x, y, Color.rgb(255 - red * 255 / 63, 255 - green * 255 / 63, 255 - blue * 255 / 63));
            }
        }
        GPUImageLookupFilter invert = new GPUImageLookupFilter();
        invert.setBitmap(table);

        int inverted = view.getCurrentBitmap(solid(1, 1, Color.rgb(255, 0, 126)), group(invert)).getPixel(0, 0);
        int turned = view.getCurrentBitmap(solid(1, 1, Color.RED), group(new GPUImageHueFilter(120f))).getPixel(0, 0);

        // Each channel of (255, 0, 126) is subtracted from 255, giving (0, 255, 129).
        assertEquals(Color.rgb(0, 255, 129), inverted);
        assertEquals(Color.rgb(0, 113, 0), turned);
    }

    private static GPUImageFilterGroup group(com.ox.gpuimage.GPUImageFilter filter) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(filter);
        return group;
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
