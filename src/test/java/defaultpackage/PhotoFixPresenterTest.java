/*
 * Drives PhotoFixPresenter against StandInServer and records its answers in FixView. setUp must
 * initialize the context holder and MMKV, start the server in the temporary folder, and only then
 * build and attach the presenter. The test runs two requests in turn: one with no token stored,
 * one with an expired token.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ixrotec.scanning.bean.request.PhotoFixRequest;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The old-photo fix: token request, its 28-day cache, and the colourise call, through the presenter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFixPresenterTest {

    /**
     * TemporaryFolder gives each test a fresh directory for the server and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FixView view = new FixView();
    private PhotoFixPresenter presenter;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer.start(folder.getRoot());
        presenter = new PhotoFixPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
    }

    @Test
    public void aGreyPhotoComesBackInColourWithTheTokenKept() throws Exception {
        // With no token stored, the presenter has to fetch one before it can make the image call.
        AppPrefs.setPhotoFixAccessToken(null);
        presenter.fixPhoto(new PhotoFixRequest(FacePhotos.base64(FacePhotos.grey(128))));
        awaitAnswer();
        assertNull(view.failure);
        Bitmap coloured = FacePhotos.decode(view.image);
        int pixel = coloured.getPixel(32, 32);
        // Mid grey maps to the skin tone of the colour map: red above green above blue.
        assertEquals(200, Color.red(pixel), 8);
        assertEquals(150, Color.green(pixel), 8);
        assertEquals(120, Color.blue(pixel), 8);
        String token = AppPrefs.getPhotoFixAccessToken();
        assertNotNull(token);

        // A token older than 28 days is fetched again; a forged one is refused by the image API.
        AppPrefs.setPhotoFixAccessToken("24.forged");
        // The date is stored in seconds; 29 days back is one day past the 28-day limit, so the
        // cached token must be replaced.
        AppPrefs.setPhotoFixAccessTokenDate(System.currentTimeMillis() / 1000 - 29 * 24 * 3600);
        // Cleared so that awaitAnswer waits for the second reply instead of returning at once on
        // the first image.
        view.image = null;
        presenter.fixPhoto(new PhotoFixRequest(FacePhotos.base64(FacePhotos.grey(20))));
        awaitAnswer();
        // The refetched token equals the first one, so the expired forged value was overwritten by
        // the server's answer.
        assertEquals(token, AppPrefs.getPhotoFixAccessToken());
        assertNotNull(view.image);
    }

    /**
     * Polls up to 500 times at 10 ms, idling the main looper so presenter callbacks posted there
     * run. It stops on an image or a failure and asserts nothing itself, so a timeout shows up in
     * the caller's checks.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && view.image == null && view.failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static class FixView implements PhotoFixContract.PhotoFixView {
        String image;
        String failure;

        @Override
        public void onRequestSucceeded(String image) {
            this.image = image;
        }

        @Override
        public void onRequestFailed(String cause) {
            // String.valueOf turns a null cause into "null", so any failure, even one without a
            // message, ends the wait.
            failure = String.valueOf(cause);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void checkNetwork() {
        }
    }
}
