/*
 * Checks how BitmapLoader groups MediaStore pictures into albums, lists one album's pictures, and
 * deletes pictures. Each test writes small picture files into a temporary folder and registers
 * them with TestMediaStore under a chosen date. It then reads them back through BitmapLoader.
 * setUp has to run before any loader call, because it sets up the app context holder, MMKV and the
 * test media store. The label an album carries from loadImageAlbumList is the key later passed to
 * loadImagesInFolder.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The gallery's albums and pictures as BitmapLoader reads them from the MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderMediaTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private TestMediaStore media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Done in every setUp because Robolectric gives each test a fresh application.
        AppContextHolder.init(app);
        MMKV.initialize(app);
        media = TestMediaStore.register();
    }

    /**
     * Writes a real 8 x 8 red picture at folder/name under the temp root, creating the folder
     * first, so the file exists on disk and can be deleted. The bytes are JPEG whatever the
     * extension, so a name like b.png differs from a.jpg only by its name.
     */
    private File picture(String folder, String name) throws Exception {
        File file = new File(temp.getRoot(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** One album per folder, newest album first, each with its picture count and newest picture as cover. */
    @Test
    public void albumsGroupThePicturesByFolderNewestFirst() throws Exception {
        // The second argument is the picture's date. Camera's newest picture (3000) is newer than
        // Screenshots' (2000), so Camera must come out first.
        media.addImage(picture("Camera", "a.jpg"), 1000L);
        media.addImage(picture("Camera", "b.png"), 3000L);
        media.addImage(picture("Screenshots", "s.jpg"), 2000L);

        ArrayList<DownloadRecord> albums = BitmapLoader.loadImageAlbumList(app);

        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).getFileName());
        // getState carries the album's picture count, 2 for Camera. getItem is its cover, the
        // newest picture, b.png.
        assertEquals(2, albums.get(0).getState());
        assertTrue(albums.get(0).getItem().getName().endsWith("b.png"));
        // the type code read from the name: 3 for PNG
        assertEquals(3, albums.get(0).getItem().getHeight());
        assertEquals("Screenshots", albums.get(1).getFileName());
        assertEquals(1, albums.get(1).getState());
    }

    /** An album's pictures come newest first; pictures of other folders stay out. */
    @Test
    public void anAlbumListsOnlyItsOwnPicturesNewestFirst() throws Exception {
        media.addImage(picture("Camera", "a.jpg"), 1000L);
        media.addImage(picture("Camera", "b.jpg"), 3000L);
        media.addImage(picture("Screenshots", "s.jpg"), 2000L);
        // getLabel, not getFileName, is the folder key that loadImagesInFolder expects.
        String camera = BitmapLoader.loadImageAlbumList(app).get(0).getLabel();

        ArrayList<MediaItem2> pictures = BitmapLoader.loadImagesInFolder(app, camera);

        assertEquals(2, pictures.size());
        assertTrue(pictures.get(0).getName().endsWith("b.jpg"));
        // getSize here returns the value given to addImage, 3000, which is also what orders the
        // list.
        assertEquals(3000L, pictures.get(0).getSize());
        assertTrue(pictures.get(1).getName().endsWith("a.jpg"));
    }

    /** Deleting pictures removes their files and their MediaStore rows, and reports each one. */
    @Test
    public void deletingPicturesRemovesFilesAndRows() throws Exception {
        File a = picture("Camera", "a.jpg");
        media.addImage(a, 1000L);
        media.addImage(picture("Camera", "b.jpg"), 2000L);
        String camera = BitmapLoader.loadImageAlbumList(app).get(0).getLabel();
        ArrayList<MediaItem2> pictures = BitmapLoader.loadImagesInFolder(app, camera);
        ArrayList<MediaItem2> doomed = new ArrayList<>();
        // The list is newest first, so index 1 is a.jpg (date 1000), the file whose removal is
        // checked below.
        doomed.add(pictures.get(1));
        final ArrayList<MediaItem2> reported = new ArrayList<>();

        // The listener records only items reported as deleted successfully; the finish callback is
        // not needed here.
        int deleted = BitmapLoader.deleteFilesAndRecords(app, doomed, new ScanListener<MediaItem2>() {
            @Override
            public void onItemScanned(MediaItem2 item, boolean success) {
                if (success) {
                    reported.add(item);
                }
            }

            @Override
            public void onScanFinished(boolean completed) {
            }
        });

        assertEquals(1, deleted);
        // reported must equal doomed exactly: one success report for each deleted picture and no
        // others.
        assertEquals(doomed, reported);
        assertFalse(a.exists());
        // The MediaStore row is gone as well as the file: querying the folder again finds only
        // b.jpg.
        assertEquals(1, BitmapLoader.loadImagesInFolder(app, camera).size());
    }
}
