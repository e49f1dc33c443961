/*
 * Sends one request of each kind through FaceService to StandInServer and checks that each answer
 * decodes, then follows KidFacePresenter's failure path to its view. Service calls are unwrapped
 * with ApiTransformers and read with blockingFirst. The presenter test instead polls the main
 * looper, because submitKidFace answers later through ReportContract.ReportView. setUp initialises
 * the app context and MMKV and starts the server in the temp folder before any request is made.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.request.BabyReportRequest;
import com.ixrotec.scanning.bean.request.ClothingRequest;
import com.ixrotec.scanning.bean.request.ForeignRequest;
import com.ixrotec.scanning.bean.request.KidFaceRequest;
import com.ixrotec.scanning.bean.request.PreviousLifeRequest;
import com.ixrotec.scanning.bean.request.YouthFaceRequest;
import com.ixrotec.scanning.bean.response.ClothingResponse;
import com.ixrotec.scanning.bean.response.ForeignResponse;
import com.ixrotec.scanning.bean.response.PreviousLifeResponse;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * FaceService's calls reach the endpoint of their request type; a presenter's error path.
 * Pending: FaceService needs BitmapLoader.decodeBitmap, compressBitmap and bitmapToBase64 (area pipe);
 * once FaceService is in the build, move this file to src/test/java/defaultpackage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer.start(folder.getRoot());
    }

    @Test
    public void eachRequestTypeReachesItsEndpoint() throws Exception {
        // A single FaceService instance serves every call below.
        FaceService service = new FaceService();
        String photo = FacePhotos.base64(FacePhotos.face());

        ClothingRequest clothing = new ClothingRequest();
        clothing.setPic(photo);
        clothing.setTemplateId("male_student");
        // The clothing result is a Base64 picture; its 300 px width matches the face photo that
        // was sent.
        ClothingResponse dressed = service.clothing(clothing).compose(ApiTransformers.<ClothingResponse>transformer())
                .blockingFirst();
        assertEquals(300, FacePhotos.decode(dressed.getResult()).getWidth());

        ForeignRequest foreign = new ForeignRequest();
        foreign.setPic(photo);
        foreign.setTemplateId("male_indian");
        // The foreign blend is only checked to decode into a bitmap.
        ForeignResponse blended = service.foreign(foreign).compose(ApiTransformers.<ForeignResponse>transformer())
                .blockingFirst();
        assertNotNull(FacePhotos.decode(blended.getResult()));

        KidFaceRequest kid = new KidFaceRequest();
        kid.setPic(photo);
        kid.setSex("female");
        kid.setEthnicity("asian");
        kid.setApi(0);
        // The kid face and youth face answers are plain Base64 strings, so their transformer is
        // typed String.
        assertNotNull(FacePhotos.decode(service.kidFace(kid).compose(ApiTransformers.<String>transformer()).blockingFirst()));

        YouthFaceRequest youth = new YouthFaceRequest();
        youth.setPic(photo);
        assertNotNull(FacePhotos.decode(service.youthFace(youth).compose(ApiTransformers.<String>transformer()).blockingFirst()));

        // PreviousLifeRequest gets its fields through the constructor rather than through setters
        // like the other requests.
        PreviousLifeResponse life = service.previousLife(new PreviousLifeRequest("asian", photo, "female", "zh"))
                .compose(ApiTransformers.<PreviousLifeResponse>transformer()).blockingFirst();
        assertNotNull(life.getProfession());

        // The baby report sends a key rather than a photo. Ethnicity goes as the string "7" and
        // sex as an int, and the answer must carry sex 1 and a 240 px wide picture.
        BabyReportRequest baby = new BabyReportRequest();
        baby.setKey("any");
        baby.setEthnicity("7");
        baby.setSex(1);
        BabyPredictResultBean.BabyBean babyBean = service.babyReport(baby)
                .compose(ApiTransformers.<BabyPredictResultBean.BabyBean>transformer()).blockingFirst();
        assertEquals(1, babyBean.getSex());
        assertEquals(240, FacePhotos.decode(babyBean.getPic()).getWidth());
    }

    @Test
    public void aFacelessPhotoReachesTheKidFaceViewAsAFailure() throws Exception {
        // submitKidFace takes a file path, so the faceless photo is first written out as a JPEG
        // file.
        File file = folder.newFile("blue.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            FacePhotos.noFace().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        KidFacePresenter presenter = new KidFacePresenter(RuntimeEnvironment.getApplication());
        // success starts as null so the loop can tell "no answer yet" from false. face starts as
        // "unset" so the null check afterwards proves that showResult passed null.
        final Boolean[] success = {null};
        final String[] face = {"unset"};
        presenter.attachView(new ReportContract.ReportView() {
            @Override
            public void showResult(boolean ok, String result) {
                success[0] = ok;
                face[0] = result;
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
        });
        presenter.submitKidFace(file.getPath(), "female", "asian");
        // Up to 500 rounds of 10 ms, idling the main looper so the presenter's result is
        // delivered; the loop stops once showResult has run.
        for (int i = 0; i < 500 && success[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A photo with no face must end in showResult(false, null).
        assertEquals(Boolean.FALSE, success[0]);
        assertNull(face[0]);
    }
}
