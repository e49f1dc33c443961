/*
 * Tests GalleryActivity against pictures registered in TestMediaStore. Each test writes small blue
 * JPEGs into named subfolders of a temporary folder and registers them with chosen timestamps. It
 * then opens the gallery either directly, which gives the date list, or through launch with a
 * template package and picture count, which gives the folder grid, and polls until the adapters
 * fill. In these tests the list adapter holds a header item followed by an ArrayList row of
 * MediaItem2 per group. Picking in the folder flow ends with select_next starting CollageActivity,
 * whose intent extras are checked.
 */
package com.ixrotec.scanning.template.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.view.collage.CollageActivity;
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
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import defaultpackage.AppContextHolder;
import defaultpackage.GalleryCellView;
import defaultpackage.LabeledString;
import defaultpackage.MediaItem;
import defaultpackage.MediaItem2;
import defaultpackage.TestMediaStore;

/** The template flow's gallery: the pictures put into the MediaStore, by date and by folder, and picking a template's pictures. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * One day in milliseconds, 86,400,000, used to push a picture onto an earlier date.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    /**
     * Re-registered in every setUp, so each test sees only the images it adds.
     */
    private TestMediaStore media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        media = TestMediaStore.register();
    }

    /**
     * The folder argument becomes the parent directory name, which is what the folder grid groups
     * by; mkdirs is needed because TemporaryFolder creates only its root.
     */
    private File picture(String folder, String name) throws Exception {
        File file = new File(temp.getRoot(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Polls like the collage test's helper: idle the main looper, check, sleep 20 ms, and give up
     * with an AssertionError after 10 s.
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

    /** The date page shows the MediaStore's pictures newest first, under a header per day. */
    @Test
    public void listsThePicturesPutIntoTheMediaStoreByDate() throws Exception {
        long now = System.currentTimeMillis();
        // b is newest and a is one second older, so both fall on today, while s is three days old
        // and gets its own header.
        media.addImage(picture("Camera", "a.jpg"), now - 1000);
        media.addImage(picture("Camera", "b.jpg"), now);
        media.addImage(picture("Screenshots", "s.jpg"), now - 3 * DAY);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final ListView list = gallery.findViewById(R.id.list);
        waitFor("the pictures", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        ListAdapter rows = list.getAdapter();
        // today's header and row, then the older day's header and row
        assertEquals(4, rows.getCount());
        // Position 1 is today's row; b comes before a because the newest is listed first.
        ArrayList<?> today = (ArrayList<?>) rows.getItem(1);
        assertEquals(2, today.size());
        assertTrue(((MediaItem2) today.get(0)).getName().endsWith("b.jpg"));
        assertTrue(((MediaItem2) today.get(1)).getName().endsWith("a.jpg"));
        // Position 3 is the older day's row, whose only picture is s.
        assertTrue(((MediaItem2) ((ArrayList<?>) rows.getItem(3)).get(0)).getName().endsWith("s.jpg"));
    }

    /** A template's gallery shows the folders; a folder's pictures are picked and handed to the collage. */
    @Test
    public void aTemplatePicksPicturesFromAFolderForTheCollage() throws Exception {
        long now = System.currentTimeMillis();
        // Three pictures in two folders, Camera with two and Screenshots with one, hence the wait
        // for a grid count of 2.
        media.addImage(picture("Camera", "a.jpg"), now - 1000);
        media.addImage(picture("Camera", "b.jpg"), now);
        media.addImage(picture("Screenshots", "s.jpg"), now - 2000);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.launch(home, "com.template.spring", 2, "AllTemplate");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final GridView folders = gallery.findViewById(R.id.folder_gridview);
        waitFor("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() == 2);

        // open the Camera folder
        View camera = folders.getAdapter().getView(0, null, folders);
        camera.findViewById(R.id.image_layout).performClick();
        final ListView list = gallery.findViewById(R.id.list);
        // Inside the folder the list shows one header and one row holding both Camera pictures, so
        // the count is 2.
        waitFor("the folder's pictures", () -> list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // pick both pictures of the row
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        ((GalleryCellView) row.getChildAt(0)).findViewById(R.id.img).performClick();
        ((GalleryCellView) row.getChildAt(1)).findViewById(R.id.img).performClick();
        gallery.findViewById(R.id.select_next).performClick();

        Intent collage = shadowOf(gallery).getNextStartedActivity();
        assertNotNull(collage);
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals("com.template.spring", collage.getStringExtra(CollageActivity.EXTRA_TEMPLATE_PKG_NAME));
        // The pictures travel in a Bundle stored under EXTRA_IMAGES, and the list inside it uses
        // the same key.
        Bundle data = collage.getBundleExtra(CollageActivity.EXTRA_IMAGES);
        ArrayList<MediaItem> images = data.getParcelableArrayList(CollageActivity.EXTRA_IMAGES);
        assertEquals(2, images.size());
        assertTrue(images.get(0).path.endsWith("b.jpg"));
        // b, tapped first and shown first, is first in the handed-over list.
        assertTrue(images.get(1).path.endsWith("a.jpg"));
    }

    /** Picking stops at the template's number of pictures. */
    @Test
    public void noMorePicturesThanTheTemplateHolds() throws Exception {
        long now = System.currentTimeMillis();
        media.addImage(picture("Camera", "a.jpg"), now - 1000);
        media.addImage(picture("Camera", "b.jpg"), now);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A template that holds a single picture, so the second tap must be refused.
        GalleryActivity.launch(home, "com.template.single", 1, "AllTemplate");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final GridView folders = gallery.findViewById(R.id.folder_gridview);
        // Both pictures are in Camera, so the grid shows one folder.
        waitFor("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
        folders.getAdapter().getView(0, null, folders).findViewById(R.id.image_layout).performClick();
        final ListView list = gallery.findViewById(R.id.list);
        waitFor("the folder's pictures", () -> list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2);

        ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        ((GalleryCellView) row.getChildAt(0)).findViewById(R.id.img).performClick();
        ((GalleryCellView) row.getChildAt(1)).findViewById(R.id.img).performClick();

        // The counter reads picked over limit and stays at 1/1 after the refused second tap.
        assertEquals("1/1", ((android.widget.TextView) gallery.findViewById(R.id.pick_num)).getText().toString());
        // The refused picture's rotation stays at its initial 0.
        assertEquals(0, ((MediaItem2) ((ArrayList<?>) list.getAdapter().getItem(1)).get(1)).getRotation());
    }

    /** Yesterday's pictures, with none from today, sit under the yesterday header and can be selected. */
    @Test
    public void yesterdaysPicturesWithoutTodayGoUnderYesterdayAndCanBeSelected() throws Exception {
        // Exactly one day old, with nothing newer, so the first header is yesterday's.
        media.addImage(picture("Camera", "y.jpg"), System.currentTimeMillis() - DAY);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final ListView list = gallery.findViewById(R.id.list);
        waitFor("the pictures", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // the user sees the "yesterday" header, and a long press selects the picture (it crashed before)
        assertEquals(gallery.getString(R.string.gallery_yesterday),
                ((LabeledString) list.getAdapter().getItem(0)).getSecondary());
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        ((GalleryCellView) row.getChildAt(0)).findViewById(R.id.img).performLongClick();
        // The long press marks the picture held in the adapter's row list, which is what
        // isSelected reads.
        assertTrue(((MediaItem2) ((ArrayList<?>) list.getAdapter().getItem(1)).get(0)).isSelected());
    }
}
