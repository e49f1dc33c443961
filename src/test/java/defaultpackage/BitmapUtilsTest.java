/*
 * Checks the EXIF reading, rotating and scaling helpers of BitmapUtils and BitmapLoader on one
 * photo whose EXIF Orientation asks for a 90 degree turn. turnedPhoto builds a 40 x 20 JPEG, red
 * on the left and blue on the right, and splices the Exif segment into it. Native graphics mode
 * makes Robolectric encode, decode and rotate real pixels. Colour checks use thresholds rather
 * than exact values because JPEG is lossy.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An APP1 Exif segment holding one tag, Orientation = 6 (turn 90 degrees clockwise to show). */
    private static final byte[] EXIF_ROTATE_90 = {
            (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, ExifInterface.ORIENTATION_ROTATE_90, 0, 0,
            0, 0, 0, 0};

    /** A 40 x 20 JPEG, red left half and blue right half, whose EXIF says: turn 90 degrees. */
    private File turnedPhoto() throws Exception {
        // 40 wide and 20 tall; columns 0 to 19 are painted red, so the left half is red and the
        // right half stays blue.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        byte[] plain = jpeg.toByteArray();
        File file = folder.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // The first two bytes are the JPEG start-of-image marker. The APP1 segment has to follow
        // it directly, ahead of the rest of the image, for an Exif reader to find the orientation.
        out.write(plain, 0, 2);
        out.write(EXIF_ROTATE_90);
        out.write(plain, 2, plain.length - 2);
        out.close();

        return file;
    }

    @Test
    public void readsTheExifTurnAndRotatesAndScalesThePhotoUpright() throws Exception {
        File file = turnedPhoto();
        int rotation = BitmapUtils.readExifRotation(file.getPath());
        // BitmapFactory does not apply EXIF orientation, so the decoded bitmap is still 40 x 20
        // until rotateBitmap turns it.
        Bitmap upright = BitmapUtils.rotateBitmap(BitmapFactory.decodeFile(file.getPath()), rotation);

        assertEquals(90, rotation);
        // A 90 degree clockwise turn swaps the sides: 40 x 20 becomes 20 x 40. The red left half
        // moves to the top (y 0 to 19) and the blue half to the bottom.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertTrue(Color.red(upright.getPixel(10, 5)) > 200 && Color.blue(upright.getPixel(10, 5)) < 60);
        assertTrue(Color.blue(upright.getPixel(10, 35)) > 200 && Color.red(upright.getPixel(10, 35)) < 60);

        Bitmap small = BitmapUtils.scaleBitmap(upright, 10, 10);
        assertEquals(10, small.getWidth());
        assertEquals(10, small.getHeight());
        // scaleBitmap recycles its source, so upright must not be used after this call.
        assertTrue(upright.isRecycled());
        // A file that does not exist gives rotation 0 instead of an exception.
        assertEquals(0, BitmapUtils.readExifRotation(new File(folder.getRoot(), "missing.jpg").getPath()));
    }

    /** BitmapLoader's readers: the EXIF turn, a photo larger than the limit decoded at half size, the turn applied. */
    @Test
    public void bitmapLoaderHalvesALargePhotoAndTurnsItUpright() throws Exception {
        File file = turnedPhoto();

        int rotation = BitmapLoader.getExifRotation(file.getPath());
        // With a last argument of 25, the 40 px wide photo is over the limit and decodes at half
        // size, 20 x 10. With 40, at the end of the test, it comes back at full width.
        Bitmap half = BitmapLoader.loadScaledBitmap(file.getPath(), 100, 25);
        assertEquals(20, half.getWidth());
        assertEquals(10, half.getHeight());
        Bitmap upright = BitmapLoader.rotateBitmap(half, rotation);

        assertEquals(90, rotation);
        // Halved and then turned, 20 x 10 becomes 10 x 20, red at the top and blue at the bottom
        // as before.
        assertEquals(10, upright.getWidth());
        assertEquals(20, upright.getHeight());
        assertTrue(Color.red(upright.getPixel(5, 2)) > 200 && Color.blue(upright.getPixel(5, 2)) < 60);
        assertTrue(Color.blue(upright.getPixel(5, 17)) > 200 && Color.red(upright.getPixel(5, 17)) < 60);
        assertEquals(40, BitmapLoader.loadScaledBitmap(file.getPath(), 100, 40).getWidth());
    }
}
