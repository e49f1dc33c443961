/*
 * Loads animal face templates and fits a user's photo onto a chosen template by building an image
 * matrix. applyTemplate shows the template drawable, then either reuses a matrix cached under the
 * template id or derives one from detected eye and face-oval points. It rotates so the eyes are
 * level, moves their midpoint to a template-specific anchor, and scales by the template's
 * face-width ratio. Per-template ratios come from fixed tables keyed by template id; the cache
 * lives as long as the presenter.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.widget.ImageView;

import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.response.FaceTemplateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class TemplatePresenter extends BasePresenter<FaceMatchContract.FaceMatchView> implements FaceMatchContract.FaceMatchCallback {

    private FaceService apiRepository;
    // 按模板id缓存的映射矩阵
    private Map<String, Matrix> matrixCache;

    public TemplatePresenter(Context context) {
        super(context);
        apiRepository = new FaceService();
        matrixCache = new HashMap<>();
    }

    @Override
    public void loadTemplates() {
        // Templates are shown only when response, list and view are all present; errors are
        // swallowed, so a failed load leaves the view unchanged.
        addDisposable(apiRepository.getAnimalTemplates().observeOn(SchedulerProvider.getInstance()
                .ui()).subscribe(new Consumer<FaceTemplateResponse>() {
            @Override
            public void accept(FaceTemplateResponse response) throws Exception {
                if (response != null) {
                    List<FaceTemplateBean> list = response.getTemplates();
                    if (list != null) {
                        FaceMatchContract.FaceMatchView view = getView();
                        if (view != null) {
                            view.showTemplates(list);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // 忽略错误
            }
        }));
    }

    @Override
    public void applyTemplate(String userImagePath, FaceTemplateBean template, CommonFaceBean
            detectionResult, float userImageScale) {
        // Drawable and scale type are set before the cache check, so they apply on both paths.
        getView().getImageView().setImageResource(template.getDrawableId());
        getView().getPreviewImage().setScaleType(ImageView.ScaleType.MATRIX);

        Matrix matrix = getCachedMatrix(template.getTemplateId());
        // A cache hit returns without showLoading or setMatrixReady, so those view calls happen
        // only the first time a template id is fitted.
        if (matrix != null) {
            getView().getPreviewImage().setImageMatrix(matrix);
            return;
        }
        getView().showLoading();
        matrix = new Matrix();

        // 步骤一:照片的眼睛连接线旋转对齐
        final float rightEyeX = detectionResult.rightEye.get(0).x + (detectionResult.rightEye.get
                (8).x - detectionResult.rightEye.get(0).x) / 2;
        final float rightEyeY = detectionResult.rightEye.get(0).y + (detectionResult.rightEye.get
                (8).y - detectionResult.rightEye.get(0).y) / 2;
        final float leftEyeX = detectionResult.leftEye.get(0).x + (detectionResult.leftEye.get(8)
                .x - detectionResult.leftEye.get(0).x) / 2;
        final float leftEyeY = detectionResult.leftEye.get(0).y + (detectionResult.leftEye.get(8)
                .y - detectionResult.leftEye.get(0).y) / 2;
        // 逆时针旋转
        final float diffX = rightEyeX - leftEyeX;
        final float centerX = leftEyeX + diffX / 2;
        final float diffY = rightEyeY - leftEyeY;
        final float centerY = leftEyeY + diffY / 2;
        // The atan of the eye-line slope gives its tilt; rotating by the negative angle about the
        // eye midpoint levels the line and leaves that midpoint fixed, which the translation
        // relies on. Left eye (100,200) and right eye (200,300) give 45 degrees, rotated by -45.
        matrix.postRotate(-(float) Math.toDegrees(Math.atan(diffY / diffX)), centerX, centerY);
        // 步骤二:照片的眼睛连接线平移对齐
        float finalCenterY = (int) (getView().getViewSize() * getEyeDistanceRatio(template) -
                centerY);
        float finalCenterX = (int) (getView().getViewSize() * 0.5f - centerX);
        // Moves the eye midpoint to the horizontal centre of the view and to the template's
        // eye-line height, both offsets truncated to int; a view size of 1000 with cat5 targets
        // (500, 410).
        matrix.postTranslate(finalCenterX, finalCenterY);
        // 步骤三:照片的眼睛连接线缩放对齐
        float eyeDistance = (float) (Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2)));
        // Face width is the distance between face-oval points 7 and 29, so the oval list needs at
        // least 30 points.
        float imageWidth = (float) Math.sqrt(Math.pow(detectionResult.faceOval.get(7).x -
                detectionResult.faceOval.get(29).x, 2) + Math.pow(detectionResult.faceOval.get(7)
                .y - detectionResult.faceOval.get(29).y, 2));
        // Reduces to faceWidthRatio * viewSize / (eyeDistance * userImageScale), so the face-width
        // measure cancels out. Ratio 0.481, view 1000, eye distance 100, face width 250 and scale
        // 1 give 0.481 / 0.4 * 4 = 4.81.
        float finalScale = getFaceWidthRatio(template) / (eyeDistance / imageWidth) * (getView()
                .getViewSize() / (imageWidth * userImageScale));
        // Pivots on the translated eye midpoint, so the anchor placed by the translation stays
        // put.
        matrix.postScale(finalScale, finalScale, centerX + finalCenterX, centerY + finalCenterY);
        getView().getPreviewImage().setImageMatrix(matrix);
        // 缓存该模板的映射矩阵
        matrixCache.put(template.getTemplateId(), matrix);
        // Cached before the view is told it is ready; later calls with this id reuse this same
        // Matrix object.
        getView().setMatrixReady(true);
    }

    @Override
    public Matrix getCachedMatrix(String key) {
        // Lookup is by template id alone and this class never removes entries, so a cached matrix
        // is returned even for a different photo or detection result.
        if (matrixCache != null && matrixCache.containsKey(key)) {
            return matrixCache.get(key);
        }
        return null;
    }

    /**
     * Returns two fixed points for cat5; for any other id both slots stay null.
     */
    private Point[] getTemplateAnchors(FaceTemplateBean template) {
        final Point[] coordinate = new Point[2];
        if ("cat5".equals(template.getTemplateId())) {
            coordinate[0] = new Point();
            coordinate[0].set(835, 262);
            coordinate[1] = new Point();
            coordinate[1].set(290, 262);
        } else if ("dog5".equals(template.getTemplateId())) {

        }
        return coordinate;
    }

    /**
     * 确定模板图片的锚点，
     * 即水平对齐后模板的眼睛连线
     * 和图片上边缘的交点之间的
     * 距离占图片总宽度的比例
     */
    private float getEyeDistanceRatio(FaceTemplateBean template) {
        // Unknown ids fall back to 0.41, the cat5 and dog5 value.
        if ("cat5".equals(template.getTemplateId())) {
            return 0.41f;
        } else if ("dog5".equals(template.getTemplateId())) {
            return 0.41f;
        } else if ("lion5".equals(template.getTemplateId())) {
            return 0.355f;
        } else if ("leopard5".equals(template.getTemplateId())) {
            return 0.355f;
        }
        return 0.41f;
    }

    private float getFaceWidthRatio(FaceTemplateBean template) {
        // The fraction of the view size that the eye distance is scaled to in applyTemplate,
        // before dividing by userImageScale; unknown ids get 0.481.
        if ("cat5".equals(template.getTemplateId())) {
            return 0.481f;
        } else if ("dog5".equals(template.getTemplateId())) {
            return 0.481f;
        } else if ("lion5".equals(template.getTemplateId())) {
            return 0.444f;
        } else if ("leopard5".equals(template.getTemplateId())) {
            return 0.440f;
        }
        return 0.481f;
    }

    private float getFaceHeightRatio(FaceTemplateBean template) {
        // Unknown ids get 0.41, which differs from the cat5 and dog5 value of 0.254.
        if ("cat5".equals(template.getTemplateId())) {
            return 0.254f;
        } else if ("dog5".equals(template.getTemplateId())) {
            return 0.254f;
        } else if ("lion5".equals(template.getTemplateId())) {
            return 0.37f;
        } else if ("leopard5".equals(template.getTemplateId())) {
            return 0.37f;
        }
        return 0.41f;
    }

    private float getMouthRatio(FaceTemplateBean template) {
        // Unknown ids get 0.41, unlike any listed template.
        if ("cat5".equals(template.getTemplateId())) {
            return 0.490f;
        } else if ("dog5".equals(template.getTemplateId())) {
            return 0.490f;
        } else if ("lion5".equals(template.getTemplateId())) {
            return 0.470f;
        } else if ("leopard5".equals(template.getTemplateId())) {
            return 0.470f;
        }
        return 0.41f;
    }
}
