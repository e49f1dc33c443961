/*
 * Checks the wallpaper favourites. A wallpaper liked on the detail screen is listed by
 * MyFavoriteActivity and opens again on the detail screen, and deleting the only favourite empties
 * the list even after a reload. WallpaperTestEnv.setUp gives each test a wallpaper folder, into
 * which two pet JPEGs of different sizes are written. A plain Activity starts the detail and
 * favourites screens, and each start is taken from its shadow and built by hand.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.wallpaper.WallpaperTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    /**
     * The folder returned by WallpaperTestEnv.setUp, where the test wallpapers are written.
     */
    private File wallpapers;
    /**
     * A bare activity used only as a starter; its shadow records the intents the tests build from.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        wallpapers = WallpaperTestEnv.setUp();
        // The widths differ, 200 for the cat and 220 for the dog, so a shown bitmap's width tells
        // which wallpaper is on screen.
        WallpaperTestEnv.jpeg(new File(wallpapers, "pet/cat.jpg"), 200, 300, 0x999999);
        WallpaperTestEnv.jpeg(new File(wallpapers, "pet/dog.jpg"), 220, 330, 0x663300);
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A wallpaper liked on the detail screen is listed in the favourites and opens again there. */
    @Test
    public void listsALikedWallpaperAndOpensIt() {
        // like the second pet wallpaper (category 4)
        WallPagerDetailActivity detail = openDetail(1, 4);
        // Idling after the click runs whatever the like posted before the favourites are opened.
        detail.findViewById(R.id.iv_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Building from the recorded intent keeps the TYPE_WALLPAPER extra that start put on it.
        MyFavoriteActivity.start(home, MyFavoriteActivity.TYPE_WALLPAPER);
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The 700 ms idle lets the favourites load before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        RecyclerView list = favourites.findViewById(R.id.rv_favourite);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.empty_layout).getVisibility());

        // The list is measured and laid out at 1080 x 1920 by hand so that getChildAt(0) has a
        // view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.iv_review).performClick();
        Intent again = shadowOf(favourites).getNextStartedActivity();
        assertEquals(WallPagerDetailActivity.class.getName(), again.getComponent().getClassName());
        WallPagerDetailActivity reopened = Robolectric.buildActivity(WallPagerDetailActivity.class, again).setup().get();
        ViewPager pager = reopened.findViewById(R.id.viewPager);
        WallpaperTestEnv.waitFor("the liked wallpaper", () -> WallpaperTestEnv.shownBitmap(pager) != null);
        // Width 220 is the dog's, so the reopened detail shows the liked second wallpaper.
        assertEquals(220, WallpaperTestEnv.shownBitmap(pager).getWidth());
    }

    /** Deleting the only favourite empties the list and shows the empty view; it stays gone after a reload. */
    @Test
    public void deletingAFavouriteLeavesTheEmptyView() {
        WallPagerDetailActivity detail = openDetail(0, 4);
        detail.findViewById(R.id.iv_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Built with no intent, this test relies on the screen's defaults listing the wallpaper
        // liked above.
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        RecyclerView list = favourites.findViewById(R.id.rv_favourite);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The delete updates the count and the empty view at once, with no idle in between.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty_layout).getVisibility());

        // A new screen loads the favourites again, so a count of 0 shows that the delete was kept
        // and not only removed from the list on screen.
        MyFavoriteActivity later = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0, ((RecyclerView) later.findViewById(R.id.rv_favourite)).getAdapter().getItemCount());
    }

    /**
     * Starts the detail screen at a position within a wallpaper type and returns it once its pager
     * shows a bitmap, so a like applies to a loaded wallpaper.
     */
    private WallPagerDetailActivity openDetail(int position, int type) {
        WallPagerDetailActivity.startWithPosition(home, position, type, "AllWallpaper");
        WallPagerDetailActivity detail = Robolectric.buildActivity(WallPagerDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        WallpaperTestEnv.waitFor("the served wallpaper", () -> WallpaperTestEnv.shownBitmap(pager) != null);
        return detail;
    }
}
