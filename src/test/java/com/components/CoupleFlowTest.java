/*
 * Runs the two-photo features from a home card to their report screens, using JPEGs written into a
 * per-test temporary folder. twoPhotos is the shared first half. A gallery pick for the first
 * photo opens FutureBabyActivity, a tap on the other slot opens a second camera, and that camera's
 * intent is fed back into the same controller as a new intent. Each test then polls with
 * waitUntil, idling and drawing the pair screen, until a next activity or the BabyInfoDialog
 * fragment appears. It checks the report, then saves, shares and goes back by the arrow.
 */
package com.components;

import static com.components.ReportFlow.tap;
import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import java.io.File;

/**
 * Started by openFunction: two photos (you, then the partner or rival) picked on
 * the two-photo screen, scanned together on the face server, then the future baby (with the
 * BabyInfoDialog's choice) or the beauty contest report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class CoupleFlowTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so photos never carry
     * from one test to another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ReportFlow.prepare();
    }

    /** Card 5: you and a rival are scored by the server; the report fills both scores. */
    @Test
    public void beautyContestScoresBothFaces() throws Exception {
        FutureBabyActivity pair = twoPhotos(5).get();
        // Each poll idles and redraws the pair screen so pending work can advance; the poll ends
        // once an activity start is pending, and next turns that intent into the report.
        waitUntil("the contest report", () -> {
            ReportFlow.idle(100);
            ReportFlow.draw(pair);
            return shadowOf(pair).peekNextStartedActivity() != null;
        });
        BeautyContestReportActivity report = ReportFlow.next(pair, BeautyContestReportActivity.class);
        TextView you = report.findViewById(R.id.left_score);
        TextView rival = report.findViewById(R.id.right_score);
        // Both scores are parsed as integers, so an empty or non-numeric score fails with
        // NumberFormatException before the assertion runs.
        assertTrue(Integer.parseInt(you.getText().toString()) > 0);
        assertTrue(Integer.parseInt(rival.getText().toString()) > 0);
        // The win label must be visible once both scores are filled.
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_win).getVisibility());
        ReportFlow.saveAndShare(report);
        ReportFlow.backByArrow(report);
    }

    /** Card 0: after the scan, the baby's sex and ethnicity are chosen and the server's baby is shown. */
    @Test
    public void futureBabyAsksForTheBabyAndShowsIt() throws Exception {
        FutureBabyActivity pair = twoPhotos(0).get();
        waitUntil("the baby info dialog", () -> {
            ReportFlow.idle(100);
            ReportFlow.draw(pair);
            // The dialog is found by its fragment tag, not by its type, so the tag must match what
            // the activity uses.
            return pair.getSupportFragmentManager().findFragmentByTag("BabyInfoDialog") != null;
        });
        DialogFragment dialog = (DialogFragment) pair.getSupportFragmentManager().findFragmentByTag("BabyInfoDialog");
        View root = dialog.getView();
        // Asian is tapped before East Asian is looked up, because row searches only the rows that
        // are laid out at the moment it is called.
        tap(root.findViewById(R.id.tv_girl));
        tap(row(root, "Asian"));
        tap(row(root, "East Asian"));
        tap(root.findViewById(R.id.tv_confirm));

        waitUntil("the baby report", () -> {
            ReportFlow.idle(100);
            ReportFlow.draw(pair);
            return shadowOf(pair).peekNextStartedActivity() != null;
        });
        FutureBabyReportActivity report = ReportFlow.next(pair, FutureBabyReportActivity.class);
        // The report's result field must be set once the report opens, even before the picture
        // arrives.
        assertNotNull(report.result);
        View save = report.findViewById(R.id.tv_save);
        // The save button only becomes visible after the picture is in, so its visibility serves
        // as the signal.
        waitUntil("the baby picture", () -> save.getVisibility() == View.VISIBLE);
        ReportFlow.saveAndShare(report);
        ReportFlow.backByArrow(report);
    }

    /** The home's feature, your photo from the gallery, then the other photo through the right-hand slot. */
    private ActivityController<FutureBabyActivity> twoPhotos(int id) throws Exception {
        File you = ReportFlow.photo(folder.getRoot(), "you.jpg", true);
        File other = ReportFlow.photo(folder.getRoot(), "other.jpg", true);
        TakePhotoActivity camera = ReportFlow.openFunction(id, TakePhotoActivity.class);
        ReportFlow.pickFromGallery(camera, you);
        // getNextStartedActivity consumes the intent, which is then used to build
        // FutureBabyActivity by hand; setup takes it through create, start and resume.
        Intent first = shadowOf(camera).getNextStartedActivity();
        assertEquals(FutureBabyActivity.class.getName(), first.getComponent().getClassName());
        ActivityController<FutureBabyActivity> pair = Robolectric.buildActivity(FutureBabyActivity.class, first).setup();

        // The right-hand slot opens a second TakePhotoActivity for the partner's or rival's photo.
        tap(pair.get().findViewById(R.id.frame_other));
        TakePhotoActivity camera2 = ReportFlow.next(pair.get(), TakePhotoActivity.class);
        ReportFlow.pickFromGallery(camera2, other);
        Intent second = shadowOf(camera2).getNextStartedActivity();
        assertEquals(FutureBabyActivity.class.getName(), second.getComponent().getClassName());
        // The photo screen brings the two-photo screen back to the front with the second photo.
        pair.pause().newIntent(second).resume();
        return pair;
    }

    private static View row(View root, String name) {
        RecyclerView list = root.findViewById(R.id.rv_ethnicity);
        // The list is measured and laid out at exactly 1080 by 1920 so its rows exist as child
        // views; without the layout getChildCount is 0 and every search fails. Only rows that fit
        // in that area can be found, and a name further down throws AssertionError.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            // contentEquals compares the CharSequence directly, so styled text matches without a
            // toString.
            if (text != null && name.contentEquals(text.getText())) {
                return text;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
