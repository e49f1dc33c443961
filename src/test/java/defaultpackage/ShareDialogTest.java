package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private Activity screen;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // A fully set-up activity gives the dialog a window to show on and records the activities
        // started from it.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(screen.getPackageManager());
        // One target accepts only images and the other only plain text, so each sheet should match
        // exactly one.
        install(pm, new ComponentName("com.example.photos", "com.example.photos.Share"), "image/*");
        install(pm, new ComponentName("com.example.notes", "com.example.notes.Share"), "text/plain");
    }

    /** The app-list sheet: it lists the apps that take an image and sends the picture to the one picked. */
    @Test
    public void listsTheAppsThatTakeAnImageAndSendsThePictureToThePickedOne() {
        // The file is never created; only its path is used to build the shared URI.
        File picture = new File(screen.getCacheDir(), "save/collage.jpg");
        MediaItem item = new MediaItem();
        item.path = picture.getPath();
        item.type = TypeConstants.TYPE_TWO;

        new ShareDialog(screen).show(item, true);
        // The idle lets the dialog build and lay out its list, so its first child exists to be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share);
        // Only the image target matches; the text target is filtered out.
        assertEquals(1, targets.getAdapter().getItemCount());
        targets.getChildAt(0).performClick();

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.photos.Share", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The picture is shared as a content URI under the app's package name plus ".fileprovider"
        // rather than as a raw file path.
        assertEquals(screen.getPackageName() + ".fileprovider", stream.getAuthority());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The single share raises the per-day count of app operations to 1.
        assertEquals(1, AppPrefs.getOperateAppCountPerDay());
    }

    /** The text sheet (showShareDialog) lists the apps that take text and sends the text. */
    @Test
    public void sharesTextToAnAppThatTakesText() {
        new ShareDialog(screen).showShareDialog("a line to share");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share);
        // Here only the text target matches, the reverse of the image sheet.
        assertEquals(1, targets.getAdapter().getItemCount());
        targets.getChildAt(0).performClick();

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.notes", sent.getComponent().getPackageName());
        assertEquals("a line to share", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Registers an activity with an ACTION_SEND filter for the given MIME type. CATEGORY_DEFAULT
     * is added because implicit activity intents only match filters that carry it.
     */
    private static void install(ShadowPackageManager pm, ComponentName activity, String type) throws Exception {
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(activity, filter);
    }
}
