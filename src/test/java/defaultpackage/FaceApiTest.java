/*
 * Calls the face API through ApiHelper's Retrofit service against StandInServer and feeds the
 * answers to FaceResultParser. Each call is unwrapped from its response envelope by
 * ApiTransformers and read with blockingFirst, so every test runs synchronously. The parser takes
 * the answer's toString form, a type code, an output list it fills, and an action name. It returns
 * a result code that getErrorStringRes maps to a message resource. Failed envelopes surface as
 * ApiException.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrotec.base.http.Exception.ApiException;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceDetectBean;
import com.ixrotec.scanning.bean.face.FaceRectBean;
import com.ixrotec.scanning.bean.request.DetectAgeCoordinateRequest;
import com.ixrotec.scanning.bean.request.DetectFaceRequest;
import com.ixrotec.scanning.bean.request.GenderSwapReportRequest;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The face API through Retrofit, the envelope unwrapping and FaceResultParser, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer.start(folder.getRoot());
    }

    /**
     * Sends a detect request with flag 1 and the given type; the tests use types 3 and 6, which
     * give answers of different shapes.
     */
    private static FaceDetectResponse check(String pic, int type) {
        DetectFaceRequest request = new DetectFaceRequest();
        request.setPic(pic);
        request.setType(type);
        request.setFlag(1);
        return ApiHelper.getApiService().checkFaceDetail(request)
                .compose(ApiTransformers.transformer()).blockingFirst();
    }

    @Test
    public void theParserReadsTheDrawnFaceFromEachAnswerShape() {
        String photo = FacePhotos.base64(FacePhotos.face());

        List<Object> profiles = new ArrayList<>();
        // Type 3 with ACTION_GENDER_SWITCH fills profiles with an AgeCameraFaceBean.
        assertEquals(FaceResultParser.RESULT_SUCCESS,
                FaceResultParser.parseByTypeWithAction(check(photo, 3).toString(), 3, profiles, "ACTION_GENDER_SWITCH"));
        AgeCameraFaceBean face = (AgeCameraFaceBean) profiles.get(0);
        // The detected box must match the drawn OVAL within 3 px for left and top and 4 px for
        // width, since the photo went through JPEG.
        assertEquals(FacePhotos.OVAL.left, face.getLeft(), 3);
        assertEquals(FacePhotos.OVAL.top, face.getTop(), 3);
        assertEquals(FacePhotos.OVAL.width(), face.getWidth(), 4);
        // getRectangle joins top, left, width and height, in that order, separated by commas.
        assertEquals(face.getTop() + "," + face.getLeft() + "," + face.getWidth() + "," + face.getHeight(),
                face.getRectangle());
        // The landmark contour is complete: the oval, brows, eyes, lips and nose can all be built.
        CommonFaceBean common = FaceResultParser.buildCommonFaceBean(face.getFaceContour(), face.getRoll_angle(), 1f, 1f);
        assertEquals(36, common.faceOval.size());
        assertEquals(16, common.leftEye.size());
        assertEquals(11, common.upperLipTop.size());
        // The first point of the left eye lies left of the right eye's, so the sides are not
        // swapped.
        assertTrue(common.leftEye.get(0).x < common.rightEye.get(0).x);

        List<Object> detected = new ArrayList<>();
        assertEquals(FaceResultParser.RESULT_SUCCESS,
                FaceResultParser.parseByTypeWithAction(check(photo, 6).toString(), 6, detected, null));
        FaceDetectBean detect = (FaceDetectBean) detected.get(0);
        assertEquals(face.getTop(), detect.getY());
        assertEquals(33, detect.getFaceProfile().size());

        DetectAgeCoordinateRequest ageRequest = new DetectAgeCoordinateRequest();
        ageRequest.setPic(photo);
        // The age call answers with a raw List. Its toString goes to the parser with type 10 and
        // ACTION_AGING_SCANNER, which fills rects with FaceRectBeans whose left matches the face
        // and whose age is between 1 and 90.
        List ages = ApiHelper.getApiService().getAgeCoordinates(ageRequest)
                .compose(ApiTransformers.<List>transformer()).blockingFirst();
        List<Object> rects = new ArrayList<>();
        assertEquals(FaceResultParser.RESULT_SUCCESS,
                FaceResultParser.parseByTypeWithAction(ages.toString(), 10, rects, "ACTION_AGING_SCANNER"));
        FaceRectBean rect = (FaceRectBean) rects.get(0);
        assertEquals(face.getLeft(), rect.getLeft());
        assertTrue(rect.getAge() >= 1 && rect.getAge() <= 90);
    }

    @Test
    public void aFacelessPhotoEndsInTheNoFaceMessages() {
        String blue = FacePhotos.base64(FacePhotos.noFace());

        List<Object> faces = new ArrayList<>();
        int result = FaceResultParser.parseByTypeWithAction(check(blue, 3).toString(), 3, faces, null);
        // With no face, type 3 gives ERROR_NO_FACE, mapped to detect_face_error. The age path
        // below ends in detect_face_error_scanner instead.
        assertEquals(FaceResultParser.ERROR_NO_FACE, result);
        assertEquals(R.string.detect_face_error, FaceResultParser.getErrorStringRes(result));

        DetectAgeCoordinateRequest ageRequest = new DetectAgeCoordinateRequest();
        ageRequest.setPic(blue);
        List ages = ApiHelper.getApiService().getAgeCoordinates(ageRequest)
                .compose(ApiTransformers.<List>transformer()).blockingFirst();
        result = FaceResultParser.parseByTypeWithAction(ages.toString(), 10, new ArrayList<>(), null);
        assertEquals(R.string.detect_face_error_scanner, FaceResultParser.getErrorStringRes(result));
    }

    @Test
    public void aFailedAnswerBecomesAnApiExceptionWithTheServersCode() {
        GenderSwapReportRequest request = new GenderSwapReportRequest();
        request.setPic(FacePhotos.base64(FacePhotos.noFace()));
        request.setSex("female");
        request.setEthnicity("asian");
        // The failed envelope becomes an ApiException carrying the server's code as the string
        // "1001" and its message as the display message.
        ApiException noFace = failure(request);
        assertEquals("1001", noFace.getCode());
        assertEquals("no face in the photo", noFace.getDisplayMessage());
        // The reported failure is passed to reportApiError; the test only requires that this call
        // does not throw.
        ApiHelper.reportApiError("changeSex", noFace);

        request.setPic("bm90IGFuIGltYWdl");
        assertEquals("no readable photo", failure(request).getDisplayMessage());

        request.setPic(FacePhotos.base64(FacePhotos.face()));
        String swapped = ApiHelper.getApiService().changeSex(request)
                .compose(ApiTransformers.<String>transformer("GenderSwap")).blockingFirst();
        // With a face, the swap answers with a Base64 picture that is 300 px wide, like the photo
        // sent.
        assertEquals(300, FacePhotos.decode(swapped).getWidth());
    }

    /**
     * Runs the gender swap expecting an ApiException and returns it. fail throws AssertionError,
     * so the final return is never reached; it is there only because every path of the method must
     * return a value.
     */
    private static ApiException failure(GenderSwapReportRequest request) {
        try {
            ApiHelper.getApiService().changeSex(request)
                    .compose(ApiTransformers.<String>transformer("GenderSwap")).blockingFirst();
        } catch (ApiException e) {
            return e;
        }
        fail("no ApiException");
        return null;
    }
}
