/*
 * Registers a TestMediaStore with the test application and adds two JPEGs a minute apart. It then
 * opens PicturePreviewActivity on the newer one the way the app does: startWithEntrance starts an
 * intent, and the activity is built from it. The pager fills in the background, so waitFor drains
 * the main looper and polls until both pictures are there and the title counter reads 1/2.
 */
package com.ixrotec.scanning.template.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import defaultpackage.AppContextHolder;
import defaultpackage.TestMediaStore;

/** The template flow's last step: the saved collage opens in the photo previewer, which pages through the phone's pictures. */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Registered in setUp; addImage adds a row for a file with the given date and returns its
     * content Uri.
     */
    private TestMediaStore media;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        media = TestMediaStore.register();
    }

    /**
     * A real 16×16 green JPEG at quality 90 in the temporary folder, so code that decodes the file
     * gets a readable image.
     */
    private File picture(String name) throws Exception {
        File file = temp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Each round drains the main looper and then checks; rounds are 20 ms apart and the wait fails
     * after 10 seconds. An interrupt ends the wait early without failing.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void theSavedCollageOpensInThePreviewer() throws Exception {
        long now = System.currentTimeMillis();
        // The older picture is dated 60 s before now, so the collage is the newer of the two.
        media.addImage(picture("older.jpg"), now - 60000);
        android.net.Uri collage = media.addImage(picture("collage.jpg"), now);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithEntrance only records an activity start on the home; the preview is built from
        // that started intent.
        PicturePreviewActivity.startWithEntrance(home, collage, null, "AllTemplate");
        final PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ViewPager pager = preview.findViewById(R.id.image_view);
        waitFor("the pictures", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // the newest picture, the collage, comes first
        assertEquals(0, pager.getCurrentItem());
        // The counter is polled too, since its text is set after the pager fills.
        waitFor("the counter", () -> "1/2".equals(((TextView) preview.findViewById(R.id.title)).getText().toString()));
    }
}
