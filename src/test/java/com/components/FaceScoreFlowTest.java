/*
 * Covers the face-score feature twice. A gallery photo goes from the camera screen through
 * PhotoSelectActivity, PhotoAdjustActivity and ScanningActivity to FaceScoreReportActivity. A
 * photo without a face is sent straight to the scan screen, which must stop on its error dialog.
 * The first setUp adds a server route that forwards beauty requests to a FaceApiRoute and records
 * each reply body in beautyAnswer, so the report's text is compared with what the server actually
 * sent. Photos are JPEGs drawn on a Canvas, and the gallery is served by ReportGallery, registered
 * as the MediaStore content provider.
 */
package com.components;

import static com.components.AppFlow.dialog;
import static com.components.AppFlow.idle;
import static com.components.AppFlow.next;
import static com.components.AppFlow.tap;
import static com.components.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.fragment.GallerySelectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.FaceApiRoute;
import standin.StandInServer;

/**
 * A gallery photo through the photo pipeline (pick, adjust, scan) to the face-score
 * report, and a photo without a face stopped at the scan by the app's error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class FaceScoreFlowTest {

    /** The face API's last beauty answer, seen on its way to the app. */
    private static final AtomicReference<String> beautyAnswer = new AtomicReference<>();
    /**
     * Static flag: the first setUp adds the recording route, and every later setUp skips adding it
     * again.
     */
    private static boolean recording;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.prepareDevice();
        if (!recording) {
            recording = true;
            final FaceApiRoute faceApi = new FaceApiRoute(server.root);
            server.add(new StandInServer.Route() {
                @Override
                public List<String> prefixes() {
                    // The route claims this single path prefix.
                    return Collections.singletonList("/facesecret/beauty/v2");
                }

                @Override
                public StandInServer.Response answer(StandInServer.Request request) throws IOException {
                    // The FaceApiRoute's answer is computed first, recorded as UTF-8 text and
                    // returned unchanged, so the app receives exactly the body the test parses
                    // later.
                    StandInServer.Response response = faceApi.answer(request);
                    beautyAnswer.set(new String(response.body, "UTF-8"));
                    return response;
                }
            });
        }
        // PHOTOS is cleared before the provider is registered, so each test's gallery holds only
        // the photos that test adds.
        ReportGallery.PHOTOS.clear();
        // Registering under MediaStore.AUTHORITY sends the app's media queries to ReportGallery.
        Robolectric.setupContentProvider(ReportGallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    /** A 600 x 800 photo: a skin-coloured oval face on a blue wall when face is true, the wall alone otherwise. */
    private File photo(String name, boolean face) throws Exception {
        // The wall is rgb(60, 110, 200). The face is rgb(224, 172, 140), an oval in the box from
        // (180, 200) to (420, 520), which is 240 by 320 and centred at (300, 360).
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 110, 200));
        if (face) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(180, 200, 420, 520, paint);
        }
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 keeps the two flat colours close to the values drawn.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void aGalleryPhotoThroughAdjustAndScanEndsInTheFaceScoreTheServerGave() throws Exception {
        ReportGallery.add(photo("me.jpg", true));
        // The camera as the home's face-score card opens it (HomeTest taps that card).
        Intent card = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
                .putExtra(TakePhotoActivity.ACTION_EXTRA, "ACTION_FACE_SCORE")
                .putExtra(TakePhotoActivity.FROM_EXTRA, "HomepageFunCard")
                .putExtra(TakePhotoActivity.LOCK_FUN_EXTRA, false)
                .putExtra(TakePhotoActivity.FROM_HOMEPAGE_EXTRA, true)
                .putExtra(TakePhotoActivity.STATISTIC_PREFIX_EXTRA, "FaceScore");
        TakePhotoActivity camera = AppFlow.show(TakePhotoActivity.class, card);

        tap(camera.findViewById(R.id.icon_gallery));
        // The selection screen is opened for a result, and after the tap returnResult hands that
        // result back to the camera screen.
        PhotoSelectActivity select = AppFlow.nextForResult(camera, PhotoSelectActivity.class);
        RecyclerView gallery = galleryGrid(select);
        // Exactly one cell is expected, because setUp emptied the gallery and this test added only
        // me.jpg.
        waitUntil("the gallery grid", () -> gallery.getChildCount() == 1);
        tap(gallery.getChildAt(0));
        AppFlow.returnResult(select, camera);

        PhotoAdjustActivity adjust = next(camera, PhotoAdjustActivity.class);
        ImageView photo = adjust.findViewById(R.id.adjust_view);
        waitUntil("the photo to adjust", () -> photo.getDrawable() != null);
        idle(500);
        tap(adjust.findViewById(R.id.btn_adjust_done));
        // The scan is started after the done tap, so the test polls until an activity start is
        // pending before next opens it.
        waitUntil("the scan to start", () -> shadowOf(adjust).peekNextStartedActivity() != null);

        ScanningActivity scan = next(adjust, ScanningActivity.class);
        waitUntil("the report to open", () -> {
            // Each poll idles so the scan's pending work can go on until the report is started.
            idle(100);
            return shadowOf(scan).peekNextStartedActivity() != null;
        });
        FaceScoreReportActivity report = next(scan, FaceScoreReportActivity.class);
        TextView eye = report.findViewById(R.id.tv_eye_score);
        waitUntil("the scores", () -> eye.getText().length() > 0);

        // The same photo is sent twice, stacked; each face carries the server's part scores.
        JsonArray faces = new JsonParser().parse(beautyAnswer.get()).getAsJsonObject().getAsJsonArray("data");
        // Only the first face is checked, since both stacked faces come from the same photo.
        JsonObject face = faces.get(0).getAsJsonObject();
        // The eye score is checked against the recorded reply, not the screen, so a low server
        // score fails here before any text comparison.
        assertTrue(face.get("eye").getAsInt() >= 85);
        // Each part is shown as the integer followed by the literal suffix; for example, an eye
        // score of 88 reads as 88 followed by that character.
        assertEquals(face.get("eye").getAsInt() + "分", eye.getText().toString());
        assertEquals(face.get("nose").getAsInt() + "分",
                ((TextView) report.findViewById(R.id.tv_nose_score)).getText().toString());
        assertEquals(face.get("mouth").getAsInt() + "分",
                ((TextView) report.findViewById(R.id.tv_mouth_score)).getText().toString());
        // Each part's bar is labelled with its picture.
        assertNotNull(((ImageView) report.findViewById(R.id.iv_nose)).getDrawable());
        ReportFlow.saveAndShare(report);
    }

    @Test
    public void aPhotoWithoutAFaceEndsTheScanInTheNoFaceDialog() throws Exception {
        String wall = photo("wall.jpg", false).getAbsolutePath();
        // The intent is built with string keys and skips the camera and adjust screens; both photo
        // extras point at the same faceless file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class)
                .putExtra("EXTRA_ACTION", "ACTION_FACE_SCORE")
                .putExtra("EXTRA_OUTPUTPATH_YOU", wall)
                .putExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE", wall)
                .putExtra("EXTRA_FROM", "HomepageFunCard")
                .putExtra("EXTRA_STATISTIC_PREFIX", "FaceScore");
        ScanningActivity scan = AppFlow.show(ScanningActivity.class, intent);

        // The error dialog is looked up by its fragment tag on each poll, since it appears only
        // after the scan has run.
        waitUntil("the error dialog", () -> dialog(scan, "error_dialog") != null);
        TextView message = dialog(scan, "error_dialog").getDialog().findViewById(R.id.tv_title);
        assertEquals(scan.getString(R.string.detect_face_error), message.getText().toString());
        // After a further long idle no activity may have been started, so the scan stays on its
        // error instead of opening a report.
        idle(6000);
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    private static RecyclerView galleryGrid(PhotoSelectActivity select) {
        for (Fragment fragment : select.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GallerySelectFragment) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        // A select screen without a GallerySelectFragment fails the test here rather than with a
        // null view later.
        throw new AssertionError("no gallery page");
    }
}
