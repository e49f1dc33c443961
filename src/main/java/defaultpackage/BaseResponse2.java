package defaultpackage;

/**
 * Result of a request: errCode is RESULT_OK (0) on success or one of the negative error constants.
 * transaction identifies the request.
 */
public class BaseResponse2 {

    /**
     * 成功
     */
    public static final int RESULT_OK = 0;
    /** 错误 */
    public static final int ERROR_COMMON = -1;
    /** 用户取消 */
    public static final int ERROR_USER_CANCEL = -2;
    /** 发送失败 */
    public static final int ERROR_SENT_FAILED = -3;
    /** 授权失败 */
    public static final int ERROR_AUTH_DENIED = -4;
    /** 不支持 */
    public static final int ERROR_UNSUPPORTED = -5;
    /** 微信禁止该应用 */
    public static final int ERROR_BANNED = -6;

    /**
     * 返回码
     *
     * <ul>
     * <li>{@link #RESULT_OK} 成功</li>
     * <li>{@link #ERROR_COMMON} 普通错误</li>
     * <li>{@link #ERROR_USER_CANCEL} 用户取消</li>
     * <li>{@link #ERROR_SENT_FAILED} 发送失败</li>
     * <li>{@link #ERROR_AUTH_DENIED} 授权失败</li>
     * <li>{@link #ERROR_UNSUPPORTED} 不支持</li>
     * <li>{@link #ERROR_BANNED} 应用被微信禁止</li>
     * </ul>
     */
    public int errCode;
    /** 错误信息 */
    public String errMsg;
    /** 请求id */
    public String transaction;
}
