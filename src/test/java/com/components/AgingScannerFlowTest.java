/*
 * Drives the age scanner report screen through ReportFlow against the test server. For card 14
 * with a generated photo, the result picture must show an orange frame edge at the first face, and
 * the screen must save and share it. A failed age request must hide the loading spinner after a
 * toast. Faces passed straight to start must make the picture's height follow the photo's
 * proportions at its laid-out width. Each test builds its photo in a temporary folder and gets a
 * fresh server from ReportFlow.prepare.
 */
package com.components;

import static com.components.ReportFlow.tap;
import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;
import com.ixrotec.scanning.bean.face.FaceDetectRectBean;
import com.ixrotec.scanning.bean.face.FaceRectBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import standin.StandInServer;

/** The age scanner (home card 14) frames each face the server found, with its age, and saves the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class AgingScannerFlowTest {

    /**
     * A fresh folder per test holds the generated photo, so photos never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ReportFlow.prepare();
    }

    @Test
    public void card14FramesTheFaceWithTheServersAgeAndSavesIt() throws Exception {
        File photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
        // Opens home card 14 with the photo and returns the report screen the flow leads to.
        AgingScannerReportActivity report = ReportFlow.toReport(14, photo, AgingScannerReportActivity.class);
        AgingScannerView picture = report.findViewById(R.id.effect_img);
        // The framed bitmap is produced asynchronously, so the test polls until the view has one.
        waitUntil("the framed picture", () -> picture.getReusltBitmap() != null);

        FaceRectBean face = (FaceRectBean) report.result.getList().get(0);
        // A zero or negative scale is treated as 1, so the face coordinates are then used
        // unscaled.
        float scale = face.getScale() > 0 ? face.getScale() : 1f;
        Bitmap framed = picture.getReusltBitmap();
        // The frame's left edge is drawn in orange; the photo there is blue wall or skin.
        int edge = framed.getPixel(Math.round(face.getLeft() * scale),
                Math.round((face.getTop() + face.getHeight() / 2f) * scale));
        // Orange is matched loosely, with red near 0xFF within 30 and green near 0x8B within 40,
        // so nearby shades of the frame line still pass.
        assertEquals(0xFF, Color.red(edge), 30);
        assertEquals(0x8B, Color.green(edge), 40);
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_save).getVisibility());

        tap(report.findViewById(R.id.tv_save));
        // Saving completes asynchronously, so the test polls until ReportGallery records an entry;
        // the screen must stay open afterward.
        waitUntil("the save", () -> !ReportGallery.SAVED.isEmpty());
        assertNotNull(ReportGallery.SAVED.get(0));
        assertFalse(report.isFinishing());

        // Share offers the result in the share sheet.
        tap(report.findViewById(R.id.tv_share));
        // The share tap must end with a ShareDialog added under the tag "share".
        waitUntil("the share sheet", () -> report.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareDialog);
    }

    /** When the age request fails, the report says so and takes its spinner away. */
    @Test
    public void aFailedAgeRequestEndsTheLoading() throws Exception {
        // Makes the server fail this endpoint so the report's age request errors.
        ReportFlow.failing(server, "/facesecret/getAgeAndCoordinate");
        File photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
        AgingScannerReportActivity report = ReportFlow.toReport(14, photo, AgingScannerReportActivity.class);
        waitUntil("the error", () -> ShadowToast.getLatestToast() != null);
        // Gives the main thread's timers 300 ms after the toast so the spinner has been hidden
        // before the check.
        ReportFlow.idle(300);
        assertEquals(View.GONE, report.findViewById(R.id.iv_loading).getVisibility());
    }

    /** Faces handed in with the start are drawn at the picture's laid-out width, in the photo's proportions. */
    @Test
    public void facesHandedInAreDrawnAtThePicturesWidth() throws Exception {
        File photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
        // An empty face list is passed, so only the picture's sizing is under test.
        FaceDetectRectBean faces = new FaceDetectRectBean();
        faces.setList(new ArrayList<>());
        Activity scan = Robolectric.buildActivity(Activity.class).setup().get();
        AgingScannerReportActivity.start(scan, faces, new ScanInfo(Collections.singletonList(photo.getPath())),
                "test", "AgeScanner", false);
        AgingScannerReportActivity report = ReportFlow.next(scan, AgingScannerReportActivity.class);
        ReportFlow.idle(300);
        View picture = report.findViewById(R.id.effect_img);
        assertTrue(picture.getWidth() > 0);
        // The expected height is width × 800 / 600, the photo's height-to-width ratio; for
        // example, a width of 600 gives 800, and up to 2 pixels of rounding are allowed.
        assertEquals(picture.getWidth() * 800 / 600, picture.getLayoutParams().height, 2);
    }
}
