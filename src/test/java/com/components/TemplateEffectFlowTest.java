package com.components;

import static com.components.ReportFlow.clickItem;
import static com.components.ReportFlow.tap;
import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrotec.scanning.R;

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

import standin.StandInServer;

/**
 * The features with a template strip, started by openFunction, from a gallery
 * photo through adjust and scan to the report, where a template is applied; the exotic blend's
 * per-item lock keeps a later template behind the mask.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class TemplateEffectFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = ReportFlow.prepare();
        photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
    }

    /** Card 1: the first templates blend on the server; the fourth is locked and stays masked. */
    @Test
    public void exoticBlendBlendsAFreeTemplateAndMasksALockedOne() throws Exception {
        ExoticBlendReportActivity report = ReportFlow.toReport(1, photo, ExoticBlendReportActivity.class);
        RecyclerView strip = report.findViewById(R.id.rv_template);
        waitUntil("the templates", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 3);

        clickItem(strip, 1);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the blend", () -> save.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, report.findViewById(R.id.layout_mask).getVisibility());

        clickItem(strip, 3);
        ReportFlow.idle(500);
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_mask).getVisibility());
        assertTrue(report.busy);
        ReportFlow.backByArrow(report);
    }

    /** Card 9: an occupation template changes the clothes on the server. */
    @Test
    public void clothingAppliesATemplate() throws Exception {
        ClothingReportActivity report = ReportFlow.toReport(9, photo, ClothingReportActivity.class);
        RecyclerView strip = report.findViewById(R.id.rv_template);
        waitUntil("the templates", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 1);
        clickItem(strip, 1);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the changed clothes", () -> save.getVisibility() == View.VISIBLE);
        assertNotNull(report.getResultBitmap());
        ReportFlow.backByArrow(report);
    }

    /** Card 10: the first male hairstyle is downloaded from the hair host and placed on the face. */
    @Test
    public void hairstylePlacesTheDownloadedHair() throws Exception {
        hair(new File(server.root, "hairstyle/hair_male_01.png"));
        hair(new File(server.root, "hairstyle/hair_male_01_s.png"));
        HairStyleReportActivity report = ReportFlow.toReport(10, photo, HairStyleReportActivity.class);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the hair", () -> save.getVisibility() == View.VISIBLE);
        ViewGroup stickers = report.findViewById(R.id.element_container_view);
        waitUntil("the hair sticker", () -> stickers.getChildCount() > 0);
        // A second style takes the first one's place; the save keeps the hair.
        hair(new File(server.root, "hairstyle/hair_male_02.png"));
        hair(new File(server.root, "hairstyle/hair_male_02_s.png"));
        View first = stickers.getChildAt(0);
        ReportFlow.clickItemChild(report.findViewById(R.id.rv_template), 1, R.id.iv_image);
        waitUntil("the second hair", () -> stickers.getChildAt(stickers.getChildCount() - 1) != first);
        ReportFlow.idle(500);
        assertEquals(1, stickers.getChildCount());
        tap(save);
        waitUntil("the save", () -> !ReportGallery.PICTURES.isEmpty());
        Bitmap saved = ReportGallery.PICTURES.get(0);
        int hair = 0;
        for (int y = 0; y < saved.getHeight(); y += 4) {
            for (int x = 0; x < saved.getWidth(); x += 4) {
                int p = saved.getPixel(x, y);
                hair += Color.red(p) + Color.green(p) + Color.blue(p) < 150 ? 1 : 0;
            }
        }
        assertTrue(hair > 100);
    }

    /** Card 12: an animal template is laid over the face. */
    @Test
    public void animalFaceLaysATemplateOverTheFace() throws Exception {
        AnimalFaceReportActivity report = ReportFlow.toReport(12, photo, AnimalFaceReportActivity.class);
        RecyclerView strip = report.findViewById(R.id.rv_template);
        waitUntil("the templates", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 1
                && report.getViewSize() > 0);
        clickItem(strip, 1);
        View save = report.findViewById(R.id.tv_save);
        waitUntil("the animal face", () -> save.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) report.findViewById(R.id.animal_img)).getDrawable());
        // The template's window shows the fitted face, on screen and in the saved picture.
        tap(save);
        waitUntil("the save", () -> !ReportGallery.PICTURES.isEmpty());
        Bitmap saved = ReportGallery.PICTURES.get(0);
        int window = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 45 / 100);
        assertTrue(Integer.toHexString(window), Color.red(window) - Color.blue(window) > 60);
        ReportFlow.backByArrow(report);
    }

    /** Card 13: the look-alike animal is matched and the blend slider appears with its character. */
    @Test
    public void animalLookAlikeShowsTheBlend() throws Exception {
        AnimalPredictReportActivity report = ReportFlow.toReport(13, photo, AnimalPredictReportActivity.class);
        View slider = report.findViewById(R.id.seekbar);
        waitUntil("the blend", () -> slider.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_save).getVisibility());
        assertNotNull(((ImageView) report.findViewById(R.id.animal_img)).getDrawable());
        // The photo is drawn through the presenter's fitting matrix, with no spinner over it.
        ImageView effect = report.findViewById(R.id.effect_img);
        assertEquals(ImageView.ScaleType.MATRIX, effect.getScaleType());
        assertTrue(effect.getImageMatrix().mapRadius(1f) > 0.1f);
        assertEquals(View.GONE, report.findViewById(R.id.iv_loading).getVisibility());
        tap(report.findViewById(R.id.tv_save));
        waitUntil("the save", () -> !ReportGallery.PICTURES.isEmpty());
        ReportFlow.backByArrow(report);
    }

    /** An 800 x 800 hair picture: dark hair over the top half, transparent below. */
    private static void hair(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(40, 25, 15));
        new Canvas(bitmap).drawOval(150, 80, 650, 480, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
