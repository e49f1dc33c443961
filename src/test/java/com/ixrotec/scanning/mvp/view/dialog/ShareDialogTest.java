/*
 * Drives the share sheet inside a Robolectric activity. setUp gives the app context holder and
 * MMKV the test application, then builds a plain FragmentActivity as the host. Each test opens the
 * sheet on a bitmap through showImageShare and drains the main looper so the sheet's fragment
 * transaction runs. It then judges the outcome from three things: the intent the host was asked to
 * start, whether the sheet is still added, and the latest toast.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import defaultpackage.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private FragmentActivity screen;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** With WeChat installed, "friend" puts the picture into the MediaStore and hands it to WeChat's share screen. */
    @Test
    public void sendsThePictureToWeChatsShareScreen() {
        // Registering ShareImgUI under com.tencent.mm with the shadow package manager is how this
        // test makes that package count as installed; the recycled-picture test leaves it out.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        ShareDialog sheet = ShareDialog.showImageShare(screen, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), "wallpaper");
        // The dialog fragment's show is committed through the main looper, so getDialog() is only
        // non-null and showing after this drain.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getDialog().isShowing());

        sheet.getDialog().findViewById(R.id.tv_wechat_session).performClick();
        // Runs whatever the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals("image/*", sent.getType());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream extra has to point into the external images table, so the bitmap went through
        // the MediaStore rather than being passed as a file.
        assertTrue(picture.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Once the intent is handed off, the sheet has removed itself from the host.
        assertFalse(sheet.isAdded());
    }

    /** Nothing to share (a recycled picture) closes the sheet at once with an error. */
    @Test
    public void aRecycledPictureClosesTheSheetWithAnError() {
        Bitmap gone = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A recycled bitmap's pixels can no longer be read, so there is nothing to write out.
        gone.recycle();
        ShareDialog sheet = ShareDialog.showImageShare(screen, gone, "wallpaper");
        shadowOf(Looper.getMainLooper()).idle();
        // One looper drain is enough for the sheet to drop itself and show the toast, which is
        // compared with the app's own string resource.
        assertFalse(sheet.isAdded());
        assertEquals(screen.getString(R.string.share_failed_inner_error), ShadowToast.getTextOfLatestToast());
    }
}
