/*
 * Robolectric tests of the settings screen. The first test writes a 3 MiB cache file, opens the
 * screen from an intent captured off a plain host activity, then clears the cache through its
 * confirm dialog and checks the file, the label and the toast. The second test clicks each
 * remaining row and checks the intent that row starts, and that back finishes the screen.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.wallpaper.WallpaperTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * A bare host activity, used only to start the settings screen and capture its intent.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Prepares the shared test environment before any activity is built.
        WallpaperTestEnv.setUp();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The settings page shows the cache size; clearing it empties the cache and the size drops. */
    @Test
    public void clearingTheCacheEmptiesItAndTheShownSizeDrops() throws Exception {
        File cached = new File(home.getCacheDir(), "thumbs/page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 × 1024 × 1024 = 3,145,728 bytes, which the screen must show as 3.00MB in
            // 1024-based units.
            out.write(new byte[3 * 1024 * 1024]);
        }

        SettingActivity.start(home);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView size = settings.findViewById(R.id.tv_value_cache);
        // Polls because the size text may arrive after setup, not at once.
        WallpaperTestEnv.waitFor("the cache size", () -> "3.00MB".equals(size.getText().toString()));

        settings.findViewById(R.id.settings_cache).performClick();
        // Idles so the confirm dialog fragment is committed before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("cacheDialogFragment");
        confirm.getDialog().findViewById(R.id.tv_positive).performClick();
        // Idles again so the clear and its UI updates run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(cached.exists());
        assertEquals("0K", size.getText().toString());
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isAdded());
    }

    /** The page's other rows: favourites, uploads, about and the feedback mail chooser. */
    @Test
    public void rowsOpenFavouritesUploadsAboutAndAMailChooser() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.settings_collect).performClick();
        Intent favourites = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyFavoriteActivity.class.getName(), favourites.getComponent().getClassName());
        // The default of -1 tells a missing extra apart; favourites use type 0 and uploads type 1.
        assertEquals(0, favourites.getIntExtra("EXTRA_TYPE", -1));

        settings.findViewById(R.id.settings_show).performClick();
        assertEquals(1, shadowOf(settings).getNextStartedActivity().getIntExtra("EXTRA_TYPE", -1));

        settings.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.feedback).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SENDTO intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
