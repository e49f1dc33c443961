/*
 * Turns JSON face-analysis replies and on-device Firebase face contours into bean objects, and
 * maps the resulting status codes to user-facing messages. Each int-returning parser takes a reply
 * string and a caller-owned list, appends one bean per accepted face, and returns RESULT_SUCCESS
 * or an ERROR_ code; parseByType and parseByTypeWithAction choose the parser from an integer type.
 * Landmark replies are read by a fixed set of read*Contour helpers into a FaceContour, and
 * buildCommonFaceBean later resamples that contour into the point lists of a CommonFaceBean, the
 * same fields parseLandmarks fills from a FirebaseVisionFace. computeRotation reads such a bean to
 * snap the eye line to 0, 90, 180 or 270 degrees. The class keeps no mutable state; every method
 * is static.
 */
package defaultpackage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BeautyContestFaceBean;
import com.ixrotec.scanning.bean.face.BeautyContestResultBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.EthnicityNewResultBean;
import com.ixrotec.scanning.bean.face.FaceContour;
import com.ixrotec.scanning.bean.face.FaceDetectBean;
import com.ixrotec.scanning.bean.face.FacePoint;
import com.ixrotec.scanning.bean.face.FaceRectBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceResultParser {
    /**
     * Tag passed with every Logger.d call made while the contour readers walk their numbered keys.
     */
    public static final String TAG = "bxq";
    /**
     * Status codes returned by the int-returning parse methods; RESULT_SUCCESS ends a parse that
     * got past all its checks, and the ERROR_ values are turned into messages by
     * showFaceErrorDialog and getErrorStringRes.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int ERROR_CLIENT = 2;
    public static final int ERROR_NO_FACE = 3;
    public static final int ERROR_GENERIC = 4;
    public static final int ERROR_NETWORK = 5;
    public static final int ERROR_TOO_MANY_FACES = 6;
    public static final int ERROR_SCANNER = 8;

    /**
     * In both dispatchers the value 3 of TYPE_FACE_DETECT reaches the one-face parseFaceProfile
     * branch (or parseFaceProfileSimple for the hair-style action), while the value 7 of
     * TYPE_FACE_PROFILE reaches parseFaceDetect only through parseByTypeWithAction; parseByType
     * has no case 7.
     */
    public static final int TYPE_FACE_PROFILE = 7;
    public static final int TYPE_FACE_DETECT = 3;
    public static final String NO_MESSAGE = "no_message";
    public static final String API_VERSION = "api-2";

    /**
     * Compared case-sensitively in buildAgeCameraResult, so only the exact string "Male" maps to
     * sex 0 among non-empty genders.
     */
    private static final String GENDER_MALE = "Male";
    private static final String GENDER_FEMALE = "Female";

    /**
     * Routes a reply to its parser by type and passes the parser's status code straight back; res
     * is filled by the chosen parser, so the caller should hand in an empty list because several
     * parsers judge face counts by res.size().
     */
    public static int parseByType(String result, int type, List res) {
        switch (type) {
            // Type 1 demands exactly two faces in the reply; types 2 and 3 demand exactly one.
            case 1:
                return parseFaceProfile(result, true, res);
            case 2:
            case 3:
                return parseFaceProfile(result, false, res);
            case 4:
                return parseEthnicity(result, res);
            case 5:
                return parseBeautyContest(result, res);
            // parseFaceDetect is always called with hasTwoFaces false here, so the reply must hold
            // a single face.
            case 6:
            case 8:
                return parseFaceDetect(result, false, res);
        }
        // Any type without a case, for example 7 or 10 in this method, gets ERROR_GENERIC without
        // touching res.
        return ERROR_GENERIC;
    }

    /**
     * Same routing as parseByType, with an action string that can switch types 2 and 3 to the
     * lighter profile parser, plus cases 7 and 10 that parseByType lacks.
     */
    public static int parseByTypeWithAction(String result, int type, List res, String action) {
        switch (type) {
            case 1:
                return parseFaceProfile(result, true, res);
            case 2:
            case 3:
                // TextUtils.equals accepts a null action and then simply takes the full
                // parseFaceProfile path.
                if (TextUtils.equals(action, "ACTION_HAIR_STYLE")) {
                    return parseFaceProfileSimple(result, res);
                } else {
                    return parseFaceProfile(result, false, res);
                }
            case 4:
                return parseEthnicity(result, res);
            case 5:
                return parseBeautyContest(result, res);
            case 6:
            case 7:
            case 8:
                return parseFaceDetect(result, false, res);
            // Type 10 expects a bare JSON array of age, gender and face rectangles instead of a
            // status wrapper.
            case 10:
                return parseFaceRects(result, res);
        }
        return ERROR_GENERIC;
    }

    /**
     * Reads a status-wrapped reply whose data object carries race, ethnicity scores, a region map
     * and a landmark object, and builds one EthnicityNewResultBean. Unlike the other parsers, res
     * is only appended after every check passes, so any error return leaves the caller's list
     * unchanged.
     */
    public static int parseEthnicity(String result, List res) {
        EthnicityNewResultBean ethnicityBean = null;
        try {
            ethnicityBean = new EthnicityNewResultBean();
            JSONObject jsonObject = new JSONObject(result);
            // code is checked before success, so a reply with code 3 is reported as ERROR_NETWORK
            // even if success is true.
            int code = jsonObject.optInt("code");
            if (code == 3) {
                return ERROR_NETWORK;
            }
            boolean success = jsonObject.optBoolean("success");
            if (!success) {
                return ERROR_GENERIC;
            }
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData == null) {
                return ERROR_GENERIC;
            }
            JSONObject jsonLandmark = jsonData.optJSONObject("landmark");
            // A missing landmark object is the one data gap reported as ERROR_NO_FACE; every other
            // missing piece yields ERROR_GENERIC.
            if (jsonLandmark == null) {
                return ERROR_NO_FACE;
            }
            String type = jsonData.optString("type");
            JSONObject jsonEthnicity = jsonData.optJSONObject("ethnicity");
            if (jsonEthnicity == null) {
                return ERROR_GENERIC;
            }
            JSONObject jsonRegion = jsonData.optJSONObject("region");
            if (jsonRegion == null) {
                return ERROR_GENERIC;
            }
            // Every region value is copied as its string form, whatever JSON type it had, keyed by
            // the same names as in the reply.
            Map<String, String> region = new HashMap<>();
            Iterator<?> it = jsonRegion.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                region.put(key, jsonRegion.optString(key));
            }
            String race = jsonData.optString("race");
            if (TextUtils.isEmpty(race)) {
                return ERROR_GENERIC;
            }
            // ratio is the score stored under the winning race name; with race "Asian" and
            // ethnicity {"Asian":"0.8"} ratio becomes "0.8", and optString yields an empty string
            // when the race has no score entry.
            String ratio = jsonEthnicity.optString(race);
            EthnicityNewResultBean.DataBean.EthnicityBean ethnicity = new EthnicityNewResultBean.DataBean.EthnicityBean();
            ethnicity.setCaucasian(jsonEthnicity.optString("Caucasian"));
            ethnicity.setAsian(jsonEthnicity.optString("Asian"));
            ethnicity.setHispanic(jsonEthnicity.optString("Hispanic"));
            ethnicity.setBlack(jsonEthnicity.optString("Black"));
            ethnicity.setArab(jsonEthnicity.optString("Arab"));
            ethnicity.setIndian(jsonEthnicity.optString("Indian"));
            ethnicity.setOther(jsonEthnicity.optString("other"));

            // The read* helpers dereference each named landmark without null checks, so every
            // landmark key they list must be present as an object with x and y.
            FaceContour faceContour = new FaceContour();
            readFaceContour(faceContour, jsonLandmark);
            readEyeContour(faceContour, jsonLandmark);
            readEyebrowContour(faceContour, jsonLandmark);
            readNoseContour(faceContour, jsonLandmark);
            readMouthContour(faceContour, jsonLandmark);

            EthnicityNewResultBean.DataBean dataBean = new EthnicityNewResultBean.DataBean();
            dataBean.setRace(race);
            dataBean.setRatio(ratio);
            dataBean.setType(type);
            dataBean.setEthnicity(ethnicity);
            dataBean.setRegion(region);
            dataBean.setLandMark(faceContour);

            // The stored code is the reply's own code, which at this point is known not to be 3.
            ethnicityBean.code = code;
            ethnicityBean.setData(dataBean);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return ERROR_GENERIC;
        }
        res.add(ethnicityBean);
        return RESULT_SUCCESS;
    }

    /**
     * Maps an error code to a message looked up through the context and hands it to
     * showRetryDialog with the caller's listeners and callback. RESULT_SUCCESS and ERROR_SCANNER
     * match no case, so nothing is requested for them, although getErrorStringRes does give
     * ERROR_SCANNER a message.
     */
    public static void showFaceErrorDialog(Context context, int error, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, ErrorDialogCallback callback) {
        switch (error) {
            case ERROR_CLIENT:
                String errorMsg = context.getString(R.string.detect_face_error_client);
                showRetryDialog(context, errorMsg, negativeListener, positiveListener, callback);
                break;
            case ERROR_NO_FACE:
            case ERROR_TOO_MANY_FACES:
                errorMsg = context.getString(R.string.detect_face_error);
                showRetryDialog(context, errorMsg, negativeListener, positiveListener, callback);
                break;
            // ERROR_GENERIC and ERROR_NETWORK share the network-connection message, so a malformed
            // reply reads the same to the user as a connection failure.
            case ERROR_GENERIC:
                errorMsg = context.getString(R.string.net_connect_error);
                showRetryDialog(context, errorMsg, negativeListener, positiveListener, callback);
                break;
            case ERROR_NETWORK:
                errorMsg = context.getString(R.string.net_connect_error);
                showRetryDialog(context, errorMsg, negativeListener, positiveListener, callback);
                break;
        }
    }

    /**
     * Parses a bare JSON array that must hold exactly two faces, each with six integer scores, an
     * x and y, and a face_shape landmark object, and appends one BeautyContestFaceBean per face in
     * array order.
     */
    public static int parseBeautyContest(String result, List res) {
        JSONArray array = null;
        try {
            array = new JSONArray(result);
            if (array.length() > 0) {
                if (array.get(0) == null) {
                    return ERROR_NO_FACE;
                }
            }
            // One entry gives ERROR_NO_FACE and any count other than two gives
            // ERROR_TOO_MANY_FACES; an empty array passes both earlier checks and also lands on
            // ERROR_TOO_MANY_FACES, which showFaceErrorDialog shows with the same message as
            // ERROR_NO_FACE.
            if (array.length() == 1) {
                return ERROR_NO_FACE;
            }
            if (array.length() != 2) {
                return ERROR_TOO_MANY_FACES;
            }
            // Scores use optInt, so a missing score becomes 0; the code is fixed at 0 because the
            // bare array carries no status field.
            for (int i = 0; i < array.length(); i++) {
                BeautyContestFaceBean faceBean = new BeautyContestFaceBean();
                faceBean.setCode(0);
                JSONObject jsonFace = array.optJSONObject(i);
                faceBean.setEye(jsonFace.optInt("eye"));
                faceBean.setFace(jsonFace.optInt("face"));
                faceBean.setNose(jsonFace.optInt("nose"));
                faceBean.setMouth(jsonFace.optInt("mouth"));
                faceBean.setSkin(jsonFace.optInt("skin"));
                faceBean.setSmile(jsonFace.optInt("smile"));
                faceBean.setX(jsonFace.optInt("x"));
                faceBean.setY(jsonFace.optInt("y"));
                JSONObject jsonFaceContour = jsonFace.optJSONObject("face_shape");
                // If only the second face lacks face_shape, the first face's bean stays in res
                // while ERROR_NO_FACE is returned, so callers must not read res after a failure.
                if (jsonFaceContour == null) {
                    return ERROR_NO_FACE;
                }
                FaceContour faceContour = new FaceContour();
                readFaceContour(faceContour, jsonFaceContour);
                readEyeContour(faceContour, jsonFaceContour);
                readEyebrowContour(faceContour, jsonFaceContour);
                readNoseContour(faceContour, jsonFaceContour);
                readMouthContour(faceContour, jsonFaceContour);
                faceBean.setFaceContour(faceContour);
                res.add(faceBean);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            return ERROR_GENERIC;
        }
        // These recounts include anything the caller had already put in res; with an empty list
        // and a normal run res holds exactly two beans here.
        if (res.size() == 0 || res.size() == 1) {
            return ERROR_NO_FACE;
        }
        if (res.size() != 2) {
            return ERROR_TOO_MANY_FACES;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Copies the six scores of my into the You fields and those of other into the Rival fields, so
     * swapping the arguments swaps the sides of the comparison.
     */
    public static BeautyContestResultBean buildBeautyResult(BeautyContestFaceBean my, BeautyContestFaceBean other) {
        BeautyContestResultBean beautyContestResultBean = new BeautyContestResultBean();

        beautyContestResultBean.eyeYou = my.getEye();
        beautyContestResultBean.faceYou = my.getFace();
        beautyContestResultBean.noseYou = my.getNose();
        beautyContestResultBean.mouthYou = my.getMouth();
        beautyContestResultBean.skinYou = my.getSkin();
        beautyContestResultBean.smileYou = my.getSmile();

        beautyContestResultBean.eyeRival = other.getEye();
        beautyContestResultBean.faceRival = other.getFace();
        beautyContestResultBean.noseRival = other.getNose();
        beautyContestResultBean.mouthRival = other.getMouth();
        beautyContestResultBean.skinRival = other.getSkin();
        beautyContestResultBean.smileRival = other.getSmile();
        return beautyContestResultBean;
    }

    /**
     * Flattens a parsed face into the result bean, turning the gender string into a numeric sex
     * and attaching the picture only when one is given.
     */
    public static AgeCameraResultBean buildAgeCameraResult(AgeCameraFaceBean ageCameraFaceBean, String base64Str) {
        AgeCameraResultBean ageCameraResultBean = new AgeCameraResultBean();

        ageCameraResultBean.ethnicity = ageCameraFaceBean.getEthnicity();
        ageCameraResultBean.key = ageCameraFaceBean.getKey();
        // "Male" gives 0, any other non-empty value gives 1, and null or empty also gives 0; for
        // example "male" in lower case gives 1 because equals is case-sensitive.
        if (ageCameraFaceBean.getGender() != null && !ageCameraFaceBean.getGender().equals("")) {
            if (ageCameraFaceBean.getGender().equals(GENDER_MALE)) {
                ageCameraResultBean.sex = 0;
            } else {
                ageCameraResultBean.sex = 1;
            }
        } else {
            ageCameraResultBean.sex = 0;
        }

        // A null or empty picture leaves pic as the new bean set it rather than storing an empty
        // string.
        if (base64Str != null && !base64Str.equals("")) {
            ageCameraResultBean.pic = base64Str;
        }
        ageCameraResultBean.rectangle = ageCameraFaceBean.getRectangle();

        return ageCameraResultBean;
    }

    public interface ErrorDialogCallback {
        void onRetry();
    }

    public static void showRetryDialog(Context context, String errorMsg, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, ErrorDialogCallback callback) {
        context.getString(R.string.error_dialog_button_cancel);
        context.getString(R.string.error_dialog_button_retry);
    }

    public static void showCustomDialog(Context context, String title, String errorMsg, String cancelText, String confirmText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, ErrorDialogCallback callback) {
        if (TextUtils.isEmpty(cancelText)) {
            context.getString(R.string.error_dialog_button_cancel);
        }
        if (TextUtils.isEmpty(confirmText)) {
            context.getString(R.string.error_dialog_button_retry);
        }
    }

    /**
     * Reads result.faces from the reply and builds one AgeCameraFaceBean per face with gender,
     * ethnicity, head roll, the face rectangle and a full FaceContour. hasTwoFaces picks the count
     * rule; landmark is the only per-face object whose absence is reported as ERROR_NO_FACE.
     */
    private static int parseFaceProfile(String result, boolean hasTwoFaces, List res) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject and getJSONArray throw JSONException when result or faces is missing,
            // which the handler below turns into ERROR_GENERIC.
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONArray array = jsonResult.getJSONArray("faces");
            if (array.length() == 0) {
                return ERROR_NO_FACE;
            }
            if (array.get(0) == null) {
                return ERROR_NO_FACE;
            }
            // With hasTwoFaces true, one or three faces both give ERROR_NO_FACE; with hasTwoFaces
            // false, two or more faces give ERROR_TOO_MANY_FACES.
            if (hasTwoFaces && array.length() != 2) {
                return ERROR_NO_FACE;
            } else if (!hasTwoFaces && array.length() != 1) {
                return ERROR_TOO_MANY_FACES;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonFace = array.optJSONObject(i);
                JSONObject jsonAttr = jsonFace.optJSONObject("attributes");
                JSONObject jsonFaceRect = jsonFace.optJSONObject("face_rectangle");
                JSONObject jsonLandmark = jsonFace.optJSONObject("landmark");
                if (jsonLandmark == null) {
                    return ERROR_NO_FACE;
                }
                AgeCameraFaceBean faceBean = new AgeCameraFaceBean();
                faceBean.setCode(0);
                // Each face must carry attributes with gender, ethnicity and headpose objects plus
                // face_rectangle; roll_angle must hold a number, because an empty string from
                // optString makes Float.parseFloat throw NumberFormatException, not JSONException.
                JSONObject jsonGender = jsonAttr.optJSONObject("gender");
                JSONObject jsonEthnicity = jsonAttr.optJSONObject("ethnicity");
                JSONObject jsonHeadPose = jsonAttr.optJSONObject("headpose");
                faceBean.setRoll_angle(Float.parseFloat(jsonHeadPose.optString("roll_angle")));
                faceBean.setGender(jsonGender.optString("value"));
                faceBean.setEthnicity(jsonEthnicity.optString("value"));
                // key comes from the top-level reply and request_id from the result object, so
                // every face bean of one reply shares both values.
                faceBean.setKey(jsonObject.optString("key"));
                faceBean.setRequestId(jsonResult.optString("request_id"));
                faceBean.setLeft(jsonFaceRect.optInt("left"));
                faceBean.setTop(jsonFaceRect.optInt("top"));
                faceBean.setWidth(jsonFaceRect.optInt("width"));
                faceBean.setHeight(jsonFaceRect.optInt("height"));
                // The rectangle string is top,left,width,height; left 10, top 20, width 100,
                // height 120 gives "20,10,100,120".
                faceBean.setRectangle(faceBean.getTop() + "," + faceBean.getLeft() + ","
                        + faceBean.getWidth() + "," + faceBean.getHeight());
                // Each read* helper writes its own FaceContour fields, so the order of these calls
                // does not change the result.
                faceBean.setFaceContour(new FaceContour());
                readFaceContour(faceBean.getFaceContour(), jsonLandmark);
                readEyeContour(faceBean.getFaceContour(), jsonLandmark);
                readEyebrowContour(faceBean.getFaceContour(), jsonLandmark);
                readNoseContour(faceBean.getFaceContour(), jsonLandmark);
                readMouthContour(faceBean.getFaceContour(), jsonLandmark);
                res.add(faceBean);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            return ERROR_GENERIC;
        }
        if (res.size() == 0) {
            return ERROR_NO_FACE;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Fills the six single mouth points and four lip contour lists of 4, 4, 3 and 3 points; the
     * lip builders below read fixed indices of these lists, so their lengths must stay as built
     * here.
     */
    private static void readMouthContour(FaceContour faceContour, JSONObject jsonContour) {
        JSONObject jsonMouthLeft = jsonContour.optJSONObject("mouth_left_corner");
        faceContour.mouthLeft = new Point(jsonMouthLeft.optInt("x"), jsonMouthLeft.optInt("y"));

        JSONObject jsonMouthRight = jsonContour.optJSONObject("mouth_right_corner");
        faceContour.mouthRight = new Point(jsonMouthRight.optInt("x"), jsonMouthRight.optInt("y"));

        JSONObject jsonUpLipTop = jsonContour.optJSONObject("mouth_upper_lip_top");
        faceContour.mouthUpLipTop = new Point(jsonUpLipTop.optInt("x"), jsonUpLipTop.optInt("y"));

        JSONObject jsonUpLipBottom = jsonContour.optJSONObject("mouth_upper_lip_bottom");
        faceContour.mouthUpLipBottom = new Point(jsonUpLipBottom.optInt("x"), jsonUpLipBottom.optInt("y"));

        JSONObject jsonLowLipTop = jsonContour.optJSONObject("mouth_lower_lip_top");
        faceContour.mouthLowLipTop = new Point(jsonLowLipTop.optInt("x"), jsonLowLipTop.optInt("y"));

        JSONObject jsonLowLipBottom = jsonContour.optJSONObject("mouth_lower_lip_bottom");
        faceContour.mouthLowLipBottom = new Point(jsonLowLipBottom.optInt("x"), jsonLowLipBottom.optInt("y"));

        // Keys are numbered from 1, so list index 0 holds the point named with suffix 1.
        List<Point> mouthUpLipContourLeft = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            String name = "mouth_upper_lip_left_contour" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonPoint = jsonContour.optJSONObject(name);
            mouthUpLipContourLeft.add(new Point(jsonPoint.optInt("x"), jsonPoint.optInt("y")));
        }
        faceContour.mouthUpLipLeftContour = mouthUpLipContourLeft;

        List<Point> mouthUpLipContourRight = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            String name = "mouth_upper_lip_right_contour" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonPoint = jsonContour.optJSONObject(name);
            mouthUpLipContourRight.add(new Point(jsonPoint.optInt("x"), jsonPoint.optInt("y")));
        }
        faceContour.mouthUpLipRightContour = mouthUpLipContourRight;

        List<Point> mouthLowLipContourLeft = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String name = "mouth_lower_lip_left_contour" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonPoint = jsonContour.optJSONObject(name);
            mouthLowLipContourLeft.add(new Point(jsonPoint.optInt("x"), jsonPoint.optInt("y")));
        }
        faceContour.mouthLowLipLeftContour = mouthLowLipContourLeft;

        List<Point> mouthLowLipContourRight = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String name = "mouth_lower_lip_right_contour" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonPoint = jsonContour.optJSONObject(name);
            mouthLowLipContourRight.add(new Point(jsonPoint.optInt("x"), jsonPoint.optInt("y")));
        }
        faceContour.mouthLowLipRightContour = mouthLowLipContourRight;
    }

    /**
     * Fills the nose tip and middle points, a three-point bridge list and five-point left and
     * right contour lists.
     */
    private static void readNoseContour(FaceContour faceContour, JSONObject jsonContour) {
        JSONObject jsonNoseTip = jsonContour.optJSONObject("nose_tip");
        faceContour.noseTip = new Point(jsonNoseTip.optInt("x"), jsonNoseTip.optInt("y"));

        JSONObject jsonNoseMiddle = jsonContour.optJSONObject("nose_middle_contour");
        faceContour.noseMiddle = new Point(jsonNoseMiddle.optInt("x"), jsonNoseMiddle.optInt("y"));

        List<Point> noseBridgeContour = new ArrayList<>();

        // Bridge points are appended in key order 1 to 3; buildNosePoints and buildFaceOvalPoints
        // use index 0, the point named nose_bridge1.
        JSONObject jsonNoseBridge = jsonContour.optJSONObject("nose_bridge1");
        noseBridgeContour.add(new Point(jsonNoseBridge.optInt("x"), jsonNoseBridge.optInt("y")));

        jsonNoseBridge = jsonContour.optJSONObject("nose_bridge2");
        noseBridgeContour.add(new Point(jsonNoseBridge.optInt("x"), jsonNoseBridge.optInt("y")));

        jsonNoseBridge = jsonContour.optJSONObject("nose_bridge3");
        noseBridgeContour.add(new Point(jsonNoseBridge.optInt("x"), jsonNoseBridge.optInt("y")));

        faceContour.noseBridgeContour = noseBridgeContour;

        List<Point> noseleftContour = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String name = "nose_left_contour" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonPoint = jsonContour.optJSONObject(name);
            noseleftContour.add(new Point(jsonPoint.optInt("x"), jsonPoint.optInt("y")));
        }
        faceContour.noseLeftContour = noseleftContour;

        List<Point> noseRightContour = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String name = "nose_right_contour" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonPoint = jsonContour.optJSONObject(name);
            noseRightContour.add(new Point(jsonPoint.optInt("x"), jsonPoint.optInt("y")));
        }
        faceContour.noseRightContour = noseRightContour;
    }

    /**
     * Builds two nine-point eyebrow lists in a fixed key order; the eyebrow builders slice them by
     * index, so the order here defines which points become the top and bottom edges.
     */
    private static void readEyebrowContour(FaceContour faceContour, JSONObject jsonContour) {
        List<Point> leftEyebrowContour = new ArrayList<>();

        // Left brow order: left corner, four upper points ending at the upper right corner, then
        // four lower points left to right; buildFirstFivePoints takes indices 0 to 4 and
        // buildFromIndexFive takes 0 plus 5 to 8.
        JSONObject jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_left_corner");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_upper_left_quarter");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_upper_middle");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_upper_right_quarter");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_upper_right_corner");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_lower_left_quarter");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_lower_middle");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_lower_right_quarter");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("left_eyebrow_lower_right_corner");
        leftEyebrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        faceContour.leftEyebrowContour = leftEyebrowContour;

        // Right brow order: upper left corner, three upper points, right corner, then four lower
        // points starting at the lower left corner; buildReversedFivePoints takes 4 down to 0 and
        // buildSubsetFourToEight takes 4 then 8 down to 5.
        List<Point> rightEyeBrowContour = new ArrayList<>();

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_upper_left_corner");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_upper_left_quarter");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_upper_middle");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_upper_right_quarter");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_right_corner");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_lower_left_corner");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_lower_left_quarter");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_lower_middle");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        jsonEyeBrow = jsonContour.optJSONObject("right_eyebrow_lower_right_quarter");
        rightEyeBrowContour.add(new Point(jsonEyeBrow.optInt("x"), jsonEyeBrow.optInt("y")));

        faceContour.rightEyebrowContour = rightEyeBrowContour;
    }

    /**
     * Builds two ten-point eye lists: eight ring points going from the left corner over the top to
     * the right corner and back along the bottom, then the pupil and the center.
     */
    private static void readEyeContour(FaceContour faceContour, JSONObject jsonContour) {
        List<Point> leftEyeContour = new ArrayList<>();

        JSONObject jsonEye = jsonContour.optJSONObject("left_eye_left_corner");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_upper_left_quarter");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_top");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_upper_right_quarter");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_right_corner");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_lower_right_quarter");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_bottom");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_lower_left_quarter");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        // Pupil and center land at indices 8 and 9 after the ring; buildInterpolatedPoints only
        // walks indices 0 to 7, so these two never reach the resampled eye outline.
        jsonEye = jsonContour.optJSONObject("left_eye_pupil");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("left_eye_center");
        leftEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        faceContour.leftEyeContour = leftEyeContour;

        List<Point> rightEyeContour = new ArrayList<>();

        jsonEye = jsonContour.optJSONObject("right_eye_left_corner");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_upper_left_quarter");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_top");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_upper_right_quarter");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_right_corner");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_lower_right_quarter");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_bottom");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_lower_left_quarter");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_pupil");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        jsonEye = jsonContour.optJSONObject("right_eye_center");
        rightEyeContour.add(new Point(jsonEye.optInt("x"), jsonEye.optInt("y")));

        faceContour.rightEyeContour = rightEyeContour;
    }

    /**
     * Fills the chin point and two 16-point side contours; buildFaceOvalPoints reads index 0 of
     * each side and drops fixed indices from both.
     */
    private static void readFaceContour(FaceContour faceContour, JSONObject jsonContour) {
        JSONObject jsonChin = jsonContour.optJSONObject("contour_chin");
        faceContour.faceChin = new Point(jsonChin.optInt("x"), jsonChin.optInt("y"));

        List<Point> leftFaceContour = new ArrayList<>();
        // Keys run contour_left1 to contour_left16, so index 0 holds contour_left1 and index 15
        // holds contour_left16.
        for (int i = 1; i <= 16; i++) {
            String name = "contour_left" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonFaceContour = jsonContour.optJSONObject(name);
            leftFaceContour.add(new Point(jsonFaceContour.optInt("x"), jsonFaceContour.optInt("y")));
        }
        faceContour.leftFaceContour = leftFaceContour;

        List<Point> rightFaceContour = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            String name = "contour_right" + i;
            Logger.d(TAG, "parse " + name);
            JSONObject jsonFaceContour = jsonContour.optJSONObject(name);
            rightFaceContour.add(new Point(jsonFaceContour.optInt("x"), jsonFaceContour.optInt("y")));
        }
        faceContour.rightFaceContour = rightFaceContour;
    }

    /**
     * Reads a status-wrapped reply whose data.result.faces array holds faces with numeric
     * attributes, a box and a face_shape object of point arrays, and builds one FaceDetectBean per
     * face. Image size and key are copied into every bean from the enclosing objects.
     */
    private static int parseFaceDetect(String result, boolean hasTwoFaces, List res) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.optInt("code");
            if (code == 3) {
                return ERROR_NETWORK;
            }
            boolean success = jsonObject.optBoolean("success");
            if (!success) {
                return ERROR_GENERIC;
            }

            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData == null) {
                return ERROR_GENERIC;
            }
            // Unlike the optJSONObject checks above, a missing result or faces member throws
            // JSONException and ends in ERROR_GENERIC.
            JSONObject jsonResult = jsonData.getJSONObject("result");

            JSONArray array = jsonResult.getJSONArray("faces");
            if (array.length() == 0) {
                return ERROR_NO_FACE;
            }
            if (array.get(0) == null) {
                return ERROR_NO_FACE;
            }
            // Both dispatchers pass hasTwoFaces false, so in practice a reply must hold exactly
            // one face; two or more give ERROR_TOO_MANY_FACES.
            if (hasTwoFaces && array.length() != 2) {
                return ERROR_NO_FACE;
            } else if (!hasTwoFaces && array.length() != 1) {
                return ERROR_TOO_MANY_FACES;
            }
            for (int i = 0; i < array.length(); i++) {
                FaceDetectBean faceBean = new FaceDetectBean();
                // The reply's code, known here not to be 3, is stored in each bean.
                faceBean.setCode(code);
                JSONObject jsonFace = (JSONObject) array.get(i);
                //data part
                faceBean.setKey(jsonData.optString("key"));
                //result part
                faceBean.setTwoImage(hasTwoFaces);
                faceBean.setImageWidth(jsonResult.optInt("image_width"));
                faceBean.setImageHeight(jsonResult.optInt("image_height"));
                //face part
                faceBean.setExpression(jsonFace.optInt("expression"));
                faceBean.setGender(jsonFace.optInt("gender"));
                faceBean.setBeauty(jsonFace.optInt("beauty"));
                faceBean.setRoll(jsonFace.optInt("roll"));
                faceBean.setYaw(jsonFace.optInt("yaw"));
                faceBean.setGlasses(jsonFace.optInt("glasses"));
                faceBean.setFaceId(jsonFace.optLong("face_id"));
                faceBean.setHat(jsonFace.optInt("hat"));
                faceBean.setPitch(jsonFace.optInt("pitch"));
                faceBean.setAge(jsonFace.optInt("age"));
                faceBean.setMask(jsonFace.optInt("mask"));
                faceBean.setX(jsonFace.optInt("x"));
                faceBean.setY(jsonFace.optInt("y"));
                faceBean.setWidth(jsonFace.optInt("width"));
                faceBean.setHeight(jsonFace.optInt("height"));

                // A face without face_shape returns ERROR_NO_FACE, leaving any beans already added
                // for earlier faces in res.
                JSONObject jsonFaceShape = jsonFace.optJSONObject("face_shape");
                if (jsonFaceShape == null) {
                    return ERROR_NO_FACE;
                }

                // Each of the eight point arrays must exist, since getJSONArray throws
                // JSONException on a missing one and the whole parse becomes ERROR_GENERIC.
                faceBean.setRightEye(parsePoints(jsonFaceShape.getJSONArray("right_eye")));
                faceBean.setLeftEye(parsePoints(jsonFaceShape.getJSONArray("left_eye")));
                faceBean.setRightEyebrow(parsePoints(jsonFaceShape.getJSONArray("right_eyebrow")));
                faceBean.setLeftEyebrow(parsePoints(jsonFaceShape.getJSONArray("left_eyebrow")));
                faceBean.setNose(parsePoints(jsonFaceShape.getJSONArray("nose")));
                faceBean.setFaceProfile(parsePoints(jsonFaceShape.getJSONArray("face_profile")));
                faceBean.setMouth(parsePoints(jsonFaceShape.getJSONArray("mouth")));
                faceBean.setPupil(parsePoints(jsonFaceShape.getJSONArray("pupil")));

                res.add(faceBean);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            return ERROR_GENERIC;
        }
        // These checks count everything in res, including items the caller added before the call,
        // so an empty list is expected.
        if (hasTwoFaces && res.size() != 2) {
            return ERROR_NO_FACE;
        }

        if (!hasTwoFaces && res.size() == 0) {
            return ERROR_NO_FACE;
        }

        if (!hasTwoFaces && res.size() != 1) {
            return ERROR_TOO_MANY_FACES;
        }

        return RESULT_SUCCESS;
    }

    /**
     * Parses a bare JSON array of entries with age, gender and a face rectangle into
     * FaceRectBeans, appending only entries that carry all three keys.
     */
    public static int parseFaceRects(String result, List res) {
        try {
            JSONArray array = new JSONArray(result);
            // An empty array is the only case reported as ERROR_SCANNER.
            if (array.length() < 1) {
                return ERROR_SCANNER;
            }
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject jsonObject = (JSONObject) array.get(i);
                // An entry missing any of age, gender or face is skipped silently rather than
                // failing the parse.
                if (jsonObject != null && jsonObject.has("age") && jsonObject.has("gender") && jsonObject.has("face")) {
                    FaceRectBean rectBean = new FaceRectBean();
                    rectBean.setAge(jsonObject.getInt("age"));
                    rectBean.setGender(jsonObject.getString("gender"));
                    JSONObject jsonObject1 = jsonObject.getJSONObject("face");
                    if (jsonObject1 != null) {
                        rectBean.setLeft(jsonObject1.getInt("left"));
                        rectBean.setTop(jsonObject1.getInt("top"));
                        rectBean.setWidth(jsonObject1.getInt("width"));
                        rectBean.setHeight(jsonObject1.getInt("height"));
                    }
                    res.add(rectBean);
                }
            }
            // Success is returned even when every entry was skipped; for example [{"age":30}]
            // returns RESULT_SUCCESS with res unchanged, and any exception, such as a non-object
            // entry failing the cast, gives ERROR_GENERIC.
            return RESULT_SUCCESS;
        } catch (Exception e) {
            return ERROR_GENERIC;
        }
    }

    /**
     * Same reading as parseFaceProfile minus the head pose and the face-count rule, so any
     * positive number of faces is accepted and each becomes an AgeCameraFaceBean with roll angle
     * left as the new bean set it.
     */
    private static int parseFaceProfileSimple(String result, List res) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONArray array = jsonResult.getJSONArray("faces");
            if (array.length() == 0) {
                return ERROR_NO_FACE;
            }
            if (array.get(0) == null) {
                return ERROR_NO_FACE;
            }

            // Without the count rule, a three-face reply yields three beans and RESULT_SUCCESS.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonFace = array.optJSONObject(i);
                JSONObject jsonAttr = jsonFace.optJSONObject("attributes");
                JSONObject jsonFaceRect = jsonFace.optJSONObject("face_rectangle");
                JSONObject jsonLandmark = jsonFace.optJSONObject("landmark");
                if (jsonLandmark == null) {
                    return ERROR_NO_FACE;
                }
                AgeCameraFaceBean faceBean = new AgeCameraFaceBean();
                faceBean.setCode(0);
                JSONObject jsonGender = jsonAttr.optJSONObject("gender");
                JSONObject jsonEthnicity = jsonAttr.optJSONObject("ethnicity");

                faceBean.setGender(jsonGender.optString("value"));
                faceBean.setEthnicity(jsonEthnicity.optString("value"));
                faceBean.setKey(jsonObject.optString("key"));
                faceBean.setRequestId(jsonResult.optString("request_id"));
                faceBean.setLeft(jsonFaceRect.optInt("left"));
                faceBean.setTop(jsonFaceRect.optInt("top"));
                faceBean.setWidth(jsonFaceRect.optInt("width"));
                faceBean.setHeight(jsonFaceRect.optInt("height"));
                faceBean.setRectangle(faceBean.getTop() + "," + faceBean.getLeft() + ","
                        + faceBean.getWidth() + "," + faceBean.getHeight());
                faceBean.setFaceContour(new FaceContour());
                readFaceContour(faceBean.getFaceContour(), jsonLandmark);
                readEyeContour(faceBean.getFaceContour(), jsonLandmark);
                readEyebrowContour(faceBean.getFaceContour(), jsonLandmark);
                readNoseContour(faceBean.getFaceContour(), jsonLandmark);
                readMouthContour(faceBean.getFaceContour(), jsonLandmark);
                res.add(faceBean);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            return ERROR_GENERIC;
        }
        if (res.size() == 0) {
            return ERROR_NO_FACE;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Takes the vector from leftEye point 0 to rightEye point 8 and snaps its direction to a
     * multiple of 90 degrees. For beans from buildCommonFaceBean, index 0 is the left eye's left
     * corner and index 8 is the right eye's right corner, because that builder places original
     * ring points at even indices.
     */
    public static int computeRotation(CommonFaceBean faceBean) {
        FacePoint p1 = faceBean.leftEye.get(0);
        // rightEye must hold at least nine points or get throws IndexOutOfBoundsException;
        // buildInterpolatedPoints always produces sixteen.
        FacePoint p2 = faceBean.rightEye.get(8);
        float dy = p2.y - p1.y;
        return rotationFromDelta(p2.x - p1.x, dy);
    }

    /**
     * Exact horizontal or vertical vectors are handled first; the quadrant cases then compare the
     * vector's angle from the nearest lower multiple of 90 degrees against 45 to pick between two
     * neighbours.
     */
    private static int rotationFromDelta(float dx, float dy) {
        //左眼水平向右
        if (dy == 0 && dx > 0) {
            return 0;
        }
        //左眼垂直向上
        if (dx == 0 && dy > 0) {
            return 90;
        }
        //左眼水平向左，相当于顺时针旋转180°
        if (dy == 0 && dx < 0) {
            return 180;
        }
        //左眼垂直向下
        if (dx == 0 && dy < 0) {
            return 270;
        }
        //左眼在右眼第三象限
        if (dy > 0 && dx > 0) {
            int angle = (int) (Math.atan(dy / dx) * 180 / Math.PI);
            if (angle < 45) {
                return 0;
            }
            return 90;
        }
        //左眼在右眼第四象限
        if (dy > 0 && dx < 0) {
            int angle = 90 - (int) (Math.atan(dy / -dx) * 180 / Math.PI);
            if (angle < 45) {
                return 90;
            }
            return 180;
        }
        //左眼在右眼第一象限
        if (dy < 0 && dx < 0) {
            int angle = (int) (Math.atan(-dy / -dx) * 180 / Math.PI);
            if (angle < 45) {
                return 180;
            }
            return 270;
        }
        // dx 10, dy -5 gives 90 - 26 = 64, so 0; dx 5, dy -10 gives 27, so 270.
        if (dy < 0 && dx > 0) {
            int angle = 90 - (int) (Math.atan(-dy / dx) * 180 / Math.PI);
            if (angle < 45) {
                return 270;
            }
            return 0;
        }
        // Reached only when both deltas are zero, as when both eye points coincide, or when a
        // delta is NaN.
        return 0;
    }

    /**
     * Converts an array of {x, y} objects into Points in the same order; a missing x or y becomes
     * 0 through optInt.
     */
    private static List<Point> parsePoints(JSONArray jsonArray) throws JSONException {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonXY = jsonArray.optJSONObject(i);
            Point point = new Point();
            point.x = jsonXY.optInt("x");
            point.y = jsonXY.optInt("y");
            points.add(point);
        }
        return points;
    }

    /**
     * Reads the templates array of a status-wrapped reply and appends a FaceTemplateBean for each
     * template whose gender matches the requested one, ignoring case.
     */
    public static int parseTemplates(String result, List<FaceTemplateBean> res, String gender) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.optInt("code");
            if (code == 3) {
                return ERROR_NETWORK;
            }
            boolean success = jsonObject.optBoolean("success");
            if (!success) {
                return ERROR_GENERIC;
            }

            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData == null) {
                return ERROR_GENERIC;
            }

            JSONArray array = jsonData.getJSONArray("templates");
            if (array == null || array.length() < 1) {
                return ERROR_GENERIC;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonFace = (JSONObject) array.get(i);
                // A null or empty gender becomes an empty string, so only templates whose gender
                // is missing or empty match, since optString returns an empty string for a missing
                // key.
                if (TextUtils.isEmpty(gender)) {
                    gender = "";
                }
                // Matching lower-cases both sides, so gender "male" matches a template marked
                // "Male".
                if (jsonFace != null && TextUtils.equals(jsonFace.optString("gender").toLowerCase(),
                        gender.toLowerCase())) {
                    FaceTemplateBean faceBean = new FaceTemplateBean();
                    faceBean.setUrl(jsonFace.optString("url"));
                    faceBean.setName(jsonFace.optString("name"));
                    faceBean.setTemplateId(jsonFace.optString("templateId"));
                    faceBean.setGender(jsonFace.optString("gender"));
                    res.add(faceBean);
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            return ERROR_GENERIC;
        }
        // Success does not depend on matches: a list with no template of the requested gender
        // still returns RESULT_SUCCESS with res unchanged.
        return RESULT_SUCCESS;
    }

    /**
     * Copies thirteen numbered Firebase contours into the matching CommonFaceBean fields, each
     * converted point by point; the fields filled are the same ones buildCommonFaceBean fills from
     * a parsed FaceContour.
     */
    public static CommonFaceBean parseLandmarks(FirebaseVisionFace detector) {
        CommonFaceBean faceBean = new CommonFaceBean();
        faceBean.faceOval = toFacePoints(detector.getContour(2).getPoints());
        faceBean.leftEyeBrowTop = toFacePoints(detector.getContour(3).getPoints());
        faceBean.leftEyeBrowBottom = toFacePoints(detector.getContour(4).getPoints());
        faceBean.rightEyeBrowTop = toFacePoints(detector.getContour(5).getPoints());
        faceBean.rightEyeBrowBottom = toFacePoints(detector.getContour(6).getPoints());
        faceBean.leftEye = toFacePoints(detector.getContour(7).getPoints());
        faceBean.rightEye = toFacePoints(detector.getContour(8).getPoints());
        faceBean.upperLipTop = toFacePoints(detector.getContour(9).getPoints());
        faceBean.upperLipBottom = toFacePoints(detector.getContour(10).getPoints());
        faceBean.lowLipTop = toFacePoints(detector.getContour(11).getPoints());
        faceBean.lowLipBottom = toFacePoints(detector.getContour(12).getPoints());
        faceBean.noseBridge = toFacePoints(detector.getContour(13).getPoints());
        faceBean.noseBottom = toFacePoints(detector.getContour(14).getPoints());
        return faceBean;
    }

    /**
     * Keeps point order and replaces any null coordinate with 0, so a contour without depth values
     * yields points with z equal to 0.
     */
    private static List<FacePoint> toFacePoints(List<Point3D> src) {
        List<FacePoint> facePoints = new ArrayList<>();
        for (Point3D point3D : src) {
            facePoints.add(new FacePoint(
                    (point3D.getX() != null ? point3D.getX() : 0),
                    (point3D.getY() != null ? point3D.getY() : 0),
                    (point3D.getZ() != null ? point3D.getZ() : 0)));
        }
        return facePoints;
    }

    /**
     * Resamples a parsed FaceContour into the CommonFaceBean point lists, multiplying every x by
     * xPercent and every y by yPercent. angle is used only for the face oval, which is built in a
     * frame rotated about the nose tip; all other parts are scaled copies, picks or midpoints of
     * contour points.
     */
    public static CommonFaceBean buildCommonFaceBean(FaceContour faceContour, float angle, float xPercent, float yPercent) {
        CommonFaceBean bean = new CommonFaceBean();
        bean.faceOval = buildFaceOvalPoints(faceContour, angle, xPercent, yPercent);
        //leftEyeBrow
        bean.leftEyeBrowTop = buildFirstFivePoints(faceContour.leftEyebrowContour, xPercent, yPercent);
        bean.leftEyeBrowBottom = buildFromIndexFive(faceContour.leftEyebrowContour, xPercent, yPercent);
        //rightEyeBrow
        bean.rightEyeBrowTop = buildReversedFivePoints(faceContour.rightEyebrowContour, xPercent, yPercent);
        bean.rightEyeBrowBottom = buildSubsetFourToEight(faceContour.rightEyebrowContour, xPercent, yPercent);
        //leftEye
        bean.leftEye = buildInterpolatedPoints(faceContour.leftEyeContour, xPercent, yPercent);
        //rightEye
        bean.rightEye = buildInterpolatedPoints(faceContour.rightEyeContour, xPercent, yPercent);
        //upperLip
        bean.upperLipTop = buildUpperLipPoints(faceContour, xPercent, yPercent);
        bean.upperLipBottom = buildUpperLipBottomPoints(faceContour, xPercent, yPercent);
        //lowLip
        bean.lowLipTop = buildLowerLipTopPoints(faceContour, xPercent, yPercent);
        bean.lowLipBottom = buildLowerLipBottomPoints(faceContour, xPercent, yPercent);
        //nose
        bean.noseBridge = buildNosePoints(faceContour, xPercent, yPercent);
        bean.noseBottom = buildNoseWings(faceContour, xPercent, yPercent);

        return bean;
    }

    private static Point computeOffset(Point nose, Point left, float angle) {
        int W = nose.x;
        double Q = Math.sqrt(Math.abs((left.x - nose.x) * (left.x - nose.x) + (left.y - nose.y) * (left.y - nose.y)));
        double newKK = Math.sqrt(Q * Q - W * W);
        Point point = new Point();
        return point;
    }

    /**
     * Rotates each point about center with a 2x3 affine matrix: x' = cx + c(x - cx) + s(y - cy)
     * and y' = cy - s(x - cx) + c(y - cy), where c and s are the values MathUtils returns for the
     * angle in radians.
     */
    private static Point[] rotatePoints(Point center, float degree, Point[] list) {
        float m[] = new float[6];
        double radius = degree * Math.PI / 180;
        float cos = (float) MathUtils.cos(radius);
        float sin = (float) MathUtils.sin(radius);
        m[0] = cos;
        m[1] = sin;
        // The translation terms make center map to itself: with x = cx and y = cy, x' = c*cx +
        // s*cy + cx(1 - c) - s*cy = cx.
        m[2] = center.x * (1 - cos) - center.y * sin;
        m[3] = -sin;
        m[4] = cos;
        m[5] = center.x * sin + center.y * (1 - cos);
        Point[] res = new Point[list.length];
        for (int i = 0; i < list.length; i++) {
            double x = list[i].x;
            double y = list[i].y;
            // Results are cast to int, which truncates toward zero, so 12.9 becomes 12 and a
            // rotation followed by its reverse can move a point by a pixel.
            res[i] = new Point(
                    (int) (m[0] * x + m[1] * y + m[2]),
                    (int) (m[3] * x + m[4] * y + m[5])
            );
        }
        return res;
    }

    /**
     * Builds the face outline as 36 points from the 16-point side contours: a synthesized arc over
     * the top of the right side followed by the kept right contour points, then the left side
     * built the same way and reversed so the outline runs as one loop. The synthetic points are
     * placed in a frame rotated by angle about the nose tip and rotated back by -angle.
     */
    private static List<FacePoint> buildFaceOvalPoints(FaceContour faceContour, float angle, float xPercent, float yPercent) {
        List<FacePoint> faceOval = new ArrayList<>();
        // Index 3 is the nose left contour start, 4 the bridge start, 5 the tip, 6 the first right
        // face point and 7 the first left face point; these are the entries of line read below.
        Point[] input = new Point[]{
                faceContour.noseRightContour.get(0),
                faceContour.rightEyebrowContour.get(0),
                faceContour.rightEyeContour.get(0),
                faceContour.noseLeftContour.get(0),
                faceContour.noseBridgeContour.get(0),
                faceContour.noseTip,
                faceContour.rightFaceContour.get(0),
                faceContour.leftFaceContour.get(0)};
        Point[] line = rotatePoints(faceContour.noseTip, angle, input);
        // The top point sits above the bridge by 1.45 times the bridge-to-tip drop: bridge y 200
        // and tip y 260 give 200 - 60 * 1.45 = 113.
        int temp1X = line[4].x,//bridge
                temp1Y = (int) (line[4].y - (line[5].y - line[4].y) * 1.45f),//tip
                temp2X = line[6].x - temp1X,//rightFace
                temp2Y = line[6].y - temp1Y;
        // f1 and f2 scale the fixed offsets to the gap between the top point and the first right
        // face point; a horizontal gap of 379 gives f1 = 1, so Point1 lies 72 pixels right of the
        // top point and Point7 374 pixels right.
        float f1 = temp2X * 1f / 379,
                f2 = temp2Y * 1f / 495;
        Point bridge = new Point(temp1X, temp1Y);
        Point Point1 = new Point((int) (temp1X + 72 * f1), (int) (temp1Y + 12 * f2));
        Point Point2 = new Point((int) (temp1X + 172 * f1), (int) (temp1Y + 40 * f2));
        Point Point3 = new Point((int) (temp1X + 257 * f1), (int) (temp1Y + 85 * f2));
        Point Point4 = new Point((int) (temp1X + 313 * f1), (int) (temp1Y + 152 * f2));
        Point Point5 = new Point((int) (temp1X + 350 * f1), (int) (temp1Y + 231 * f2));
        Point Point6 = new Point((int) (temp1X + 366 * f1), (int) (temp1Y + 311 * f2));
        Point Point7 = new Point((int) (temp1X + 374 * f1), (int) (temp1Y + 406 * f2));

        Point[] point = new Point[]{bridge, Point1, Point2, Point3, Point4, Point5, Point6, Point7};
        // The synthetic points are rotated back with -angle so they share the frame of the contour
        // points appended next, which were never rotated.
        point = rotatePoints(faceContour.noseTip, -angle, point);
        List<Point> rightCycle = new ArrayList<>();
        rightCycle.add(point[0]);
        rightCycle.add(point[1]);
        rightCycle.add(point[2]);
        rightCycle.add(point[3]);
        rightCycle.add(point[4]);
        rightCycle.add(point[5]);
        rightCycle.add(point[6]);
        rightCycle.add(point[7]);
        // Of the 16 right contour points, indices 1, 3, 5, 7, 9 and 11 are dropped, leaving 10, so
        // the right run holds 8 + 10 = 18 points.
        for (int i = 0; i < faceContour.rightFaceContour.size(); i++) {
            if (i != 1 && i != 3 && i != 5 && i != 7 && i != 9 && i != 11) {
                rightCycle.add(faceContour.rightFaceContour.get(i));
            }
        }
        for (Point p : rightCycle) {
            faceOval.add(new FacePoint(p.x * xPercent, p.y * yPercent, 0));
        }
        //left
        int center = line[3].x - 10, left = line[7].x;
        int ix1 = Math.abs(left - center),
                ix3 = line[7].y - temp1Y;
        // A horizontal span of 402 gives f3 = 1, so left1 lies 123 pixels left of center0 and
        // left6 398 pixels left.
        float f3 = 1f * ix1 / 402,
                f4 = 1f * ix3 / 469;
        Point center0 = new Point(center, temp1Y);
        Point left1 = new Point((int) (center - 123 * f3), (int) (temp1Y + 22 * f4));
        Point left2 = new Point((int) (center - 225 * f3), (int) (temp1Y + 59 * f4));
        Point left3 = new Point((int) (center - 296 * f3), (int) (temp1Y + 120 * f4));
        Point left4 = new Point((int) (center - 356 * f3), (int) (temp1Y + 201 * f4));
        Point left5 = new Point((int) (center - 383 * f3), (int) (temp1Y + 283 * f4));
        Point left6 = new Point((int) (center - 398 * f3), (int) (temp1Y + 376 * f4));

        Point[] _leftCycle = new Point[]{center0, left1, left2, left3, left4, left5, left6};
        _leftCycle = rotatePoints(faceContour.noseTip, -angle, _leftCycle);
        List<Point> leftCycle = new ArrayList<>();
        leftCycle.add(_leftCycle[0]);
        leftCycle.add(_leftCycle[1]);
        leftCycle.add(_leftCycle[2]);
        leftCycle.add(_leftCycle[3]);
        leftCycle.add(_leftCycle[4]);
        leftCycle.add(_leftCycle[5]);
        leftCycle.add(_leftCycle[6]);
        // Only indices 3, 5, 7, 9 and 11 are dropped on this side, keeping 11 of 16, so the left
        // run also holds 7 + 11 = 18 points.
        for (int i = 0; i < faceContour.leftFaceContour.size(); i++) {
            if (i != 3 && i != 5 && i != 7 && i != 9 && i != 11) {
                leftCycle.add(faceContour.leftFaceContour.get(i));
            }
        }
        // Reversal makes the left run start at the last left contour point and end at center0,
        // continuing the loop from where the right run ended.
        Collections.reverse(leftCycle);
        for (Point p : leftCycle) {
            faceOval.add(new FacePoint(p.x * xPercent, p.y * yPercent, 0));
        }

        return faceOval;
    }

    /**
     * Returns the first five points scaled; the input needs at least five entries, which for the
     * left brow are its left corner and upper edge.
     */
    private static List<FacePoint> buildFirstFivePoints(List<Point> input, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Point point = input.get(i);
            list.add(new FacePoint(point.x * xp, point.y * yp, 0));
        }
        return list;
    }

    /**
     * Inputs of five points or fewer give an empty list; a nine-point brow gives point 0 plus
     * points 5 to 8, five in all.
     */
    private static List<FacePoint> buildFromIndexFive(List<Point> input, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        if (input.size() > 5) {
            Point p0 = input.get(0);
            // The 3 is added after scaling, so the shift is 3 units in the output space whatever
            // xp is.
            list.add(new FacePoint(p0.x * xp + 3, p0.y * yp, 0));
            for (int i = 5; i < input.size(); i++) {
                Point point = input.get(i);
                list.add(new FacePoint(point.x * xp, point.y * yp, 0));
            }
        }
        return list;
    }

    /**
     * Emits indices 4, 3, 2, 1 and then 0, so the right brow's upper edge comes out from its right
     * corner back to its upper left corner.
     */
    private static List<FacePoint> buildReversedFivePoints(List<Point> input, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        for (int i = 4; i > 0; i--) {
            Point point = input.get(i);
            list.add(new FacePoint(point.x * xp, point.y * yp, 0));
        }
        Point point = input.get(0);
        list.add(new FacePoint(point.x * xp, point.y * yp, 0));
        return list;
    }

    /**
     * Inputs of eight points or fewer give an empty list; otherwise the output is point 4 followed
     * by 8, 7, 6 and 5.
     */
    private static List<FacePoint> buildSubsetFourToEight(List<Point> input, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        if (input.size() > 8) {
            Point p1 = input.get(4);
            list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));
            for (int i = 8; i > 4; i--) {
                Point point = input.get(i);
                list.add(new FacePoint(point.x * xp, point.y * yp, 0));
            }
        }
        return list;
    }

    /**
     * Walks ring points 0 to 7 and inserts a midpoint before every point after the first, giving 8
     * + 7 = 15 points, then adds one more derived from point 0; the input needs at least eight
     * points.
     */
    private static List<FacePoint> buildInterpolatedPoints(List<Point> input, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        // Midpoints use integer halving before scaling: neighbours at x 10 and 15 give 10 + 5 / 2
        // = 12, then times xp.
        for (int i = 0; i < 8; i++) {
            Point point = input.get(i);
            if (i > 0) {
                Point preP = input.get(i - 1);
                list.add(new FacePoint(
                        (preP.x + (point.x - preP.x) / 2) * xp,
                        (preP.y + (point.y - preP.y) / 2) * yp, 0));
            }
            list.add(new FacePoint(point.x * xp, point.y * yp, 0));
        }
        Point firstP = input.get(0);
        Point lastP = input.get(input.size() - 1);
        // The closing point is point 0 moved by 7 in x and 3 in y before scaling.
        list.add(new FacePoint((firstP.x + 7) * xp, (firstP.y + 3) * yp, 0));
        return list;
    }

    /**
     * Two points, the first bridge point then the tip.
     */
    private static List<FacePoint> buildNosePoints(FaceContour faceContour, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        list.add(new FacePoint(faceContour.noseBridgeContour.get(0).x * xp, faceContour.noseBridgeContour.get(0).y * yp, 0));
        list.add(new FacePoint(faceContour.noseTip.x * xp, faceContour.noseTip.y * yp, 0));
        return list;
    }

    /**
     * Three points: the third left contour point, the middle point and the third right contour
     * point.
     */
    private static List<FacePoint> buildNoseWings(FaceContour faceContour, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        list.add(new FacePoint(faceContour.noseLeftContour.get(2).x * xp, faceContour.noseLeftContour.get(2).y * yp, 0));
        list.add(new FacePoint(faceContour.noseMiddle.x * xp, faceContour.noseMiddle.y * yp, 0));
        list.add(new FacePoint(faceContour.noseRightContour.get(2).x * xp, faceContour.noseRightContour.get(2).y * yp, 0));
        return list;
    }

    /**
     * Eleven points from the left corner to the right corner along the upper lip's top edge:
     * corner, midpoint, contour points 1 and 0 with a midpoint between, the top point, then
     * contour points 0 and 1 of the right side and the right corner, with midpoints between each
     * pair.
     */
    private static List<FacePoint> buildUpperLipPoints(FaceContour faceContour, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        Point p0 = faceContour.mouthLeft;
        Point p1 = faceContour.mouthUpLipLeftContour.get(0);
        Point p2 = faceContour.mouthUpLipLeftContour.get(1);
        list.add(new FacePoint(p0.x * xp, p0.y * yp, 0));
        // The midpoint halves the integer gap first, so corner x 100 and contour x 107 give 100 +
        // 3 = 103 before scaling.
        list.add(new FacePoint((p0.x + (p2.x - p0.x) / 2) * xp, (p0.y + (p2.y - p0.y) / 2) * yp, 0));
        list.add(new FacePoint(p2.x * xp, p2.y * yp, 0));
        list.add(new FacePoint((p2.x + (p1.x - p2.x) / 2) * xp, (p2.y + (p1.y - p2.y) / 2) * yp, 0));
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));

        list.add(new FacePoint(faceContour.mouthUpLipTop.x * xp, faceContour.mouthUpLipTop.y * yp, 0));

        p1 = faceContour.mouthUpLipRightContour.get(0);
        p2 = faceContour.mouthUpLipRightContour.get(1);
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));
        list.add(new FacePoint((p1.x + (p2.x - p1.x) / 2) * xp, (p1.y + (p2.y - p1.y) / 2) * yp, 0));
        list.add(new FacePoint(p2.x * xp, p2.y * yp, 0));
        p0 = faceContour.mouthRight;
        list.add(new FacePoint((p2.x + (p0.x - p2.x) / 2) * xp, (p2.y + (p0.y - p2.y) / 2) * yp, 0));
        list.add(new FacePoint(p0.x * xp, p0.y * yp, 0));
        return list;
    }

    /**
     * Nine points along the upper lip's lower edge using contour indices 2 and 3 of each side; the
     * corners are not emitted themselves, only the midpoints next to them.
     */
    private static List<FacePoint> buildUpperLipBottomPoints(FaceContour faceContour, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        Point p0 = faceContour.mouthLeft;
        Point p1 = faceContour.mouthUpLipLeftContour.get(2);
        Point p2 = faceContour.mouthUpLipLeftContour.get(3);
        list.add(new FacePoint((p0.x + (p1.x - p0.x) / 2) * xp, (p0.y + (p1.y - p0.y) / 2) * yp, 0));
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));
        list.add(new FacePoint((p1.x + (p2.x - p1.x) / 2) * xp, (p1.y + (p2.y - p1.y) / 2) * yp, 0));
        list.add(new FacePoint(p2.x * xp, p2.y * yp, 0));

        list.add(new FacePoint(faceContour.mouthUpLipBottom.x * xp, faceContour.mouthUpLipBottom.y * yp, 0));


        p1 = faceContour.mouthUpLipRightContour.get(3);
        p2 = faceContour.mouthUpLipRightContour.get(2);
        list.add(new FacePoint(p2.x * xp, p2.y * yp, 0));
        list.add(new FacePoint((p2.x + (p1.x - p2.x) / 2) * xp, (p2.y + (p1.y - p2.y) / 2) * yp, 0));
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));
        p0 = faceContour.mouthRight;
        list.add(new FacePoint((p1.x + (p0.x - p1.x) / 2) * xp, (p1.y + (p0.y - p1.y) / 2) * yp, 0));

        return list;
    }

    /**
     * Nine points along the lower lip's lower edge from the right side to the left side, using
     * contour indices 1 and 2 and the bottom point; the corners appear only through midpoints.
     */
    private static List<FacePoint> buildLowerLipBottomPoints(FaceContour faceContour, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        Point p0 = faceContour.mouthRight;
        Point p1 = faceContour.mouthLowLipRightContour.get(1);
        Point p2 = faceContour.mouthLowLipRightContour.get(2);
        list.add(new FacePoint((p0.x - (p0.x - p1.x) / 2) * xp, (p0.y - (p0.y - p1.y) / 2) * yp, 0));
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));
        list.add(new FacePoint((p1.x - (p1.x - p2.x) / 2) * xp, (p1.y - (p1.y - p2.y) / 2) * yp, 0));
        list.add(new FacePoint(p2.x * xp, p2.y * yp, 0));

        list.add(new FacePoint(faceContour.mouthLowLipBottom.x * xp, faceContour.mouthLowLipBottom.y * yp, 0));

        p1 = faceContour.mouthLowLipLeftContour.get(1);
        p2 = faceContour.mouthLowLipLeftContour.get(2);

        list.add(new FacePoint(p2.x * xp, p2.y * yp, 0));
        // Subtracting half the absolute gap moves each coordinate toward smaller values whichever
        // side p1 is on: p2.x 40 with p1.x 30 gives 35, and p2.x 30 with p1.x 40 gives 25.
        list.add(new FacePoint((p2.x - Math.abs(p2.x - p1.x) / 2) * xp, (p2.y - Math.abs(p2.y - p1.y) / 2) * yp, 0));
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));
        p0 = faceContour.mouthLeft;
        list.add(new FacePoint((p1.x - Math.abs(p1.x - p0.x) / 2) * xp, (p1.y - Math.abs(p1.y - p0.y) / 2) * yp, 0));

        return list;
    }

    /**
     * Nine points along the lower lip's top edge from the right corner to the left corner, passing
     * contour point 0 of each side and the top point.
     */
    private static List<FacePoint> buildLowerLipTopPoints(FaceContour faceContour, float xp, float yp) {
        List<FacePoint> list = new ArrayList<>();
        Point p0 = faceContour.mouthRight;
        list.add(new FacePoint(p0.x * xp, p0.y * yp, 0));

        Point p1 = faceContour.mouthLowLipRightContour.get(0);
        Point p2 = faceContour.mouthLowLipTop;
        // Here x moves toward smaller values and y toward larger ones by half the gap: p0.y 100
        // with p1.y 110 gives 105, and p0.y 110 with p1.y 100 gives 115.
        list.add(new FacePoint((p0.x - Math.abs(p0.x - p1.x) / 2) * xp, (p0.y + Math.abs(p0.y - p1.y) / 2) * yp, 0));
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));

        list.add(new FacePoint((p1.x - Math.abs(p1.x - p2.x) / 2) * xp, (p1.y + Math.abs(p1.y - p2.y) / 2) * yp, 0));
        list.add(new FacePoint(p2.x * xp, p2.y * yp, 0));

        p1 = faceContour.mouthLowLipLeftContour.get(0);
        list.add(new FacePoint((p2.x - Math.abs(p2.x - p1.x) / 2) * xp, (p2.y - Math.abs(p2.y - p1.y) / 2) * yp, 0));
        list.add(new FacePoint(p1.x * xp, p1.y * yp, 0));

        p0 = faceContour.mouthLeft;
        list.add(new FacePoint((p1.x - Math.abs(p1.x - p0.x) / 2) * xp, (p1.y - Math.abs(p1.y - p0.y) / 2) * yp, 0));
        list.add(new FacePoint(p0.x * xp, p0.y * yp, 0));
        return list;
    }

    /**
     * Returns the message id for an error code, or -1 for codes without a message, including
     * RESULT_SUCCESS.
     */
    public static int getErrorStringRes(int errorCode) {
        int errorMsgRes = -1;
        switch (errorCode) {
            case FaceResultParser.ERROR_CLIENT:
                errorMsgRes = R.string.detect_face_error_client;
                break;
            case FaceResultParser.ERROR_NO_FACE:
            case FaceResultParser.ERROR_TOO_MANY_FACES:
                errorMsgRes = R.string.detect_face_error;
                break;
            case FaceResultParser.ERROR_NETWORK:
            case FaceResultParser.ERROR_GENERIC:
                errorMsgRes = R.string.net_connect_error;
                break;
            // ERROR_SCANNER has its own message here even though showFaceErrorDialog requests no
            // dialog for it.
            case FaceResultParser.ERROR_SCANNER:
                errorMsgRes = R.string.detect_face_error_scanner;
                break;
        }
        return errorMsgRes;
    }
}
