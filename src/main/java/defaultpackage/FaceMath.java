package defaultpackage;

import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FacePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Face geometry for the ageing step: the contour points of a detected face as one flat array.
 */
public class FaceMath {

    /**
     * The face's contour points (oval, eyes, brows, lips, nose) as x, y pairs in the bean's
     * coordinates, in that order; lists that are missing are skipped. Returns null without any
     * point.
     */
    public static float[] computeLandmarks(CommonFaceBean face) {
        List<FacePoint> points = new ArrayList<>();
        addAll(points, face.faceOval);
        addAll(points, face.leftEye);
        addAll(points, face.rightEye);
        addAll(points, face.leftEyeBrowTop);
        addAll(points, face.leftEyeBrowBottom);
        addAll(points, face.rightEyeBrowTop);
        addAll(points, face.rightEyeBrowBottom);
        addAll(points, face.upperLipTop);
        addAll(points, face.upperLipBottom);
        addAll(points, face.lowLipTop);
        addAll(points, face.lowLipBottom);
        addAll(points, face.noseBridge);
        addAll(points, face.noseBottom);
        if (points.isEmpty()) {
            return null;
        }
        float[] landmarks = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            landmarks[2 * i] = points.get(i).x;
            landmarks[2 * i + 1] = points.get(i).y;
        }
        return landmarks;
    }

    private static void addAll(List<FacePoint> to, List<FacePoint> from) {
        if (from != null) {
            to.addAll(from);
        }
    }
}
