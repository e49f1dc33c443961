package com.components;

import static com.components.ReportFlow.tap;
import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/**
 * The one-face effects started by openFunction, each from a gallery photo
 * through the adjust screen and the scan to its report, with the result computed by the
 * on-device stand-ins or the stand-in face server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class FaceEffectFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File photo;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ReportFlow.prepare();
        photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
    }

    /** Card 8: the ageing camera ages the photo on the device; 90 comes out greyer than 50. */
    @Test
    public void ageingCameraAgesThePhotoOnTheDevice() throws Exception {
        AgeCameraReportActivity report = ReportFlow.toReport(8, photo, AgeCameraReportActivity.class);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the 50-year result", () -> save.getVisibility() == View.VISIBLE);
        ImageView effect = report.findViewById(R.id.effect_img);
        int aged50 = pixel(effect.getDrawable(), 0.1f, 0.1f);

        tap(report.findViewById(R.id.rl_90));
        waitUntil("the 90-year result", () -> pixel(effect.getDrawable(), 0.1f, 0.1f) != aged50);
        int aged90 = pixel(effect.getDrawable(), 0.1f, 0.1f);
        // The blue wall loses colour with age: blue minus red shrinks.
        assertTrue(Color.blue(aged50) - Color.red(aged50) > Color.blue(aged90) - Color.red(aged90));
        assertTrue(Color.blue(aged50) - Color.red(aged50) < 140);
        // The forehead lines (rows darker than 3 px above and below) lie on the face, not the wall.
        Bitmap aged = ((BitmapDrawable) effect.getDrawable()).getBitmap();
        int lines = 0;
        for (int y = 3, x = aged.getWidth() / 2; y < aged.getHeight() - 3; y++) {
            int p = aged.getPixel(x, y);
            if (Color.green(p) < Color.green(aged.getPixel(x, y - 3)) * 0.8f
                    && Color.green(p) < Color.green(aged.getPixel(x, y + 3)) * 0.8f) {
                assertTrue("line at " + y + " off the face", Color.red(p) > Color.blue(p));
                lines++;
            }
        }
        assertTrue(lines > 0);
    }

    /** Card 2: gender swap shows the server's changed photo under the opposite gender's title. */
    @Test
    public void genderSwapShowsTheServersPhoto() throws Exception {
        GenderSwapReportActivity report = ReportFlow.toReport(2, photo, GenderSwapReportActivity.class);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the swapped photo", () -> save.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, report.findViewById(R.id.cl_content).getVisibility());
        String title = ((TextView) report.findViewById(R.id.tv_gender_title)).getText().toString();
        assertTrue(title.equals(report.getString(R.string.gender_title_female))
                || title.equals(report.getString(R.string.gender_title_male)));
        assertNotNull(report.getResultBitmap());
    }

    /** Card 3: the child face comes from the server, brighter in the face than the photo. */
    @Test
    public void rejuvenationShowsTheServersChildFace() throws Exception {
        RejuvenationReportActivity report = ReportFlow.toReport(3, photo, RejuvenationReportActivity.class);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the child face", () -> save.getVisibility() == View.VISIBLE);
        Bitmap kid = report.getResultBitmap();
        Bitmap sent = BitmapFactory.decodeFile(report.scanInfo.getImgList().get(0));
        int center = kid.getPixel(kid.getWidth() / 2, kid.getHeight() / 2);
        int before = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
        assertTrue(Color.green(center) > Color.green(before) + 10);
        ReportFlow.backByArrow(report);
    }

    /** Card 18: the youth filter's first look comes from the server and is kept as filter 1. */
    @Test
    public void youthShowsTheServersFirstFilter() throws Exception {
        YouthReportActivity report = ReportFlow.toReport(18, photo, YouthReportActivity.class);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the youth look", () -> save.getVisibility() == View.VISIBLE);
        File first = new File(StoragePaths.ROOT_DIR, "filter1.jpg");
        waitUntil("filter 1 on disk", first::isFile);
        assertNotNull(BitmapFactory.decodeFile(first.getPath()));
        ReportFlow.saveAndShare(report);
        ReportFlow.backByArrow(report);
    }

    /** Card 4: previous life fills the server's texts and shows its sepia picture. */
    @Test
    public void previousLifeShowsTheServersStory() throws Exception {
        PreviousLifeReportActivity report = ReportFlow.toReport(4, photo, PreviousLifeReportActivity.class);
        TextView career = report.findViewById(R.id.tv_career);
        waitUntil("the story", () -> career.getText().length() > 0);
        assertNotEquals("---", ((TextView) report.findViewById(R.id.profile_content)).getText().toString());
        ImageView effect = report.findViewById(R.id.effect_img);
        waitUntil("the sepia picture", () -> {
            int p = pixel(effect.getDrawable(), 0.05f, 0.05f);
            return Color.red(p) > Color.blue(p);
        });
        ReportFlow.backByArrow(report);
    }

    /** When the previous-life request fails, the report says so and takes its spinner away. */
    @Test
    public void aFailedPreviousLifeRequestEndsTheLoading() throws Exception {
        ReportFlow.failing(server, "/facesecret/previousLife");
        PreviousLifeReportActivity report = ReportFlow.toReport(4, photo, PreviousLifeReportActivity.class);
        String error = report.getString(R.string.net_connect_error);
        waitUntil("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, report.findViewById(R.id.iv_loading).getVisibility());
    }

    /** The colour at a fraction of the drawable's width and height. */
    static int pixel(Drawable drawable, float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }
}
