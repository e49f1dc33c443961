/*
 * Robolectric tests of the wallpaper catalogue. Image and video files are written under the served
 * wallpaper folder, with one subfolder per category. The catalogue is opened from the intent that
 * start fires. The first test checks the tab and grid counts for each category and the extras that
 * an opened item carries. The second test checks that a nearly still tap keeps the opened tabs
 * open while a real upward swipe closes them. Each test's file set is written before the catalogue
 * loads.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.wallpaper.WallpaperTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    /**
     * The served wallpaper root from the environment setup; each subfolder becomes a category tab.
     */
    private File wallpapers;

    @Before
    public void setUp() throws Exception {
        wallpapers = WallpaperTestEnv.setUp();
    }

    /** The catalogue lists the served categories and their wallpapers; an item opens the detail screen. */
    @Test
    public void listsTheServedWallpapersByCategory() throws Exception {
        WallpaperTestEnv.jpeg(new File(wallpapers, "default/a.jpg"), 100, 200, 0x111111);
        WallpaperTestEnv.jpeg(new File(wallpapers, "default/b.jpg"), 100, 200, 0x222222);
        WallpaperTestEnv.jpeg(new File(wallpapers, "miss/1.jpg"), 100, 200, 0x333333);
        WallpaperTestEnv.jpeg(new File(wallpapers, "miss/2.jpg"), 100, 200, 0x444444);
        WallpaperTestEnv.jpeg(new File(wallpapers, "miss/3.jpg"), 100, 200, 0x555555);
        WallpaperTestEnv.jpeg(new File(wallpapers, "vivid/wave_P.jpg"), 100, 200, 0x666666);
        // A video wallpaper is the pair of an mp4 and its _P.jpg preview, and the pair counts as
        // one grid item.
        java.nio.file.Files.write(new File(wallpapers, "vivid/wave.mp4").toPath(), new byte[]{0, 0, 0, 24});

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 opens on the second tab, so the grid first shows the three miss wallpapers.
        WallpaperActivity.start(home, 1);
        WallpaperActivity catalogue = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView tabs = catalogue.findViewById(R.id.rv_tab);
        RecyclerView grid = catalogue.findViewById(R.id.rv_review);
        // Polls until the served catalogue has filled the grid.
        WallpaperTestEnv.waitFor("the catalogue", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        // Three folders give three tabs: default, miss and vivid, in that order.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("miss", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());

        // the vivid tab holds one video wallpaper
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());

        // the default tab holds the served ones and the app's six built-in wallpapers
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default tab's 2 served wallpapers plus 6 built-in ones give 8.
        assertEquals(8, grid.getAdapter().getItemCount());

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(2).performClick();
        Intent detail = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(WallPagerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra keys are used as the app spells them; position 2 is the third miss item and
        // type 1 is the tab type.
        assertEquals(2, detail.getIntExtra("positon", -1));
        assertEquals(1, detail.getIntExtra("mType", -1));
    }

    /** Opened tabs stay open through a tap on the grid whose finger drifts up a pixel; a swipe up closes them. */
    @Test
    public void openedTabsCloseOnASwipeUpOnly() throws Exception {
        WallpaperTestEnv.jpeg(new File(wallpapers, "default/a.jpg"), 100, 200, 0x111111);
        WallpaperTestEnv.jpeg(new File(wallpapers, "miss/1.jpg"), 100, 200, 0x333333);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperActivity.start(home, 1);
        WallpaperActivity catalogue = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = catalogue.findViewById(R.id.rv_review);
        WallpaperTestEnv.waitFor("the catalogue", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        View more = catalogue.findViewById(R.id.rl_more);
        // Clicking the more row opens the tabs and hides the row.
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, more.getVisibility());

        // A 1-pixel drift upward counts as a tap, so the tabs stay open.
        touch(grid, 600, 599);
        assertEquals(View.GONE, more.getVisibility());
        // A 300-pixel upward move counts as a swipe, which closes the tabs and shows the row
        // again.
        touch(grid, 600, 300);
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    /**
     * Sends a down and an up 50 ms apart at x = 100 through dispatchTouchEvent, so the view's
     * touch handling sees them, then idles so any posted UI change lands before the checks.
     */
    private static void touch(View view, float downY, float upY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, downY, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, upY, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
