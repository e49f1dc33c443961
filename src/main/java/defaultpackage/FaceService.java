/*
 * Wraps the face feature backend calls and builds the fixed template catalogues and Base64 images
 * that go into requests. Each request method hands its request object to the shared API service
 * from ApiHelper and returns that Observable unchanged. Each template method emits one
 * FaceTemplateResponse, built when it is subscribed. Male or main entries go to setTemplates and
 * female entries to setFemaleTemplates. Two static encoders decode an image file, redraw it,
 * rescale it to a size range, compress it and turn it into Base64, returning null on any failure.
 * The class holds no instance state, so any instance behaves the same.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixrotec.base.framework.BaseResponse;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.request.BabyReportRequest;
import com.ixrotec.scanning.bean.request.BeautyRequest;
import com.ixrotec.scanning.bean.request.ClothingRequest;
import com.ixrotec.scanning.bean.request.DetectAgeCoordinateRequest;
import com.ixrotec.scanning.bean.request.DetectFaceRequest;
import com.ixrotec.scanning.bean.request.FaceTemplateRequest;
import com.ixrotec.scanning.bean.request.ForeignRequest;
import com.ixrotec.scanning.bean.request.GenderSwapReportRequest;
import com.ixrotec.scanning.bean.request.KidFaceRequest;
import com.ixrotec.scanning.bean.request.PreviousLifeRequest;
import com.ixrotec.scanning.bean.request.YouthFaceRequest;
import com.ixrotec.scanning.bean.response.ClothingResponse;
import com.ixrotec.scanning.bean.response.FaceTemplateResponse;
import com.ixrotec.scanning.bean.response.ForeignResponse;
import com.ixrotec.scanning.bean.response.PreviousLifeResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class FaceService {
    /**
     * encodeFaceImage uses MAX_DIMENSION_A as the height bound and MAX_DIMENSION_B as the width
     * bound. Both are 720, so the longer side of an oversized image ends at 720.
     */
    public static final float MAX_DIMENSION_A = 720f;
    public static final float MAX_DIMENSION_B = 720f;

    public static final int VALUE_TWO_A = 2;
    public static final int VALUE_ONE_A = 1;
    public static final int VALUE_SEVEN = 7;
    public static final int VALUE_SIX = 6;
    public static final int VALUE_ELEVEN = 11;
    public static final int VALUE_TEN = 10;
    public static final int VALUE_ONE_B = 1;
    public static final int VALUE_TWO_B = 2;
    public static final int VALUE_NINE = 9;
    public static final int VALUE_EIGHT = 8;
    public static final int VALUE_FOUR = 4;
    public static final int VALUE_FIVE = 5;
    public static final int VALUE_MINUS_ONE = -1;
    public static final int VALUE_THREE = 3;

    /**
     * Like the other request methods here, this adds no scheduler, mapping or error handling to
     * the service's Observable. Callers choose threads and unwrap the BaseResponse themselves.
     */
    public Observable<BaseResponse<FaceDetectResponse>> detectFace(DetectFaceRequest request) {
        return ApiHelper.getApiService().checkFaceDetail(request);
    }

    /**
     * The payload is a plain String inside BaseResponse. This class does not interpret it.
     */
    public Observable<BaseResponse<String>> genderSwapReport(GenderSwapReportRequest request) {
        return ApiHelper.getApiService().changeSex(request);
    }

    /**
     * One request can yield several FaceDetectResponse entries, delivered as a list inside one
     * BaseResponse.
     */
    public Observable<BaseResponse<List<FaceDetectResponse>>> detectAgeCoordinate(
            DetectAgeCoordinateRequest request) {
        return ApiHelper.getApiService().getAgeCoordinates(request);
    }

    public Observable<BaseResponse<BabyPredictResultBean.BabyBean>> babyReport(BabyReportRequest request) {
        return ApiHelper.getApiService().getBabyReport(request);
    }

    public Observable<BaseResponse<FaceTemplateResponse>> faceTemplate(
            FaceTemplateRequest request) {
        return ApiHelper.getApiService().getCameraTemplate(request);
    }

    /**
     * Emits exactly one FaceTemplateResponse per subscription. The lists are rebuilt inside map,
     * so the resource strings are read at subscription time on the subscribing thread, and each
     * subscriber gets new list objects.
     */
    public Observable<FaceTemplateResponse> getMaleTemplates() {
        // The single emitted item only triggers map. It is passed on as the fourth
        // FaceTemplateBean argument of every entry built below.
        return Observable.just("").map(new Function<String, FaceTemplateResponse>() {
            @Override
            public FaceTemplateResponse apply(String s) throws Exception {
                FaceTemplateResponse response = new FaceTemplateResponse();
                List<FaceTemplateBean> maleTemplates = new ArrayList<>();
                maleTemplates.add(new FaceTemplateBean("male_ancient_egyptian",
                        R.drawable.male_ancient_egyptian_preview, getStringResource(
                        R.string.template_ancient_egyptian), s));
                maleTemplates.add(new FaceTemplateBean("male_africa", R.drawable.male_africa,
                        getStringResource(R.string.template_male_africa), s));
                maleTemplates.add(new FaceTemplateBean("male_french_nobility",
                        R.drawable.male_french_nobility_preview, getStringResource(
                        R.string.template_french_nobility), s));
                maleTemplates.add(new FaceTemplateBean("male_indian", R.drawable.male_indian_preview,
                        getStringResource(R.string.template_indian), s));
                maleTemplates.add(new FaceTemplateBean("male_native_american",
                        R.drawable.male_native_american_preview, getStringResource(
                        R.string.template_native_american), s));
                // Entries keep the order in which they are added here. That is the order a
                // consumer of the list will see.
                response.setTemplates(maleTemplates);
                List<FaceTemplateBean> femaleTemplates = new ArrayList<>();
                femaleTemplates.add(new FaceTemplateBean("female_kimono",
                        R.drawable.female_kimono, getStringResource(R.string.template_kimono), s));
                femaleTemplates.add(new FaceTemplateBean("female_ancient_egyptian",
                        R.drawable.female_ancient_egyptian_preview,
                        getStringResource(R.string.template_ancient_egyptian), s));
                femaleTemplates.add(new FaceTemplateBean("female_Indian",
                        R.drawable.female_indian_preview, getStringResource(
                        R.string.template_indian), s));
                femaleTemplates.add(new FaceTemplateBean("female_native_american",
                        R.drawable.female_native_american_preview,
                        getStringResource(R.string.template_native_american), s));
                femaleTemplates.add(new FaceTemplateBean("female_french_nobility",
                        R.drawable.female_french_nobility_preview,
                        getStringResource(R.string.template_french_nobility), s));
                // Both lists are filled before the response is returned, so a subscriber never
                // sees a half-built catalogue.
                response.setFemaleTemplates(femaleTemplates);
                return response;
            }
        });
    }

    /**
     * Uses the same one-shot pattern as getMaleTemplates, but the labels are inline literals
     * instead of string resources, so they do not change with the device locale. It builds seven
     * male and eight female entries.
     */
    public Observable<FaceTemplateResponse> getOccupationTemplates() {
        return Observable.just("").map(new Function<String, FaceTemplateResponse>() {
            @Override
            public FaceTemplateResponse apply(String s) throws Exception {
                FaceTemplateResponse response = new FaceTemplateResponse();
                List<FaceTemplateBean> maleOccupations = new ArrayList<>();
                maleOccupations.add(new FaceTemplateBean("male_emperor", R.drawable.male_emperor_preview, "皇帝", s));
                maleOccupations.add(new FaceTemplateBean("male_soldiers1", R.drawable.male_soldiers1_preview, "机长", s));
                maleOccupations.add(new FaceTemplateBean("male_soldiers2", R.drawable.male_soldiers2_preview, "军人", s));
                maleOccupations.add(new FaceTemplateBean("male_doctor2", R.drawable.male_doctor2_preview2, "青年医生", s));
                maleOccupations.add(new FaceTemplateBean("male_fireman1", R.drawable.male_fireman1_preview, "消防员", s));
                maleOccupations.add(new FaceTemplateBean("male_tunicsuit1", R.drawable.male_tunicsuit1_preview, "中山装", s));
                maleOccupations.add(new FaceTemplateBean("male_student", R.drawable.male_student, "学生", s));
                response.setTemplates(maleOccupations);
                List<FaceTemplateBean> femaleOccupations = new ArrayList<>();
                femaleOccupations.add(new FaceTemplateBean("female_queen", R.drawable.female_queen, "皇后", s));
                femaleOccupations.add(new FaceTemplateBean("female_air_hostess", R.drawable.female_air_hostess, "空姐", s));
                femaleOccupations.add(new FaceTemplateBean("female_cheongsam", R.drawable.female_cheongsam, "旗袍", s));
                femaleOccupations.add(new FaceTemplateBean("female_nurse", R.drawable.female_nurse, "护士", s));
                femaleOccupations.add(new FaceTemplateBean("female_student", R.drawable.female_student, "学生", s));
                femaleOccupations.add(new FaceTemplateBean("famale_doctor", R.drawable.famale_doctor_preview, "医生", s));
                femaleOccupations.add(new FaceTemplateBean("female_clothes2", R.drawable.female_clothes2_preview, "白领", s));
                femaleOccupations.add(new FaceTemplateBean("female_soldiers", R.drawable.female_soldiers_preview, "女兵", s));
                response.setFemaleTemplates(femaleOccupations);
                return response;
            }
        });
    }

    /**
     * Only the main list is set, so getFemaleTemplates on this response is left as
     * FaceTemplateResponse's default. These entries use a three-argument constructor with two
     * drawable ids and neither a label nor the emitted item.
     */
    public Observable<FaceTemplateResponse> getAnimalTemplates() {
        return Observable.just("").map(new Function<String, FaceTemplateResponse>() {
            @Override
            public FaceTemplateResponse apply(String s) throws Exception {
                FaceTemplateResponse response = new FaceTemplateResponse();
                List<FaceTemplateBean> animalTemplates = new ArrayList<>();
                response.setTemplates(animalTemplates);
                animalTemplates.add(new FaceTemplateBean("cat5", R.drawable.cat5, R.drawable.cat));
                animalTemplates.add(new FaceTemplateBean("dog5", R.drawable.dog5, R.drawable.dog));
                animalTemplates.add(new FaceTemplateBean("lion5", R.drawable.lion5, R.drawable.lion));
                animalTemplates.add(new FaceTemplateBean("leopard5", R.drawable.leopard5, R.drawable.leopard));
                return response;
            }
        });
    }

    /**
     * Builds six entries, each with only a key and one drawable id. Like getAnimalTemplates, it
     * sets no female list.
     */
    public Observable<FaceTemplateResponse> getWildAnimalTemplates() {
        return Observable.just("").map(new Function<String, FaceTemplateResponse>() {
            @Override
            public FaceTemplateResponse apply(String s) throws Exception {
                FaceTemplateResponse response = new FaceTemplateResponse();
                List<FaceTemplateBean> animalTemplates = new ArrayList<>();
                response.setTemplates(animalTemplates);
                animalTemplates.add(new FaceTemplateBean("animal_panther", R.drawable.animal_panther));
                animalTemplates.add(new FaceTemplateBean("animal_wolf", R.drawable.animal_wolf));
                animalTemplates.add(new FaceTemplateBean("animal_tiger", R.drawable.animal_tiger));
                animalTemplates.add(new FaceTemplateBean("animal_sheep", R.drawable.animal_sheep));
                animalTemplates.add(new FaceTemplateBean("animal_cattle", R.drawable.animal_cattle));
                animalTemplates.add(new FaceTemplateBean("animal_lynx", R.drawable.animal_lynx));
                return response;
            }
        });
    }

    /**
     * Resolves strings through the application context held by AppContextHolder. That holder must
     * already be set when getMaleTemplates is subscribed, or building the labels fails.
     */
    private static String getStringResource(int id) {
        return AppContextHolder.getAppContext().getString(id);
    }

    /**
     * Forwards the request unchanged. The service decides what ForeignResponse carries.
     */
    public Observable<BaseResponse<ForeignResponse>> foreign(ForeignRequest request) {
        return ApiHelper.getApiService().getForeignResult(request);
    }

    public Observable<BaseResponse<ClothingResponse>> clothing(ClothingRequest request) {
        return ApiHelper.getApiService().changeClothes(request);
    }

    /**
     * BeautyResult comes straight from the service inside BaseResponse, with no post-processing
     * here.
     */
    public Observable<BaseResponse<BeautyResult>> beauty(BeautyRequest request) {
        return ApiHelper.getApiService().getBeauty(request);
    }

    public Observable<BaseResponse<String>> kidFace(KidFaceRequest request) {
        return ApiHelper.getApiService().getKidFace(request);
    }

    public Observable<BaseResponse<PreviousLifeResponse>> previousLife(PreviousLifeRequest request) {
        return ApiHelper.getApiService().getPreviousLife(request);
    }

    public Observable<BaseResponse<String>> youthFace(YouthFaceRequest request) {
        return ApiHelper.getApiService().getYouthFace(request);
    }

    /**
     * 将图片缩放至不超过720后压缩，并转为base64，失败时返回null
     */
    public static String encodeFaceImage(String filePath) {
        // Any exception in decoding, drawing, scaling or encoding reaches the catch below and
        // yields null. A null from decodeBitmap also ends up there, as a NullPointerException at
        // getWidth.
        try {
            Bitmap bitmap = BitmapLoader.decodeBitmap(filePath);
            int widtA = bitmap.getWidth();
            int heightA = bitmap.getHeight();
            // Redraws the decoded image into a new bitmap of the same size in ARGB_4444. All later
            // steps work on this copy at 16 bits per pixel, not on the decoded bitmap.
            Bitmap bgBitmap = Bitmap.createBitmap(widtA, heightA, Bitmap.Config.ARGB_4444);
            Canvas canvasCurve = new Canvas(bgBitmap);
            Paint paintB = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvasCurve.drawBitmap(bitmap, new Rect(0, 0, widtA, heightA), new Rect(0,
                    0, widtA, heightA), paintB);
            Bitmap resizedBitmap = null;
            // Scaling runs only when a side exceeds its bound. An image within 720 by 720 keeps
            // its size and goes straight to compression.
            if (heightA > MAX_DIMENSION_A || widtA > MAX_DIMENSION_B) {
                // Both axes use the smaller ratio, which keeps the aspect ratio. Example: 1440
                // wide by 960 high gives 720/960 = 0.75 and 720/1440 = 0.5, so 0.5 is used and the
                // result is 720 by 480. Clamping to 1 means a ratio can never enlarge the image.
                float ratioA = MAX_DIMENSION_A / heightA;
                float ratioB = MAX_DIMENSION_B / widtA;
                ratioA = Math.min(ratioA, VALUE_ONE_A);
                ratioB = Math.min(ratioB, VALUE_ONE_A);
                ratioA = Math.min(ratioA, ratioB);
                ratioB = ratioA;

                // The int cast truncates toward zero, so a side can come out one pixel below the
                // exact product. It never goes above the bound.
                int newWidth = (int) (ratioB * widtA);
                int newHeight = (int) (ratioA * heightA);
                resizedBitmap = Bitmap.createScaledBitmap(bgBitmap, newWidth, newHeight, true);
            }
            // From here, bitmap points either at the scaled copy or at bgBitmap itself. That is
            // why the release code below can meet the same object twice.
            bitmap = resizedBitmap != null ? resizedBitmap : bgBitmap;
            // Quality 50 is passed to compressBitmap. A null result ends the method with null
            // before any Base64 encoding.
            resizedBitmap = BitmapLoader.compressBitmap(bitmap, 50);
            if (resizedBitmap == null) {
                return null;
            }
            String bgBmpStr = BitmapLoader.bitmapToBase64(resizedBitmap);

            //释放内存
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                // bgBitmap, bitmap and resizedBitmap can refer to the same object. Each later
                // isRecycled check skips an object already freed by an earlier step.
                bgBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
            // The Base64 String was produced before recycling, so freeing the bitmaps does not
            // affect the returned value.
            return bgBmpStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 超过800的图片按比例缩小，小于64的图片按64计算缩放比例，压缩后转为base64，失败时返回null
     */
    public static String encodeNormalizedImage(String filePath) {
        // Runs the same pipeline as encodeFaceImage, but keeps both sides between 64 and 800 and
        // passes 4096 to compressBitmap instead of 50.
        try {
            Bitmap bitmap = BitmapLoader.decodeBitmap(filePath);
            int widtA = bitmap.getWidth();
            int heightA = bitmap.getHeight();
            Bitmap bgBitmap = Bitmap.createBitmap(widtA, heightA, Bitmap.Config.ARGB_4444);
            Canvas canvasCurve = new Canvas(bgBitmap);
            Paint paintB = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvasCurve.drawBitmap(bitmap, new Rect(0, 0, widtA, heightA), new Rect(0,
                    0, widtA, heightA), paintB);
            Bitmap resizedBitmap = null;
            float maxA = 800;
            float minA = 64;
            // The downscale branch is checked first. An image with one side above 800 is only
            // shrunk, even if the other side is under 64. For example, 1600 by 40 becomes 800 by
            // 20.
            if (heightA > maxA || widtA > maxA) {
                // Example: 2000 wide by 500 high gives 800/500 = 1.6, clamped to 1, and 800/2000 =
                // 0.4. The minimum, 0.4, yields 800 by 200.
                float ratioA = maxA / heightA;
                float ratioB = maxA / widtA;
                ratioA = Math.min(ratioA, VALUE_ONE_A);
                ratioB = Math.min(ratioB, VALUE_ONE_A);
                ratioA = Math.min(ratioA, ratioB);
                ratioB = ratioA;

                int newWidth = (int) (ratioB * widtA);
                int newHeight = (int) (ratioA * heightA);
                resizedBitmap = Bitmap.createScaledBitmap(bgBitmap, newWidth, newHeight, true);
            } else if (heightA < minA || widtA < minA) {
                // Example: 32 wide by 100 high gives 64/100 = 0.64, raised to 1, and 64/32 = 2.
                // The maximum, 2, yields 64 by 200, and the width lands exactly on 64.
                float ratioA = minA / heightA;
                float ratioB = minA / widtA;
                ratioA = Math.max(ratioA, VALUE_ONE_A);
                ratioB = Math.max(ratioB, VALUE_ONE_A);
                ratioA = Math.max(ratioA, ratioB);
                ratioB = ratioA;

                // Scaling both sides by the same ratio keeps the proportions. Truncation can leave
                // a side one pixel short when the ratio is not a whole number.
                int newWidth = (int) (ratioB * widtA);
                int newHeight = (int) (ratioA * heightA);
                resizedBitmap = Bitmap.createScaledBitmap(bgBitmap, newWidth, newHeight, true);
            }

            // If neither branch ran, bitmap aliases bgBitmap. Images already within 64 to 800 on
            // both sides are encoded at their decoded size.
            bitmap = resizedBitmap != null ? resizedBitmap : bgBitmap;
            // A null compression result returns null at once, as in encodeFaceImage.
            resizedBitmap = BitmapLoader.compressBitmap(bitmap, 4096);
            if (resizedBitmap == null) {
                return null;
            }
            String bgBmpStr = BitmapLoader.bitmapToBase64(resizedBitmap);

            //释放内存
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
            // As above, the String is complete before the bitmaps are recycled.
            return bgBmpStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
