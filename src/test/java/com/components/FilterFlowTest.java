package com.components;

import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixrotec.scanning.R;

import defaultpackage.AppPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/**
 * Started by openFunction: the AI cartoon filter downloaded from the filter host and
 * applied on the device (a later filter stays locked), and the old-photo colourise through the
 * adjust screen and the image API.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class FilterFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = ReportFlow.prepare();
        photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
    }

    /** Card 15: the first cartoon filter comes down as a zip and posterizes the photo; the fourth is locked. */
    @Test
    public void aiCartoonAppliesTheDownloadedFilterAndMasksALockedOne() throws Exception {
        zip(new File(server.root, "filter/cartoon/7324201453014450.zip"));
        TakePhotoActivity camera = ReportFlow.openFunction(15, TakePhotoActivity.class);
        ReportFlow.pickFromGallery(camera, photo);
        AiCartoonReportActivity report = ReportFlow.next(camera, AiCartoonReportActivity.class);

        View save = report.findViewById(R.id.tv_save);
        waitUntil("the cartoon", () -> save.getVisibility() == View.VISIBLE);
        Bitmap cartoon = report.getResultBitmap();
        assertNotNull(cartoon);
        // Posterized to 4 levels per channel: the blue wall (60, 110, 200) becomes (85, 85, 170).
        int pixel = cartoon.getPixel(cartoon.getWidth() / 10, cartoon.getHeight() / 10);
        assertEquals(85, Color.red(pixel), 4);
        assertEquals(170, Color.blue(pixel), 4);

        RecyclerView filters = report.findViewById(R.id.recyclerView);
        ReportFlow.clickItemChild(filters, 3, R.id.iv);
        ReportFlow.idle(500);
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_mask).getVisibility());
        ReportFlow.backByArrow(report);
    }

    /**
     * Card 20: an old photo goes through the adjust screen to the colourise report, which gets
     * a token from the image API, sends the photo and shows the coloured answer, which it saves.
     */
    @Test
    public void photoFixColoursTheOldPhotoOnTheImageApi() throws Exception {
        AppPrefs.setPhotoFixAccessToken(null);
        TakePhotoActivity camera = ReportFlow.openFunction(20, TakePhotoActivity.class);
        ReportFlow.pickFromGallery(camera, photo);
        PhotoFixReportActivity report = ReportFlow.adjust(camera, PhotoFixReportActivity.class);
        assertNotNull(((ImageView) report.findViewById(R.id.effect_img)).getDrawable());
        waitUntil("the image API's token", () -> AppPrefs.getPhotoFixAccessToken() != null);
        assertTrue(AppPrefs.getPhotoFixAccessToken().startsWith("24."));
        // The blue wall comes back in the API's warm colours.
        waitUntil("the coloured picture", () -> {
            Bitmap coloured = report.getResultBitmap();
            int wall = coloured == null ? 0 : coloured.getPixel(coloured.getWidth() / 10, coloured.getHeight() / 10);
            return Color.red(wall) > Color.blue(wall);
        });
        ReportFlow.saveAndShare(report);
        ReportFlow.backByArrow(report);
    }

    /** A filter model: a zip whose first entry holds a few bytes. */
    private static void zip(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("model.bin"));
            out.write("cartoon model".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }
}
