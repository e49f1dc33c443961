/*
 * Ages a flat-coloured photo with HairProcessor using two entries of HairModelConfigs.AGE_CONFIGS,
 * then checks the colour shift, a darker band and how many forehead rows changed. FACE holds four
 * x,y pairs, the corners of a square from 20 to 80. foreheadLines scans one column near the top of
 * that square against the centre pixel.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairProcessorTest {

    private static final float[] FACE = {20, 20, 80, 20, 20, 80, 80, 80};

    @Test
    public void agesByGreyingDarkeningAndForeheadLines() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 100, 50));

        // The result is a separate bitmap: the input photo is checked below to keep its original
        // colour.
        Bitmap old = HairProcessor.getInstance().process(null, photo, FACE, HairModelConfigs.AGE_CONFIGS.get(2));

        assertEquals(Color.rgb(131, 97, 80), old.getPixel(50, 50));
        assertEquals(Color.rgb(131, 97, 80), old.getPixel(10, 22));
        assertEquals(Color.rgb(78, 58, 48), old.getPixel(50, 22));
        // Entry 2 changes six rows in the scanned band, entry 0 only two.
        assertEquals(6, foreheadLines(old));
        assertEquals(Color.rgb(200, 100, 50), photo.getPixel(50, 50));

        Bitmap older50 = HairProcessor.getInstance().process(null, photo, FACE, HairModelConfigs.AGE_CONFIGS.get(0));
        assertEquals(2, foreheadLines(older50));
        assertEquals(Color.rgb(176, 100, 62), older50.getPixel(50, 50));
    }

    /**
     * Counts rows 20 to 34 at x=50 whose pixel differs from the one at (50,50), so a line two rows
     * thick counts as two.
     */
    private static int foreheadLines(Bitmap bitmap) {
        int lines = 0;
        for (int y = 20; y < 35; y++) {
            if (bitmap.getPixel(50, y) != bitmap.getPixel(50, 50)) {
                lines++;
            }
        }
        return lines;
    }
}
