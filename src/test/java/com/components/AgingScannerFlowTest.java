package com.components;

import static com.components.ReportFlow.tap;
import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;
import com.ixrotec.scanning.bean.face.FaceRectBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The age scanner (home card 14) frames each face the server found, with its age, and saves the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class AgingScannerFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ReportFlow.prepare();
    }

    @Test
    public void card14FramesTheFaceWithTheServersAgeAndSavesIt() throws Exception {
        File photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
        AgingScannerReportActivity report = ReportFlow.toReport(14, photo, AgingScannerReportActivity.class);
        AgingScannerView picture = report.findViewById(R.id.effect_img);
        waitUntil("the framed picture", () -> picture.getReusltBitmap() != null);

        FaceRectBean face = (FaceRectBean) report.result.getList().get(0);
        float scale = face.getScale() > 0 ? face.getScale() : 1f;
        Bitmap framed = picture.getReusltBitmap();
        // The frame's left edge is drawn in orange; the photo there is blue wall or skin.
        int edge = framed.getPixel(Math.round(face.getLeft() * scale),
                Math.round((face.getTop() + face.getHeight() / 2f) * scale));
        assertEquals(0xFF, Color.red(edge), 30);
        assertEquals(0x8B, Color.green(edge), 40);
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_save).getVisibility());

        tap(report.findViewById(R.id.tv_save));
        waitUntil("the save", () -> !ReportGallery.SAVED.isEmpty());
        assertNotNull(ReportGallery.SAVED.get(0));
        assertFalse(report.isFinishing());

        // Share offers the result in the share sheet.
        tap(report.findViewById(R.id.tv_share));
        waitUntil("the share sheet", () -> report.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareDialog);
    }
}
