/*
 * Exercises FilterManager's filter list for group 1. The first filter refuses to run until a file
 * exists at its local path, then posterizes and darkens edges through FilterTransformation.
 * Filters stay locked until selectFilter unlocks one and records it in today's unlock record in
 * AppPrefs. setUp must run AppContextHolder.init and MMKV.initialize before any manager or
 * preference is touched.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessorTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        MMKV.initialize(context);
    }

    @Test
    public void cartoonFilterPosterizesAndDarkensEdgesOnceItsModelIsThere() throws Exception {
        CachedFileSource cartoon = new FilterManager(context).getFilters(1).get(0);
        assertEquals(101, cartoon.getType());
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                // Left half purple, right half near white, so x=9 and x=10 are the pixels on
                // either side of the edge.
                photo.setPixel(x, y, x < 10 ? Color.rgb(100, 30, 200) : Color.rgb(250, 250, 250));
            }
        }

        try {
            cartoon.apply(photo);
            fail("a filter without its model must not run");
        } catch (IOException expected) {
        }

        // Only the file's presence is tested here; three bytes are enough for the filter to run.
        FileOutputStream model = new FileOutputStream(cartoon.getLocalPath());
        model.write(new byte[] {1, 2, 3});
        model.close();
        Bitmap result = new FilterTransformation(cartoon).transform(null, photo, 20, 10);

        // The expected flat values sit on multiples of 85: 100 becomes 85, 30 becomes 0, 200
        // becomes 170 and 250 becomes 255. The edge pixels hold about a quarter of those: 85/4
        // gives 21, 170/4 gives 42 and 255/4 gives 63.
        assertEquals(Color.rgb(85, 0, 170), result.getPixel(2, 5));
        assertEquals(Color.rgb(255, 255, 255), result.getPixel(17, 5));
        assertEquals(Color.rgb(21, 0, 42), result.getPixel(9, 5));
        assertEquals(Color.rgb(63, 63, 63), result.getPixel(10, 5));
        assertEquals(Color.rgb(100, 30, 200), photo.getPixel(2, 5));
        // Removing the file leaves the filter without its model again for the other test.
        new File(cartoon.getLocalPath()).delete();
    }

    @Test
    public void filtersStayLockedUntilTodaysRecordUnlocksThem() {
        List<CachedFileSource> filters = new FilterManager(context).getFilters(1);
        assertEquals(27, filters.size());
        for (CachedFileSource filter : filters) {
            assertFalse(filter.isEnabled());
        }

        // Each check builds a fresh FilterManager, so the unlocked state has to come from stored
        // preferences rather than instance fields.
        new FilterManager(context).selectFilter(1, 302);

        for (CachedFileSource filter : new FilterManager(context).getFilters(1)) {
            assertEquals(filter.getFilterId() == 302, filter.isDownloaded());
        }
        assertTrue(AppPrefs.getTodayFilterUnlockRecord().contains("302"));
    }
}
