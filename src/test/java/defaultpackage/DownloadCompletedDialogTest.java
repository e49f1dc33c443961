/*
 * Drives DownloadCompletedDialog through a whole template download. The dialog is shown for a
 * StoreOnlineBean, DownloadManager2 fetches the package that TemplateFixtures put on
 * StandInServer, and once MagazineManager has the package in its database the dialog switches to
 * its completed state. setUp marks external storage as mounted, starts the server in a folder of
 * its own and uninstalls all templates. Each run therefore begins without the package installed.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadCompletedDialogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StandInServer.start(temp.newFolder("server"));
        TemplateFixtures.uninstallAll();
    }

    @Test
    public void dialogFollowsTheDownloadAndOffersApply() throws Exception {
        StoreOnlineBean bean = StoreOnlineBean.parse(new JSONObject("{\"id\":\"friends1\",\"name\":\"好友合影\","
                + "\"type\":3,\"pkgname\":\"com.face.camera.magazine.plugins.friends1\",\"param\":\"4\","
                + "\"downurl\":\"friends1/friends1.zip\",\"rootUrl\":\"http://cdn.example/template/\"}"), null);
        TemplateFixtures.serve(server.root, "friends1");
        final boolean[] applied = new boolean[1];
        // A Dialog needs an Activity's window to be shown, so a real activity is built and brought
        // to the resumed state.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DownloadCompletedDialog.showDownloadDialog(activity, bean, new DownloadCompletedDialog.DownloadDialogCallback() {
            @Override
            public void onDismissed() {
                applied[0] = true;
            }

            @Override
            public void onDismissedWithState(boolean applyClicked, boolean closeClicked) {
            }
        });
        // Lets the posted show run so that ShadowDialog can return the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadCompletedDialog);
        View apply = dialog.findViewById(R.id.btn_apply);
        // While the download has not finished, the Apply button is hidden.
        assertEquals(View.GONE, apply.getVisibility());

        DownloadManager2.getInstance().startBeanDownload(bean, 5);
        // Polls for up to ten seconds, since the download runs off the main thread. Idling the
        // main looper on each round lets the progress it posts reach the dialog. The loop ends
        // once the package is in MagazineManager's database.
        long end = System.currentTimeMillis() + 10000;
        while (!MagazineManager.getInstance().isInDatabase(bean.getPkgName()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Advances the main looper clock by 500 ms so that UI updates posted with a delay after
        // the install also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.store_download_layout).getVisibility());
        assertEquals(activity.getString(R.string.ad_download_completed),
                ((TextView) dialog.findViewById(R.id.complete)).getText().toString());
        // Clicking Apply must call onDismissed, which sets applied[0], and close the dialog.
        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(applied[0]);
        assertTrue(!dialog.isShowing());
    }
}
