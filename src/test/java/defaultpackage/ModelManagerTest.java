/*
 * Checks ModelManager.matte, which yields a cut-out person bitmap. Skin pixels and the hair joined
 * to them stay; the background, the hair's top edge and an isolated skin patch turn transparent. A
 * photo with no skin ends in NoPersonException instead. await drives the main looper because the
 * answer arrives from another thread.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelManagerTest {

    private static final int SKIN = Color.rgb(224, 172, 140);
    private static final int HAIR = Color.rgb(20, 20, 20);

    @Test
    public void keepsTheFaceAndTheHairAboveItAndClearsTheRest() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(40, 80, 200));
        Paint paint = new Paint();
        paint.setColor(HAIR);
        // Hair from y 15 to 40 sits directly on top of skin from 40 to 80, while the small skin
        // patch at 85..90 stands apart from the face.
        canvas.drawRect(30, 15, 70, 40, paint);
        paint.setColor(SKIN);
        canvas.drawRect(30, 40, 70, 80, paint);
        canvas.drawRect(85, 5, 90, 10, paint);

        Bitmap person = await(ModelManager.getInstance().matte(photo).test()).values().get(0);

        assertEquals(SKIN, person.getPixel(50, 60));
        assertEquals(HAIR, person.getPixel(50, 25));
        // Hair at y=17, near the block's top edge, is cleared while y=25 is kept, so not all of
        // the drawn hair survives.
        assertEquals(Color.TRANSPARENT, person.getPixel(50, 17));
        assertEquals(Color.TRANSPARENT, person.getPixel(5, 50));
        // The isolated skin patch is dropped, so skin colour alone does not keep a region.
        assertEquals(Color.TRANSPARENT, person.getPixel(87, 7));
        assertEquals(Color.TRANSPARENT, person.getPixel(50, 90));
    }

    @Test
    public void aPhotoWithoutSkinHasNoPerson() throws Exception {
        Bitmap sky = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        sky.eraseColor(Color.rgb(40, 80, 200));

        TestObserver<Bitmap> observer = await(ModelManager.getInstance().matte(sky).test());

        // An all-blue photo ends the stream with an error rather than with an empty bitmap.
        observer.assertError(ModelManager.NoPersonException.class);
    }

    /** Runs the main looper until the matting, computed on another thread, has answered. */
    private static TestObserver<Bitmap> await(TestObserver<Bitmap> observer) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // results posted to it are delivered.
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when the time ran out with neither a value nor an error.
        assertTrue(observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }
}
