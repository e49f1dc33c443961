/*
 * Checks the home page's wallpaper fragment against files laid out by WallpaperTestEnv. setUp
 * returns the folder the wallpapers are served from. The test writes JPEGs into two subfolders and
 * hosts the fragment in a plain activity. It waits for the RecyclerView to fill, lays the grid out
 * so its children exist, clicks one and reads the detail intent that click starts.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.components.WallPagerDetailActivity;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.wallpaper.WallpaperTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallPaperItemFragmentTest {

    private File wallpapers;

    @Before
    public void setUp() throws Exception {
        wallpapers = WallpaperTestEnv.setUp();
    }

    /** The home page's wallpaper strip, on any host: one category's served wallpapers, each opening the detail screen. */
    @Test
    public void listsOneCategoryAndOpensTheTappedWallpaper() throws Exception {
        // One picture under funny and two under landscape; the expected count of 2 is landscape's,
        // so the fragment built with type 6 lists that folder and not the other.
        WallpaperTestEnv.jpeg(new File(wallpapers, "funny/1.jpg"), 100, 200, 0xAA0000);
        WallpaperTestEnv.jpeg(new File(wallpapers, "landscape/1.jpg"), 100, 200, 0x00AA00);
        WallpaperTestEnv.jpeg(new File(wallpapers, "landscape/2.jpg"), 100, 200, 0x0000AA);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view is already in the host when
        // findViewById runs.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WallPaperItemFragment.newInstance(host, 6, "HomepageWallpaperTab"))
                .commitNow();
        RecyclerView grid = host.findViewById(R.id.rv_review);
        // The wallpapers load asynchronously, so waitFor polls until the adapter has rows, and the
        // exact count is checked afterwards.
        WallpaperTestEnv.waitFor("the landscape wallpapers", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Without a measure and layout pass the RecyclerView has no child views and getChildAt(1)
        // would be null; 1080×1920 leaves room for both items.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WallPagerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped child is position 1, and the intent carries it under the key "positon"; the
        // fragment's type 6 travels under "mType".
        assertEquals(1, detail.getIntExtra("positon", -1));
        assertEquals(6, detail.getIntExtra("mType", -1));
    }
}
