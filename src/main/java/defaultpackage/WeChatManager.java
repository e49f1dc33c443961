/*
 * Wraps the WeChat open SDK as a process-wide singleton for OAuth login and for sharing text,
 * images, music, video, web pages and mini programs. init stores the app id and registers with the
 * SDK, which sets the registered flag. login and every share method check that flag and return
 * null without sending when it is false. Each send builds a request, tags it with an id made from
 * a type prefix and the current time, passes it to api.sendReq and returns the id. The token and
 * user-info methods issue HTTP GETs through OkGo. Every Bitmap passed to a share method is
 * recycled.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.zentetec.common.wx.response.AccessTokenResponse;
import com.zentetec.common.wx.response.RefreshAccessTokenResponse;
import com.zentetec.common.wx.response.UserInfoResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信登录与分享
 * step one:
 * {@code
 *      init(Context context, String appId)
 *      setAppSecret(String appSecret)
 * }
 * step two:
 * {@code
 *      login()
 * }
 * step three:
 * {@code
 *      requestAccessToken(String code, String state) 用授权码获取access token
 *      checkAccessToken() 检查access token是否有效
 *      refreshAccessToken() 刷新access token
 *      getUserInfo() 获取用户信息
 * }
 * step four:
 * 其他就是各种分享
 */
public class WeChatManager {

    /**
     * Both sides of a thumbnail are forced to this many pixels, so the aspect ratio is not kept: a
     * 600x400 image becomes 150x150.
     */
    private static final int THUMB_SIZE = 150;

    private static final String URL_BASE = "https://api.weixin.qq.com/sns";
    private static final String URL_ACCESS_TOKEN = URL_BASE + "/oauth2/access_token";
    private static final String URL_REFRESH_TOKEN = URL_BASE + "/oauth2/refresh_token";
    private static final String URL_AUTH = URL_BASE + "/auth";
    private static final String URL_USER_INFO = URL_BASE + "/userinfo";

    /**
     * This is static, so a setScope call changes the scope for every later login request.
     */
    private static String scope = "snsapi_userinfo";
    /**
     * appId is set by init and appSecret by setAppSecret. login and the token requests read both.
     */
    private static String appId;
    private static String appSecret;
    private Context context;
    /**
     * Holds the result of the last registerApp call. It is false before init and after init with
     * an empty id.
     */
    private boolean registered;
    private IWXAPI api;

    /**
     * These are the values to pass as sendScene to the share methods, taken directly from the
     * SDK's request constants.
     */
    public static final int SCENE_SESSION = SendMessageToWX.Req.WXSceneSession;
    public static final int SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;
    public static final int SCENE_FAVORITE = SendMessageToWX.Req.WXSceneFavorite;

    private WeChatManager() {
    }

    /**
     * The holder class is loaded only on the first call, and JVM class initialisation creates
     * INSTANCE exactly once, even under concurrent calls.
     */
    public static WeChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * An empty id only clears registered and keeps any earlier api and context. Each call with a
     * non-empty id creates a new api and registers another broadcast receiver.
     */
    public void init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            registered = false;
        } else {
            this.context = context;
            WeChatManager.appId = appId;
            registerWeChat();
        }
    }

    /**
     * login throws until this has been given a non-empty value.
     */
    public static void setAppSecret(String appSecret) {
        WeChatManager.appSecret = appSecret;
    }

    /**
     * Registers once now, then again each time the refresh action shown below is broadcast,
     * storing each result in registered so later sends see the current state.
     */
    private void registerWeChat() {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        registered = api.registerApp(appId);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive (Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                registered = api.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));  // 将该app注册到微信
    }

    /**
     * Returns null until init has been called with a non-empty id.
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * The secret check comes before the registered check, so an unset secret throws a
     * RuntimeException even when the app is not registered.
     */
    public String login() {
        if (TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("app_secret is empty");
        }
        if (!registered) {
            return null;
        }
        // 授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        // With a clock of 1234 ms the state is "login1234"; it is also what this method returns.
        req.state = buildTransactionId("login");
        api.sendReq(req);
        return req.state;
    }

    public void setScope(String scope) {
        WeChatManager.scope = scope;
    }

    /**
     * Exchanges the authorization code for tokens. It sends the code with appid, secret and
     * grant_type=authorization_code; the state argument is not sent. JsonCallback turns the body
     * into an AccessTokenResponse.
     */
    public void requestAccessToken(String code, String state) {
        OkGo.get(URL_ACCESS_TOKEN).params("appid", appId).params("secret", appSecret)
                .params("code", code).params("grant_type", "authorization_code")
                .execute(new JsonCallback<AccessTokenResponse>() {
                    @Override
                    public void onSuccess(Response<AccessTokenResponse> response) {
                        // todo callback for success
                    }

                    @Override
                    public void onError(Response<AccessTokenResponse> response) {
                        super.onError(response);/*todo callback for failure*/
                    }
                });
    }

    /**
     * Sends appid, grant_type=refresh_token and the value of getRefreshToken, and the reply is
     * read as a RefreshAccessTokenResponse.
     */
    public void refreshAccessToken() {
        OkGo.get(URL_REFRESH_TOKEN).params("appid", appId)
                .params("refresh_token", getRefreshToken()).params("grant_type", "refresh_token")
                .execute(new JsonCallback<RefreshAccessTokenResponse>() {
                    @Override
                    public void onSuccess(Response<RefreshAccessTokenResponse> response) {}
                    @Override
                    public void onError(Response<RefreshAccessTokenResponse> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Sends the values of getAccessToken and getOpenId, and reads the reply as a plain string
     * instead of parsing JSON.
     */
    public void checkAccessToken() {
        OkGo.get(URL_AUTH).params("access_token", getAccessToken())
                .params("openid", getOpenId()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();/*todo 0 is ok */
            }

            @Override
            public void onError(Response<String> response) {
                // todo access_token token is wrong or expired
                super.onError(response);
            }
        });
    }

    /**
     * Uses the same access_token and openid parameters as checkAccessToken, but the body is parsed
     * into a UserInfoResponse.
     */
    public void getUserInfo() {
        OkGo.get(URL_USER_INFO).params("access_token", getAccessToken())
                .params("openid", getOpenId()).execute(new JsonCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(Response<UserInfoResponse> response) {}
            @Override
            public void onError(Response<UserInfoResponse> response) {
                super.onError(response);
            }
        });
    }



    /**
     * The same string goes into both the text object and the message description.
     */
    public String shareText(String s, int sendScene) {
        if (!registered) {
            return null;
        }
        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = s;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = s;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("text");
        req.message = msg;
        req.scene = sendScene;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
        return req.transaction;
    }

    /**
     * The caller's bitmap becomes the image object and is also the source of the 150x150
     * thumbnail. It is recycled straight after scaling.
     */
    public String shareImage(Bitmap bitmap, int sendScene) {
        if (!registered) {
            return null;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage m = new WXMediaMessage();
        m.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        m.thumbData = bitmapToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = m;
        req.scene = sendScene;
        api.sendReq(req);
        return req.transaction;
    }

    /**
     * The bitmap is reduced to a 150x150 PNG thumbnail by thumbToBytes.
     */
    public String shareMusic(String url, String title, String description, Bitmap bitmap, int sendScene) {
        if (!registered) {
            return null;
        }
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        // thumbToBytes recycles the caller's bitmap, so it cannot be reused after this call. The
        // same applies to the other share methods.
        msg.thumbData = thumbToBytes(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("music");
        req.message = msg;
        req.scene = sendScene;
        api.sendReq(req);

        return req.transaction;
    }

    /**
     * Same flow as shareMusic, with the video object passed to the WXMediaMessage constructor.
     */
    public String shareVideo(String url, String title, String description, Bitmap bitmap, int sendScene) {
        if (!registered) {
            return null;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbToBytes(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("video");
        req.message = msg;
        req.scene = sendScene;
        api.sendReq(req);

        return req.transaction;
    }

    /**
     * Same flow as shareVideo, but the content argument becomes the description.
     */
    public String shareWebpage(String url, String title, String content, Bitmap bitmap, int sendScene) {
        if (!registered) {
            return null;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        msg.thumbData = thumbToBytes(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = sendScene;
        api.sendReq(req);

        return req.transaction;
    }

    /**
     * Requires init to have created api first.
     */
    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Always sends to the chat-session scene and takes no sendScene argument. The cover bitmap is
     * PNG-encoded at full size, with no scaling, and is then recycled.
     */
    public String shareMiniProgram(String webUrl, String userName, String path, String title, String description
            , Bitmap bitmap) {
        if (!registered) {
            return null;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webUrl; // 兼容低版本的网页链接
        // Uses the release build type of the mini program.
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName; // 小程序原始id
        miniProgramObj.path = path; // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title; // 小程序消息title
        msg.description = description; // 小程序消息desc
        msg.thumbData = bitmapToBytes(bitmap, true); // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        return req.transaction;
    }

    /**
     * Returns the type followed by the current milliseconds, for example "img" at 1234 ms gives
     * "img1234", or just the milliseconds when type is null. Two calls of the same type within one
     * millisecond get the same id.
     */
    private String buildTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Recycles only after compress has finished, because compress reads the pixels. toByteArray
     * needs only the stream, so it can run afterwards. PNG is lossless, so the quality value 100
     * has no effect.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * createScaledBitmap can return the source itself, for example when the input is already
     * 150x150. The identity check stops it being recycled here, and bitmapToBytes then recycles it
     * once. For a 600x400 input, the source is recycled here and the new thumbnail is recycled
     * after encoding.
     */
    private static byte[] thumbToBytes(Bitmap bitmap) {
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        return bitmapToBytes(thumbBmp, true);
    }

    public String getRefreshToken () {
        return ""; // todo refresh_token
    }

    public String getAccessToken () {
        return ""; // todo access_token
    }

    public String getOpenId () {
        return ""; // todo openid
    }

    /**
     * 内部类，保证WeChatManager能够单例，也能延迟加载
     */
    static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens only when getInstance is
         * called.
         */
        private static final WeChatManager INSTANCE = new WeChatManager();

        private SingletonHolder() {
        }
    }
}
