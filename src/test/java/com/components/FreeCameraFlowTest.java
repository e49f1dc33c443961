/*
 * Drives the free camera path under Robolectric with ReportFlow's helpers. The home starts the
 * photo screen, and a gallery pick answered with a made photo opens the adjust screen. The test
 * then checks the effect strip, a gallery save from done, and a scan started once an effect is
 * chosen. ReportFlow.prepare must run first. It sets up the app context and settings, camera,
 * permissions and the photo library provider that the save writes into, and it empties the saved
 * list that the test polls.
 */
package com.components;

import static com.components.ReportFlow.idle;
import static com.components.ReportFlow.next;
import static com.components.ReportFlow.tap;
import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrotec.scanning.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import defaultpackage.ActionSlot;

/**
 * The free camera (TakePhotoActivity.startWithCamera). Its photo reaches the adjust screen
 * with the effect strip: done saves a copy to the gallery; an effect chosen from the strip runs
 * that feature's scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class FreeCameraFlowTest {

    /**
     * Each test gets a fresh folder for its made photo, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ReportFlow.prepare();
    }

    @Test
    public void theFreeCamerasPhotoIsSavedThenScannedForTheChosenEffect() throws Exception {
        // Writes a 600 x 800 JPEG with the face oval drawn on the blue wall, since true asks for
        // the face.
        File photo = ReportFlow.photo(folder.getRoot(), "me.jpg", true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        idle(100);
        // Starts the photo screen from the home; next then takes that start off the home's list
        // and builds the activity it names.
        TakePhotoActivity.startWithCamera(main, "ACTION_FACE_SCORE", true, "Camera");
        TakePhotoActivity camera = next(main, TakePhotoActivity.class);
        // Stopping the home ends its card animations and layout passes before the photo screen
        // works, as openFunction does.
        home.pause().stop();
        ReportFlow.pickFromGallery(camera, photo);

        PhotoAdjustActivity adjust = next(camera, PhotoAdjustActivity.class);
        ImageView image = adjust.findViewById(R.id.adjust_view);
        // The photo may be loaded off the main thread, so waitUntil runs the looper and sleeps 10
        // ms per round, up to 1500 rounds, before a 500 ms idle lets the screen settle.
        waitUntil("the photo to adjust", () -> image.getDrawable() != null);
        idle(500);
        RecyclerView effects = adjust.findViewById(R.id.rv_fun_list);
        // The effect strip must be on screen before done is tapped, because a slot is later
        // clicked in it.
        assertEquals(View.VISIBLE, effects.getVisibility());

        tap(adjust.findViewById(R.id.btn_adjust_done));
        // The first done, with no effect chosen, saves a copy into the photo library provider;
        // prepare emptied SAVED, so any entry comes from this tap.
        waitUntil("the saved copy", () -> !ReportGallery.SAVED.isEmpty());
        waitUntil("the save toast", () -> adjust.getString(R.string.image_edit_save_success)
                .equals(ShadowToast.getTextOfLatestToast()));

        // -1 means not found; the loop keeps the last matching position, and the assertion
        // requires that one exists.
        int genderSwap = -1;
        for (int i = 0; i < effects.getAdapter().getItemCount(); i++) {
            // The cast assumes the strip's adapter is a BaseQuickAdapter whose data holds
            // ActionSlot items.
            Object slot = ((BaseQuickAdapter<?, ?>) effects.getAdapter()).getData().get(i);
            if ("ACTION_GENDER_SWITCH".equals(((ActionSlot) slot).getName())) {
                genderSwap = i;
            }
        }
        assertTrue(genderSwap >= 0);
        // clickItem lays the strip out at 1080 x 400, scrolls to the position and lays it out
        // again, so even a slot that was off screen has a view holder to tap.
        ReportFlow.clickItem(effects, genderSwap);
        idle(500);
        // With an effect chosen, done starts the scan instead; the wait covers a start posted
        // after background work.
        tap(adjust.findViewById(R.id.btn_adjust_done));
        waitUntil("the scan to start", () -> shadowOf(adjust).peekNextStartedActivity() != null);
        ScanningActivity scan = next(adjust, ScanningActivity.class);
        assertEquals("ACTION_GENDER_SWITCH", scan.getIntent().getStringExtra("EXTRA_ACTION"));
    }
}
