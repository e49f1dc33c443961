/*
 * Runs CollageActivity end to end under Robolectric with native graphics. Each test installs a
 * template by saving a MagazineBean whose apk URL is a zip in the temporary folder, and writes
 * one-colour JPEG pictures. It starts the collage through startWithTemplate from a plain host
 * activity, then polls until the layout shows the expected number of CollageImageView cells. One
 * test presses save and reads the result back through the MediaStore with savedFile; the other
 * swaps two cells by tapping. setUp must run first, because the context holder, MMKV, the external
 * storage shadow, the installed templates and the media store are shared process state.
 */
package com.ixrotec.scanning.template.view.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.MagazineBean;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import defaultpackage.AppContextHolder;
import defaultpackage.CollageImageView;
import defaultpackage.MagazineManager;
import defaultpackage.MediaItem;
import defaultpackage.StoragePaths;
import defaultpackage.TemplateFixtures;
import defaultpackage.TestMediaStore;

/** The template flow's collage: the picked pictures fill an installed template's cells and the collage is saved to the MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /**
     * The pictures and template zips live here; JUnit deletes the folder after each test, so no
     * file path carries over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Replaced in every setUp by a freshly registered store, so one test's images never appear in
     * another's queries.
     */
    private TestMediaStore media;

    @Before
    public void setUp() {
        // The context holder and MMKV are initialised before any activity starts, since the app
        // code reaches them during setup.
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the app's folders lie under the external storage directory (StoragePaths fixes them once
        // a process, here in the first test that used them, so they are taken from it rather than from this test's app)
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).toPath().getParent());
        // Clears earlier installs before this test installs its own templates.
        TemplateFixtures.uninstallAll();
        media = TestMediaStore.register();
    }

    /**
     * Each pass idles the main looper, so results that background work posts to the main thread
     * get delivered, then checks the condition and sleeps 20 ms. That allows up to roughly 500
     * passes in the 10 s limit before the AssertionError names what was awaited.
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

    /**
     * JPEG is lossy, so a 40x30 picture erased to pure red decodes only close to red; that is why
     * the colour checks use thresholds such as above 200 and below 60.
     */
    private MediaItem picture(String name, int color) throws Exception {
        File file = temp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        MediaItem item = new MediaItem();
        item.uri = Uri.fromFile(file);
        item.path = file.getPath();
        return item;
    }

    private void installTemplate(String pkg, int pictures) throws Exception {
        installTemplate(pkg, pictures, TemplateFixtures.templateZip());
    }

    /**
     * The zip is written to "<pkg>.zip" and its local path is saved as the apk URL; setSrcImageNum
     * records how many pictures the template takes.
     */
    private void installTemplate(String pkg, int pictures, byte[] content) throws Exception {
        File zip = temp.newFile(pkg + ".zip");
        Files.write(zip.toPath(), content);
        MagazineBean bean = new MagazineBean();
        bean.setName("双人");
        bean.setPackageName(pkg);
        bean.setApkUrl(zip.getPath());
        bean.setType(3);
        bean.setSrcImageNum(pictures);
        MagazineManager.getInstance().saveMagazine(bean);
    }

    @Test
    public void thePicturesFillTheTemplateAndTheCollageIsSaved() throws Exception {
        installTemplate("com.example.tpl.two", 2);
        ArrayList<MediaItem> images = new ArrayList<>();
        images.add(picture("a.jpg", Color.RED));
        images.add(picture("b.jpg", Color.BLUE));

        // A bare Activity is the caller, so the intent that startWithTemplate builds can be taken
        // back with getNextStartedActivity and passed to buildActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CollageActivity.startWithTemplate(home, images, "com.example.tpl.two", 108, "AllTemplate");
        final CollageActivity collage = Robolectric.buildActivity(CollageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final MagazineCollageRelativeLayout layout = collage.findViewById(R.id.magazine_layout);
        // the window lays the screen out; a size forced here would differ from the window's and make the collage
        // rebuild its cells on every pass, also while the save draws them
        waitFor("the collage", () -> layout.getVisibility() == View.VISIBLE && countCells(layout) == 2);

        // The save finishes asynchronously; savedFile stays null until the MediaStore row points
        // at a file that already has bytes.
        collage.findViewById(R.id.save).performClick();
        waitFor("the saved collage", () -> savedFile() != null);

        File saved = savedFile();
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(result);
        // one cell per picture, side by side: red on the left, blue on the right
        int left = result.getPixel(result.getWidth() / 4, result.getHeight() / 2);
        // Sampling at a quarter and three quarters of the width, at mid-height, hits the middle of
        // each half and stays clear of the seam; a 1000-pixel-wide result is read at x=250 and
        // x=750.
        int right = result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void theThirdCellOfAThreeCellTemplateSwapsWithTwoPictures() throws Exception {
        // a design with three cells for two pictures: the third cell shows the first picture again
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip holds only template.xml, whose rects string lists three rectangles separated by
        // semicolons, one per cell, while the install declares two pictures.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("template.xml"));
            zip.write(("<templates><item><key>name</key><string>three</string><key>rects</key>"
                    + "<string>0,0,0.5,1;0.5,0,1,0.5;0.5,0.5,1,1</string></item></templates>").getBytes(StandardCharsets.UTF_8));
        }
        installTemplate("com.example.tpl.three", 2, bytes.toByteArray());
        ArrayList<MediaItem> images = new ArrayList<>();
        images.add(picture("a.jpg", Color.RED));
        images.add(picture("b.jpg", Color.BLUE));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CollageActivity.startWithTemplate(home, images, "com.example.tpl.three", 108, "AllTemplate");
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        MagazineCollageRelativeLayout layout = collage.findViewById(R.id.magazine_layout);
        // Three cells must appear although only two pictures were passed.
        waitFor("the collage", () -> layout.getVisibility() == View.VISIBLE && countCells(layout) == 3);

        // the user taps the third cell, then Change, then the second cell: the two cells trade pictures (the app crashed)
        Bitmap second = cell(layout, 1).getSourceBitmap();
        tap(layout, cell(layout, 2));
        collage.findViewById(R.id.change_layout).performClick();
        tap(layout, cell(layout, 1));
        assertSame(second, cell(layout, 2).getSourceBitmap());
    }

    /**
     * The index counts only CollageImageView children, skipping any other child of the layout, so
     * index 2 is the third cell whatever sits between.
     */
    private static CollageImageView cell(MagazineCollageRelativeLayout layout, int index) {
        int cells = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CollageImageView && cells++ == index) {
                return (CollageImageView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + index);
    }

    /**
     * The cell is a direct child of the layout, so its left/right/top/bottom are already in the
     * layout's coordinates. Down and up 50 ms apart at its centre make a tap, and idling
     * afterwards runs whatever the touch handling posted.
     */
    private static void tap(View layout, View cell) {
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the first row's _data column is read. A missing or still-empty file counts as not
     * saved, so waitFor keeps polling during the write, and the cursor is closed in every case
     * where one was returned.
     */
    private File savedFile() {
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                File file = new File(c.getString(0));
                return file.exists() && file.length() > 0 ? file : null;
            }
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Counts cells the same way cell indexes them, so a count of n means indexes 0 to n-1 are
     * valid.
     */
    private static int countCells(MagazineCollageRelativeLayout layout) {
        int cells = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CollageImageView) {
                cells++;
            }
        }
        return cells;
    }
}
