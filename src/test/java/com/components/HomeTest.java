/*
 * Opens the home through AppFlow with the entrance extra set to the ageing popup's value. It
 * checks the card order, the first card's title, the wallpaper tabs, the recommendation popup and
 * the camera that the first card opens. AppFlow.prepareDevice runs before each test and
 * AppFlow.closeAll after it, so settings and screens start fresh.
 */
package com.components;

import static com.components.AppFlow.dialog;
import static com.components.AppFlow.idle;
import static com.components.AppFlow.next;
import static com.components.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;
import com.ixrotec.scanning.mvp.view.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import defaultpackage.AppPrefs;

/** The home screen with its function cards, the recommendation popup and a card tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.prepareDevice();
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    @Test
    public void theHomeShowsItsCardsAndTheRecommendationAndCard19OpensTheFaceScoreCamera() {
        // A fresh device has not yet seen the age guide; the test starts from that state.
        assertTrue(AppPrefs.isShowAgeGuide());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_STATISTIC_ENTRANCE, "OldPopupTry");
        MainActivity main = AppFlow.show(MainActivity.class, intent);
        // The 1100 ms idle lets the home load its cards and show the recommendation popup.
        idle(1100);

        // The home fragment sits directly in the content view, so it is found by
        // android.R.id.content.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView cards = home.getView().findViewById(R.id.recycler_view);
        List<Integer> ids = new ArrayList<>();
        for (FaceScanBean card : home.faceScanAdapter.getData()) {
            ids.add(card.getItemId());
        }
        // The face score card (id 19) comes first, which both the title check and the tap at the
        // end rely on.
        assertEquals(Arrays.asList(19, 14, 16, 21), ids);
        // All four cards are laid out as children, so getChildAt(0) is the first card.
        assertEquals(4, cards.getChildCount());
        TextView firstTitle = cards.getChildAt(0).findViewById(R.id.tv_desc);
        assertEquals(main.getString(R.string.faceScore_desc), firstTitle.getText().toString());
        // The wallpaper strip below the cards has its one category tab.
        assertEquals(1, ((android.support.design.widget.TabLayout) home.getView().findViewById(R.id.tabLayout)).getTabCount());

        // The recommendation popup: the channel's pick (ageing) is not among the cards, so the
        // first card is recommended.
        DialogFragment popup = dialog(main, "MainPageGuideFragment");
        assertNotNull(popup);
        // guideShowing follows the popup: true while it shows, false after the close tap.
        assertTrue(main.guideShowing);
        // Its sentence carries the share of users who tried it, 90% to 99%.
        TextView share = popup.getDialog().findViewById(R.id.tv_guide_des);
        // The text itself is the failure message; the pattern needs a 9, then any one digit, then
        // a percent sign, such as 93%.
        assertTrue(share.getText().toString(), share.getText().toString().matches(".*9\\d%.*"));
        tap(popup.getDialog().findViewById(R.id.iv_close));
        assertFalse(main.guideShowing);

        // Tapping the first card, the face score card, starts the photo screen, which next checks
        // and builds.
        tap(cards.getChildAt(0));
        TakePhotoActivity camera = next(main, TakePhotoActivity.class);
        assertEquals("ACTION_FACE_SCORE", camera.getIntent().getStringExtra(TakePhotoActivity.ACTION_EXTRA));
        // Because the default here is true, this passes only if the extra is present and false.
        assertFalse(camera.getIntent().getBooleanExtra(TakePhotoActivity.LOCK_FUN_EXTRA, true));
    }
}
