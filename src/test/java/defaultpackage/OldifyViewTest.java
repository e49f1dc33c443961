/*
 * Renders OldifyView as the renderer of an off-screen SurfaceView and checks the screenshot it
 * produces. The wiring is circular: when OldifyView calls its listener, the surface takes a
 * screenshot, and the surface's screenshot listener stores it in captured. Landmarks, effect
 * parameters and both enable flags are set before the single draw. isReady turns true only after
 * that draw and a looper idle.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.ox.gl.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldifyViewTest {

    private Bitmap captured;

    @Test
    public void drawsTheAgeingLayerOverTheFaceAndAsksForAScreenshot() {
        final SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());
        surface.setTransparent(true);
        // Measure and layout fix the surface at 100 by 100, the same size as the bitmap it is
        // drawn into.
        surface.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        surface.layout(0, 0, 100, 100);
        OldifyView oldify = new OldifyView(RuntimeEnvironment.getApplication());
        surface.setSurfaceRenderer(oldify);
        surface.setOnTakeScreenshotListener(bitmap -> captured = bitmap);
        oldify.setListener(surface::takeScreenshot);
        // Four points at x and y of plus or minus 0.5, the corners of a square centred on the
        // origin.
        oldify.setLandmarks(Arrays.asList(new DynamicPoint(0, -0.5f, 0.5f, 0), new DynamicPoint(1, 0.5f, 0.5f, 0),
                new DynamicPoint(2, -0.5f, -0.5f, 0), new DynamicPoint(3, 0.5f, -0.5f, 0)));
        oldify.setEffectParams(EffectFactory.createParams(90));
        oldify.setFaceEnabled(true);
        oldify.setRenderEnabled(true);
        assertFalse(oldify.isReady());

        // One draw on a throwaway canvas starts the rendering; the idle then runs what was posted
        // to the main thread, including the screenshot callback.
        surface.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(oldify.isReady());
        assertNotNull(captured);
        assertColor(Color.argb(200, 80, 80, 80), captured.getPixel(50, 60));
        int darkest = 255;
        // Scans rows 26 to 37 at column 50 for the lowest red value; it has to fall below 70,
        // darker than the layer's 80.
        for (int y = 26; y < 38; y++) {
            darkest = Math.min(darkest, Color.red(captured.getPixel(50, y)));
        }
        assertTrue("forehead lines darker than the layer", darkest < 70);
        // The corner at (10,10) lies outside the landmark square and stays fully transparent.
        assertEquals(Color.TRANSPARENT, captured.getPixel(10, 10));
    }

    /**
     * Lets alpha differ by 1 and each colour channel by 2, so small rounding in the rendered
     * output does not fail the test.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.alpha(expected), Color.alpha(actual), 1);
        assertEquals(Color.red(expected), Color.red(actual), 2);
        assertEquals(Color.green(expected), Color.green(actual), 2);
        assertEquals(Color.blue(expected), Color.blue(actual), 2);
    }
}
