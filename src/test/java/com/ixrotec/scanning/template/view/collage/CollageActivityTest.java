package com.ixrotec.scanning.template.view.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import defaultpackage.AppContextHolder;
import defaultpackage.CollageImageView;
import defaultpackage.MagazineManager;
import defaultpackage.MediaItem;
import defaultpackage.StoragePaths;
import defaultpackage.TemplateFixtures;
import defaultpackage.TestMediaStore;

/** J7's collage: the picked pictures fill an installed template's cells and the collage is saved to the MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private TestMediaStore media;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the app's folders lie under the external storage directory (StoragePaths fixes them once
        // a process, here in the first test that used them, so they are taken from it rather than from this test's app)
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).toPath().getParent());
        TemplateFixtures.uninstallAll();
        media = TestMediaStore.register();
    }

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
        File zip = temp.newFile(pkg + ".zip");
        Files.write(zip.toPath(), TemplateFixtures.templateZip());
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

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CollageActivity.startWithTemplate(home, images, "com.example.tpl.two", 108, "AllTemplate");
        final CollageActivity collage = Robolectric.buildActivity(CollageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final MagazineCollageRelativeLayout layout = collage.findViewById(R.id.magazine_layout);
        // the window lays the screen out; a size forced here would differ from the window's and make the collage
        // rebuild its cells on every pass, also while the save draws them
        waitFor("the collage", () -> layout.getVisibility() == View.VISIBLE && countCells(layout) == 2);

        collage.findViewById(R.id.save).performClick();
        waitFor("the saved collage", () -> savedFile() != null);

        File saved = savedFile();
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(result);
        // one cell per picture, side by side: red on the left, blue on the right
        int left = result.getPixel(result.getWidth() / 4, result.getHeight() / 2);
        int right = result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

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
