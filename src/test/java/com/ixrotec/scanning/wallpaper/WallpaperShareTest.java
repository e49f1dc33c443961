/*
 * Exercises the wallpaper detail screen's save, share and lock behaviour. setUp empties the
 * server's wallpaper folder, grants storage permissions and builds a plain host activity.
 * openDetail starts the detail screen from that host and blocks until the current pager page shows
 * a loaded bitmap, so each test writes its images before opening. Tests then click views and idle
 * the main looper so dialogs and posted work settle. Results are read from the content resolver's
 * shadow, the latest toast, the fragment manager or the preference store.
 */
package com.ixrotec.scanning.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.components.WallPagerDetailActivity;
import com.ixrotec.scanning.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import defaultpackage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    private File wallpapers;
    /**
     * A plain activity that only acts as the caller of startWithPosition. Its shadow yields the
     * intent that openDetail builds the detail screen from.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        wallpapers = WallpaperTestEnv.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any screen opens, as on a device where the
        // user already allowed storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The shown wallpaper is saved into the MediaStore, and share opens the share sheet. */
    @Test
    public void savesTheWallpaperToMediaStoreAndOpensTheShareSheet() throws Exception {
        WallpaperTestEnv.jpeg(new File(wallpapers, "starry/night.jpg"), 320, 480, 0x101040);
        // The detail screen must serve this image first. The display-name check below relies on
        // its folder and file name.
        WallPagerDetailActivity detail = openDetail(0, 7);

        // Taken before any click, so the insert and update statements it records are the ones made
        // by the save below.
        ShadowContentResolver media = shadowOf(detail.getContentResolver());

        detail.findViewById(R.id.set_wallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The function dialog is found only by its tag, so the activity and this lookup must use
        // the same tag.
        DialogFragment functions = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("WallPaperFunctionFragment");
        functions.getDialog().findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first recorded insert is checked: it targets external images, and its display
        // name ends with the wallpaper folder and the served file name.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.getInsertStatements().get(0).getUri());
        assertTrue(media.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith("WallPaper/night.jpg"));
        // the image's bytes were written, then the entry was published (no longer pending)
        assertTrue(media.getUpdateStatements().get(0).getUri().toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(0, (int) media.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        // The success toast comes after the publishing update, so it confirms the whole save ran.
        assertEquals(detail.getString(R.string.image_edit_save_success), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is also found by tag and must be showing, not merely added.
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("share");
        assertTrue(sheet.getDialog().isShowing());
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.iv_wechat_timeline).getVisibility());

        // without the WeChat app the friend button only says so and closes the sheet
        sheet.getDialog().findViewById(R.id.iv_wechat_session).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.wechat_uninstall), ShadowToast.getTextOfLatestToast());
        // isAdded false means the friend button's handler removed the sheet itself after toasting.
        assertFalse(sheet.isAdded());
    }

    /** A locked wallpaper is not shared; choosing "set" unlocks it for good, then it shares. */
    @Test
    public void aLockedWallpaperIsRefusedUntilSetUnlocksIt() throws Exception {
        WallpaperTestEnv.jpeg(new File(wallpapers, "cool/a.jpg"), 100, 200, 0x777777);
        WallpaperTestEnv.jpeg(new File(wallpapers, "cool/b.jpg"), 100, 200, 0x888888);
        // The lock key joins the category name with today's date. A value stored under it locks
        // the category's wallpapers for the current day, as the refusal below shows.
        String todayLock = "lock_cool" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        PreferenceStore.getInstance().putString(todayLock, "0");
        WallPagerDetailActivity detail = openDetail(0, 5);

        detail.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先解锁该壁纸", ShadowToast.getTextOfLatestToast());
        // No share fragment exists, so the refusal happens before the sheet is ever built.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("share"));

        detail.findViewById(R.id.set_wallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing set alone clears today's lock entry; nothing else has to be confirmed in the
        // function dialog.
        assertEquals("", PreferenceStore.getInstance().getString(todayLock));

        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("WallPaperFunctionFragment")).dismiss();
        // The dismissal must complete before share is pressed again, or the function dialog would
        // still be on top.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("share")).getDialog().isShowing());
    }

    /**
     * Starts the detail screen at the given position and type from the host and builds it from the
     * captured intent. It then waits up to ten seconds for the current page's first child image
     * view to hold a bitmap. The source string is passed as given.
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
