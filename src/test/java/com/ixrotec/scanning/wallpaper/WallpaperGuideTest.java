/*
 * Drives the wallpaper guide screen against images written into the server's wallpaper folder.
 * Each test writes the images it needs, clicks a preset and then the set button, and idles the
 * main looper between clicks so posted work runs. The first test follows a successful pick through
 * the live-wallpaper chooser and its result. The second follows a preset with no image behind it
 * to its failure toast.
 */
package com.ixrotec.scanning.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.components.WallpaperGuideActivity;
import com.ixrotec.scanning.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import defaultpackage.WallpaperState;

@RunWith(RobolectricTestRunner.class)
public class WallpaperGuideTest {

    /**
     * The server's wallpaper folder. setUp deletes and recreates it before each test, so images
     * from one test never reach the next.
     */
    private File wallpapers;

    @Before
    public void setUp() throws Exception {
        wallpapers = WallpaperTestEnv.setUp();
    }

    /** The guide offers four presets; the one picked is fetched and offered as live wallpaper. */
    @Test
    public void offersFourPresetsAndSetsThePickedOne() throws Exception {
        // Only two images exist. The size checks below expect 240 by 480, so the second preset
        // resolves to the scenery file.
        WallpaperTestEnv.jpeg(new File(wallpapers, "girl1.jpg"), 200, 400, 0xCC8899);
        WallpaperTestEnv.jpeg(new File(wallpapers, "scenery7.jpg"), 240, 480, 0x339966);

        WallpaperGuideActivity.start(RuntimeEnvironment.getApplication());
        // start only fires an intent. The next started activity is captured from the application's
        // shadow and used to build the screen, so the screen receives the same extras.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WallpaperGuideActivity guide = Robolectric.buildActivity(WallpaperGuideActivity.class, open).setup().get();
        for (int id : new int[]{R.id.iv_wallpaper1, R.id.iv_wallpaper2, R.id.iv_wallpaper3, R.id.iv_wallpaper4}) {
            assertEquals(View.VISIBLE, guide.findViewById(id).getVisibility());
        }

        guide.findViewById(R.id.iv_wallpaper2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_set).performClick();
        ShadowActivity shadow = shadowOf(guide);
        // Other activities may be started for a result first, so nextChooser skips them until it
        // reaches the live-wallpaper action.
        Intent chooser = WallpaperTestEnv.nextChooser(shadow);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());

        // Feeding RESULT_OK back through the shadow runs the screen's result handling, which
        // should toast, cache the picked bitmap and finish.
        shadow.receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("设置壁纸成功", ShadowToast.getTextOfLatestToast());
        Bitmap set = WallpaperState.getInstance().getCachedBitmap();
        assertEquals(240, set.getWidth());
        assertEquals(480, set.getHeight());
        assertTrue(guide.isFinishing());
    }

    /** A preset the server does not have is not offered to the system; the screen stays. */
    @Test
    public void aPresetThatFailsToLoadOnlyToasts() throws Exception {
        // Built without an intent and with no images written, so the fourth preset has nothing to
        // load.
        WallpaperGuideActivity guide = Robolectric.buildActivity(WallpaperGuideActivity.class).setup().get();
        guide.findViewById(R.id.iv_wallpaper4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_set).performClick();
        String failed = guide.getString(R.string.wallpaper_load_failed);
        // The load finishes off the main thread, so waitFor keeps idling the looper until the
        // failure toast shows or ten seconds pass.
        WallpaperTestEnv.waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started for a result, so the system chooser was never offered.
        assertEquals(null, shadowOf(guide).getNextStartedActivityForResult());
        assertFalse(guide.isFinishing());
    }
}
