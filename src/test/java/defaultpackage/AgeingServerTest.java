/*
 * setUp points the app context and MMKV at the Robolectric application and starts the server on a
 * temporary folder. Each test builds a JSON body, signs it with RequestSigner and sends it through
 * the post helper. The helper runs OkGo asynchronously and waits through CutoutModelsTest.await
 * for either callback. It fails the test on the error callback, so a refused signature must still
 * arrive as a successful response that carries an unsuccessful ServerResult.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The older-Android ageing path: a signed OkGo POST to face/age and the aged photo saved from its answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgeingServerTest {

    /**
     * A fresh folder for each test serves as the server's root, so nothing carries over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer.start(folder.getRoot());
    }

    @Test
    public void aSignedRequestComesBackAgedAndIsSaved() throws Exception {
        JSONObject body = new JSONObject();
        body.put("pic", FacePhotos.base64(FacePhotos.face()));
        body.put("age", "90");
        // Signing must come after every field is set; the second test shows that a later change
        // breaks it.
        RequestSigner.sign(body);
        assertTrue(body.has("timestamp"));

        ServerResult result = post(body);
        assertTrue(result.isSuccess());
        // Age 90 here is what the expected darkening of 22 below is based on.
        result.setAge(90);
        result.setSourcePath("model.jpg");
        String path = result.saveImage();
        assertNotNull(path);
        Bitmap aged = BitmapFactory.decodeFile(path);
        // Background grey 128 goes to full grey and 22 darker (age / 4).
        int pixel = aged.getPixel(10, 10);
        // A tolerance of 6 allows for rounding. Red matching blue within it means the pixel stayed
        // grey.
        assertEquals(128 - 22, Color.red(pixel), 6);
        assertEquals(Color.red(pixel), Color.blue(pixel), 6);
    }

    @Test
    public void aChangedFieldBreaksTheSignAndNothingIsSaved() throws Exception {
        JSONObject body = new JSONObject();
        body.put("pic", FacePhotos.base64(FacePhotos.face()));
        body.put("age", "50");
        RequestSigner.sign(body);
        // The age now differs from the value that was signed, so the signature no longer matches
        // the body.
        body.put("age", "70");

        ServerResult result = post(body);
        assertFalse(result.isSuccess());
        assertNull(result.getData());
        // Without data, saveImage returns null instead of writing a file.
        assertNull(result.saveImage());
    }

    private static ServerResult post(JSONObject body) throws InterruptedException {
        // One-element arrays let the anonymous callback hand results to the waiting test thread.
        final ServerResult[] answer = new ServerResult[1];
        final boolean[] failed = new boolean[1];
        OkGo.<ServerResult>post("https://api.service.example//face/age")
                .upJson(body.toString())
                .execute(new JsonCallback<ServerResult>() {
                    @Override
                    public void onSuccess(Response<ServerResult> response) {
                        answer[0] = response.body();
                    }

                    @Override
                    public void onError(Response<ServerResult> response) {
                        failed[0] = true;
                    }
                });
        // Polls until either callback has fired. The assert below then makes an error response
        // fail the test.
        CutoutModelsTest.await(() -> answer[0] != null || failed[0]);
        assertFalse(failed[0]);
        return answer[0];
    }
}
