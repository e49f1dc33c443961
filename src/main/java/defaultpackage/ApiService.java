package defaultpackage;

import com.ixrotec.base.framework.BaseResponse;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.request.ActiveUserRequest;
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
import com.ixrotec.scanning.bean.response.AccessTokenResponse;
import com.ixrotec.scanning.bean.response.ClothingResponse;
import com.ixrotec.scanning.bean.response.FaceTemplateResponse;
import com.ixrotec.scanning.bean.response.ForeignResponse;
import com.ixrotec.scanning.bean.response.PhotoFixResponse;
import com.ixrotec.scanning.bean.response.PreviousLifeResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/****************************************************************************
 * 所有服务的Api统一用这个类来表示
 ****************************************************************************
 */
public interface ApiService {
    /** 获取 AccessToken */
    @FormUrlEncoded
    @POST("token")
    Call<AccessTokenResponse> fetchAccessToken(@Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    /** 人脸检测 */
    @POST("/facesecret/check/v4")
    Observable<BaseResponse<FaceDetectResponse>> checkFaceDetail(@Body DetectFaceRequest request);

    /** 激活用户接口 */
    @POST("/collector/collector/activation/user/1/1")
    Observable<BaseResponse<Object>> activateUser(@Body ActiveUserRequest request);

    /** 激活用户接口 v2 */
    @POST("/collector/collector/activation/user/2/1")
    Observable<BaseResponse<String>> activateUserV2(@Body ActiveUserRequest request);

    /** 人脸检测 */
    @POST("/facesecret/check/v4")
    Observable<String> checkFace(@Body DetectFaceRequest detectFaceRequest);

    /** 换装接口 */
    @POST("/facesecret/changeClothes")
    Observable<BaseResponse<ClothingResponse>> changeClothes(@Body ClothingRequest request);

    /** 获取前世细节 */
    @POST("/facesecret/previousLife")
    Observable<BaseResponse<PreviousLifeResponse>> getPreviousLife(@Body PreviousLifeRequest request);

    /** 返回人脸的年龄,坐标 */
    @POST("/facesecret/getAgeAndCoordinate")
    Observable<BaseResponse<List<FaceDetectResponse>>> getAgeCoordinates(@Body DetectAgeCoordinateRequest request);

    /** 年轻版*/
    @POST("/facesecret/youth")
    Observable<BaseResponse<String>> getYouthFace(@Body YouthFaceRequest request);

    /** 性别改变*/
    @POST("/facesecret/changeSex")
    Observable<BaseResponse<String>> changeSex(@Body GenderSwapReportRequest request);

    /** 获取儿童版*/
    @POST("/facesecret/kidFace/v2")
    Observable<BaseResponse<String>> getKidFace(@Body KidFaceRequest request);

    /** 测试宝宝 */
    @POST("/facesecret/baby")
    Observable<BaseResponse<BabyPredictResultBean.BabyBean>> getBabyReport(@Body BabyReportRequest request);

    /** 美女相机 */
    @POST("/facesecret/beauty/v2")
    Observable<BaseResponse<BeautyResult>> getBeauty(@Body BeautyRequest request);

    /** 换装资源列表*/
    @POST("/facesecret/getCameraResourceTemplate")
    Observable<BaseResponse<FaceTemplateResponse>> getCameraTemplate(@Body FaceTemplateRequest request);

    /** 飞跃国界 */
    @POST("/facesecret/foreign")
    Observable<BaseResponse<ForeignResponse>> getForeignResult(@Body ForeignRequest request);

    /**老照片修复*/
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("colourize")
    Call<PhotoFixResponse> colourizePhoto(@Field("access_token") String accessToken, @Field("image") String base64Image);

}
