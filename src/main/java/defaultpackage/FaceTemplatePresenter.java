/*
 * Overlays a user's photo on a randomly chosen animal template so that the user's eyes land on the
 * template's eye position. Template lists come from FaceService through RxJava and are cached in
 * templates, which loadTemplates, applyFaceTemplate and applyTemplate share. When the cache is
 * empty, applyFaceTemplate fetches the list first. applyTemplate then builds a Matrix from the
 * face landmarks and per-template factors, applies it to the result image, and fills in the title
 * and content. Per-template constants are looked up by id string in two parallel if-chains, so a
 * new template needs entries in both.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.response.FaceTemplateResponse;

import defaultpackage.FaceTemplateContract.FaceTemplateCallback;
import defaultpackage.FaceTemplateContract.FaceTemplateView;

import java.util.List;
import java.util.Random;

public class FaceTemplatePresenter extends BasePresenter<FaceTemplateView> implements FaceTemplateCallback {

    private FaceService faceApi;
    /**
     * Filled by either fetch path and null until the first successful response; any index handed
     * to applyTemplate must fall within its size.
     */
    private List<FaceTemplateBean> templates;

    public FaceTemplatePresenter(Context context) {
        super(context);
        faceApi = new FaceService();
    }

    @Override
    public void loadTemplates() {
        // Results are observed on the main thread because handleTemplateResponse touches the view;
        // errors go to handleError.
        addDisposable(faceApi.getWildAnimalTemplates()
            .observeOn(SchedulerProvider.getInstance().mainThread())
            .subscribe(this::handleTemplateResponse, FaceTemplatePresenter::handleError));
    }

    private void handleTemplateResponse(FaceTemplateResponse response) throws Exception {
        if (response != null) {
            templates = response.getTemplates();
            getView().showTemplates(templates);
        }
    }

    @Override
    public void applyFaceTemplate(String file, CommonFaceBean face, float screenWidth) {
        // Seeded with the current time; nextInt(size) later picks a uniform index in [0, size),
        // for example 0..11 for twelve templates.
        Random random = new Random(System.currentTimeMillis());
        // An empty or missing cache triggers a fetch, and the template is applied inside its
        // callback, so this method returns before anything is shown.
        if (templates == null || templates.size() <= 0) {
            addDisposable(faceApi.getWildAnimalTemplates()
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    if (response != null) {
                        templates = response.getTemplates();
                        getView().showTemplates(templates);
                        if (templates != null && templates.size() > 0) {
                            applyTemplate(file, face, random.nextInt(templates.size()), screenWidth);
                        } else {
                            // A fetch that yields no templates only hides the loading indicator
                            // and leaves the result image hidden.
                            getView().hideLoading();
                        }
                    }
                }, throwable -> getView().hideLoading()));
            return;
        }
        applyTemplate(file, face, random.nextInt(templates.size()), screenWidth);
    }

    /**
     * Requires templates to contain index, face to carry at least nine points per eye and thirty
     * in faceOval, and the view to be attached; both callers reach it on the main thread.
     */
    public void applyTemplate(String file, CommonFaceBean face, int index, float screenWidth) {
        getView().hideLoading();
        FaceTemplateBean template = templates.get(index);
        getView().getTemplateImageView().setImageResource(template.getDrawableId());

        // The target eye position on screen is the template's width and height fractions times the
        // screen size; for example, cat's 0.51 × 1080 px gives x = 550.8.
        float[] scaleParams = getTemplateScale(template);
        int[] screenSize = getView().getScreenSize();
        float templateToScreenWidth = screenSize[0] * scaleParams[0];
        float templateToScreenHeight = screenSize[1] * scaleParams[1];

        Matrix matrix = new Matrix();
        // 移动到眼睛中间位置
        float rightEyeCenterX = face.rightEye.get(0).x + (face.rightEye.get(8).x - face.rightEye.get(0).x) / 2;
        float rightEyeCenterY = face.rightEye.get(0).y + (face.rightEye.get(8).y - face.rightEye.get(0).y) / 2;
        float leftEyeCenterX = face.leftEye.get(0).x + (face.leftEye.get(8).x - face.leftEye.get(0).x) / 2;
        float leftEyeCenterY = face.leftEye.get(0).y + (face.leftEye.get(8).y - face.leftEye.get(0).y) / 2;
        // Each eye center is the midpoint of points 0 and 8, and the center between the eyes is
        // the midpoint of those two centers.
        float centerOfEyesX = leftEyeCenterX + (rightEyeCenterX - leftEyeCenterX) / 2;
        float centerOfEyesY = leftEyeCenterY + (rightEyeCenterY - leftEyeCenterY) / 2;
        // The translation moves the eye center onto the target; for example, target x 550.8 and
        // eye center x 400 give translateX 150.8.
        float translateX = templateToScreenWidth - centerOfEyesX;
        float translateY = templateToScreenHeight - centerOfEyesY;
        matrix.postTranslate(translateX, translateY);

        // 缩放到眼睛大小
        float eyeWidth = (float) Math.sqrt(Math.pow(rightEyeCenterX - leftEyeCenterX, 2) + Math.pow(rightEyeCenterY - leftEyeCenterY, 2));
        // Face width is the straight-line distance between faceOval points 7 and 29, measured the
        // same way as the eye width above.
        float faceWidth = (float) Math.sqrt(Math.pow(face.faceOval.get(7).x - face.faceOval.get(29).x, 2)
                + Math.pow(face.faceOval.get(7).y - face.faceOval.get(29).y, 2));
        float eyeWidthToFaceWidth = eyeWidth / faceWidth;
        // The scale factor is the template ratio ÷ the photo ratio × screen width ÷ (faceWidth ×
        // screenWidth). For example, eyeWidth 60 and faceWidth 200 give a photo ratio of 0.3, and
        // cat's 0.345 ÷ 0.3 = 1.15 before the width term.
        float scaleFactor = scaleParams[2] / eyeWidthToFaceWidth * (getView().getScreenSize()[0] / (faceWidth * screenWidth));
        // The pivot is the translated eye center, which equals the target point, so the eyes stay
        // on the template's eye position while the photo scales.
        matrix.postScale(scaleFactor, scaleFactor, centerOfEyesX + translateX, centerOfEyesY + translateY);

        // 设置用户上传的图片
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        // decodeFile returns null when the file cannot be decoded, and the view then receives a
        // null bitmap with the matrix still applied.
        getView().getResultImageView().setImageBitmap(bitmap);
        getView().getResultImageView().setImageMatrix(matrix);
        // Templates without text yield -1 for both ids, which are passed to the view as they are.
        int[] titleAndContent = getTemplateTitleAndContent(template);
        getView().setTitleAndContent(titleAndContent[0], titleAndContent[1]);
        getView().showContent();
        getView().setResultVisible(true);
    }

    /**
     * @return float[{模板底图的宽度缩放系数,模板底图的高度缩放系数, 模板眼睛宽度和人脸宽度之间的系数}]
     */
    private float[] getTemplateScale(FaceTemplateBean template) {
        // An id missing from the chain leaves all three factors at 0.
        float[] scale = new float[3];
        String id = template.getTemplateId();
        if (TextUtils.equals("animal_cat", id)) {
            scale[0] = 0.51f;
            scale[1] = 0.515f;
            scale[2] = 0.345f;
        } else if (TextUtils.equals("animal_dog", id)) {
            scale[0] = 0.5f;
            scale[1] = 0.453f;
            scale[2] = 0.274f;
        } else if (TextUtils.equals("animal_husky", id)) {
            scale[0] = 0.5f;
            scale[1] = 0.444f;
            scale[2] = 0.254f;
        } else if (TextUtils.equals("animal_koala", id)) {
            scale[0] = 0.51f;
            scale[1] = 0.5f;
            scale[2] = 0.395f;
        } else if (TextUtils.equals("animal_panther", id)) {
            scale[0] = 0.5f;
            scale[1] = 0.42f;
            scale[2] = 0.316f;
        } else if (TextUtils.equals("animal_polarbear", id)) {
            scale[0] = 0.5f;
            scale[1] = 0.42f;
            scale[2] = 0.315f;
        } else if (TextUtils.equals("animal_snowleopard", id)) {
            scale[0] = 0.51f;
            scale[1] = 0.345f;
            scale[2] = 0.335f;
        } else if (TextUtils.equals("animal_wolf", id)) {
            scale[0] = 0.51f;
            scale[1] = 0.52f;
            scale[2] = 0.274f;
        } else if (TextUtils.equals("animal_tiger", id)) {
            scale[0] = 0.506f;
            scale[1] = 0.439f;
            scale[2] = 0.308f;
        } else if (TextUtils.equals("animal_sheep", id)) {
            scale[0] = 0.5f;
            scale[1] = 0.298f;
            scale[2] = 0.473f;
        } else if (TextUtils.equals("animal_cattle", id)) {
            scale[0] = 0.546f;
            scale[1] = 0.431f;
            scale[2] = 0.493f;
        } else if (TextUtils.equals("animal_lynx", id)) {
            scale[0] = 0.463f;
            scale[1] = 0.460f;
            scale[2] = 0.272f;
        }
        return scale;
    }

    // 猫、狗、哈士奇、考拉、北极熊、雪豹模板没有标题和内容
    private int[] getTemplateTitleAndContent(FaceTemplateBean template) {
        // -1 marks "no text"; only six ids replace it with string resources.
        int title = -1, content = -1;
        String id = template.getTemplateId();
        if (TextUtils.equals("animal_cat", id)) {
        } else if (TextUtils.equals("animal_dog", id)) {
        } else if (TextUtils.equals("animal_husky", id)) {
        } else if (TextUtils.equals("animal_koala", id)) {
        } else if (TextUtils.equals("animal_panther", id)) {
            title = R.string.character_title_panther;
            content = R.string.character_content_panther;
        } else if (TextUtils.equals("animal_polarbear", id)) {
        } else if (TextUtils.equals("animal_snowleopard", id)) {
        } else if (TextUtils.equals("animal_wolf", id)) {
            title = R.string.character_title_wolf;
            content = R.string.character_content_wolf;
        } else if (TextUtils.equals("animal_tiger", id)) {
            title = R.string.character_title_tiger;
            content = R.string.character_content_tiger;
        } else if (TextUtils.equals("animal_sheep", id)) {
            title = R.string.character_title_sheep;
            content = R.string.character_content_sheep;
        } else if (TextUtils.equals("animal_cattle", id)) {
            title = R.string.character_title_cattle;
            content = R.string.character_content_cattle;
        } else if (TextUtils.equals("animal_lynx", id)) {
            title = R.string.character_title_lynx;
            content = R.string.character_content_lynx;
        }
        return new int[]{title, content};
    }

    private static void ignoreError(Throwable t) throws Exception {

    }

    private static void handleError(Throwable t) throws Exception {
    }
}
