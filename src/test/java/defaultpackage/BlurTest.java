/*
 * Checks FastBlur.blur at radius 2 on a 10 x 10 bitmap whose five left columns are black and five
 * right columns white. The test checks the exact values next to the edge, that flat areas away
 * from it stay unchanged, and that the source bitmap is left as it was.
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
public class BlurTest {

    @Test
    public void blursAcrossAnEdgeWithTriangleWeightsAndKeepsFlatAreas() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, x < 5 ? Color.BLACK : Color.WHITE);
            }
        }

        Bitmap blurred = FastBlur.blur(bitmap, 2, false);

        assertEquals(Color.BLACK, blurred.getPixel(0, 3));
        // At radius 2 the weights run 1,2,3,2,1 (sum 9). At x 4 the white columns 5 and 6 weigh
        // 2+1=3, so 255*3/9 = 85. At x 5 columns 5 to 7 weigh 3+2+1=6, giving 170. Columns 0 and 9
        // are out of reach of the edge.
        assertEquals(Color.rgb(85, 85, 85), blurred.getPixel(4, 3));
        assertEquals(Color.rgb(170, 170, 170), blurred.getPixel(5, 3));
        assertEquals(Color.WHITE, blurred.getPixel(9, 3));
        // With false, blur returns a separate bitmap: the source pixel at x 5 is still white,
        // while the blurred one is 170.
        assertEquals(Color.WHITE, bitmap.getPixel(5, 3));
    }
}
