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

/****************************************************************************
 * 所有服务的Api统一用这个类来表示
 ****************************************************************************
 */
public interface ApiService {
    /** 获取 AccessToken */
    @FormEncoded
    @Endpoint("token")
    ApiCall<AccessTokenResponse> fetchAccessToken(@FormField("grant_type") String grantType, @FormField("client_id") String clientId, @FormField("client_secret") String clientSecret);

    /** 人脸检测 */
    @Endpoint("/facesecret/check/v4")
    ApiObservable<BaseResponse<FaceDetectResponse>> checkFaceDetail(@BodyParam DetectFaceRequest request);

    /** 激活用户接口 */
    @Endpoint("/collector/collector/activation/user/1/1")
    ApiObservable<BaseResponse<Object>> activateUser(@BodyParam ActiveUserRequest request);

    /** 激活用户接口 v2 */
    @Endpoint("/collector/collector/activation/user/2/1")
    ApiObservable<BaseResponse<String>> activateUserV2(@BodyParam ActiveUserRequest request);

    /** 人脸检测 */
    @Endpoint("/facesecret/check/v4")
    ApiObservable<String> checkFace(@BodyParam DetectFaceRequest detectFaceRequest);

    /** 换装接口 */
    @Endpoint("/facesecret/changeClothes")
    ApiObservable<BaseResponse<ClothingResponse>> changeClothes(@BodyParam ClothingRequest request);

    /** 获取前世细节 */
    @Endpoint("/facesecret/previousLife")
    ApiObservable<BaseResponse<PreviousLifeResponse>> getPreviousLife(@BodyParam PreviousLifeRequest request);

    /** 返回人脸的年龄,坐标 */
    @Endpoint("/facesecret/getAgeAndCoordinate")
    ApiObservable<BaseResponse<List<FaceDetectResponse>>> getAgeCoordinates(@BodyParam DetectAgeCoordinateRequest request);

    /** 年轻版*/
    @Endpoint("/facesecret/youth")
    ApiObservable<BaseResponse<String>> getYouthFace(@BodyParam YouthFaceRequest request);

    /** 性别改变*/
    @Endpoint("/facesecret/changeSex")
    ApiObservable<BaseResponse<String>> changeSex(@BodyParam GenderSwapReportRequest request);

    /** 获取儿童版*/
    @Endpoint("/facesecret/kidFace/v2")
    ApiObservable<BaseResponse<String>> getKidFace(@BodyParam KidFaceRequest request);

    /** 测试宝宝 */
    @Endpoint("/facesecret/baby")
    ApiObservable<BaseResponse<BabyPredictResultBean.BabyBean>> getBabyReport(@BodyParam BabyReportRequest request);

    /** 美女相机 */
    @Endpoint("/facesecret/beauty/v2")
    ApiObservable<BaseResponse<BeautyResult>> getBeauty(@BodyParam BeautyRequest request);

    /** 换装资源列表*/
    @Endpoint("/facesecret/getCameraResourceTemplate")
    ApiObservable<BaseResponse<FaceTemplateResponse>> getCameraTemplate(@BodyParam FaceTemplateRequest request);

    /** 飞跃国界 */
    @Endpoint("/facesecret/foreign")
    ApiObservable<BaseResponse<ForeignResponse>> getForeignResult(@BodyParam ForeignRequest request);

    /**老照片修复*/
    @FormEncoded
    @RequestHeaders("Content-Type: application/x-www-form-urlencoded")
    @Endpoint("colourize")
    ApiCall<PhotoFixResponse> colourizePhoto(@FormField("access_token") String accessToken, @FormField("image") String base64Image);

}
