/*
 * Defines the string keys under which settings are stored in shared preferences, so readers and
 * writers of a setting share one constant. Lookups match the exact string, so changing a value
 * orphans anything already saved under the old one. Most values repeat their constant's name, but
 * a few are lower-case, and the value of PACKAGE_NAME is a package name.
 */
package defaultpackage;

/**
 * 共享首选项 Key
 */
public class SharedPrefKeys {


    /**
     * Two slots each for image and video sharing, each slot storing an activity name and a package
     * name under separate keys.
     */
    public static final String LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME = "LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME";
    public static final String LAST_SHARE_IMAGE_TOOL1_PKGNAME = "LAST_SHARE_IMAGE_TOOL1_PKGNAME";

    public static final String LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME = "LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME";
    public static final String LAST_SHARE_IMAGE_TOOL2_PKGNAME = "LAST_SHARE_IMAGE_TOOL2_PKGNAME";

    public static final String LAST_SHARE_VIDEO_TOOL1_ACTIVITY_NAME = "LAST_SHARE_VIDEO_TOOL1_ACTIVITY_NAME";
    public static final String LAST_SHARE_VIDEO_TOOL1_PKGNAME = "LAST_SHARE_VIDEO_TOOL1_PKGNAME";

    public static final String LAST_SHARE_VIDEO_TOOL2_ACTIVITY_NAME = "LAST_SHARE_VIDEO_TOOL2_ACTIVITY_NAME";
    public static final String LAST_SHARE_VIDEO_TOOL2_PKGNAME = "LAST_SHARE_VIDEO_TOOL2_PKGNAME";

    public static final String KEY_IS_SHARE_SUCCESS = "KEY_IS_SHARE_SUCCESS"; //分享是否成功
    public static final String A_U_S_S_S = "A_U_S_S_S";

    public static final String CA_S_OO = "ca_s_oo";


    /*** 应用启动 标记 */
    public static final String PACKAGE_NAME = "com.ixrotec.scanning";
    public static final String NEWFLASH = "NEWFLASH";
    public static final String AGREEPRIVACYANDAGREEMENT = "AGREEPRIVACYANDAGREEMENT";
    public static final String NEWOPEN = "NEWOPEN";

    /**
     * 保存照片到本地的位置，Location
     */
    public static final String PHOTO_SAVE_LOCATION = "PHOTO_SAVE_LOCATION";

    /**
     * 存储状态栏的高度
     */
    public static final String STATU_HEIGHT = "STATU_HEIGHT";

    /***
     * 看壁纸的积累次数
     */
    public static final String WALLPAPER_TIMES = "WALLPAPER_TIMES";
    public static final String WALLPAPER_GUIDE_SHOW_TIMES = "WALLPAPER_GUIDE_SHOW_TIMES";

    /**
     * Keep this value exactly as written, spelling included, or flags already saved on devices are
     * no longer found.
     */
    public static final String IS_FRIST_TO_RESULT = "IS_FRIST_TO_RESULT";


    /*** 今日运势相关 */
    public static final String TODAY_LUCK_NUMBER = "TODAY_LUCK_NUMBER"; //用户今日运势值
    public static final String TODAY_LUCK_NUMBER_SCRATCH = "TODAY_LUCK_NUMBER_SCRATCH";//是否启动刮刮乐
    public static final String TODAY_CRYTAL_BALL_LAST_NUMBER = "TODAY_CRYTAL_BALL_LAST_NUMBER"; //水晶球剩余次数
    /**
     * Both values must stay exactly as written, spelling included, for stored dates to be read
     * back.
     */
    public static final String LSAT_USED_LUCK_DATE = "LSAT_USED_LUCK_DATE";
    public static final String LSAT_USED_CRYTAL_BALL_DATE = "LSAT_USED_CRYTAL_BALL_DATE";
    public static final String MAX_TEXTURE_SIZE = "MAX_TEXTURE_SIZE";


    public static final String IS_CLICK_ARTICLE_SHARE = "is_click_article_share";
    public static final String INIT_DB_DATA_SUCCESS = "INIT_DB_DATA_SUCCESS";
    public static final String INSTALL_DATE = "INSTALL_DATE";
    /**
     * The value is lower-case, unlike COUNTRY; since lookups are case-sensitive, data saved under
     * "LANGUAGE" would not be found with it.
     */
    public static final String LANGUAGE = "language";

    public static final String COUNTRY = "COUNTRY";

    public static final String CA_S_DT = "ca_s_dt";


    public static final String S_D_ST_SS = "S_D_ST_SS";


    public static final String SHOW_AGE_GUIDE = "SHOW_AGE_GUIDE";
    public static final String SHOW_CALLSHOW_GUIDE = "SHOW_CALLSHOW_GUIDE";
    public static final String SHOW_REJUVENATION_GUIDE = "SHOW_REJUVENATION_GUIDE";
    public static final String SHOW_TIP_SEL_BEYOND_30S_VIDEO = "SHOW_TIP_SEL_BEYOND_30S_VIDEO";


    public static final String HAVE_VIRTUAL_RATE = "HAVE_VIRTUAL_RATE";

    /***
     * 应用商店评论，记录上次评分日期
     */
    public static final String LAST_RATE_DATE = "LAST_RATE_DATE";


    public static final String SHOULD_REQUEST_ACTIVE = "SHOULD_REQUEST_ACTIVE";

    public static final String OPERATE_APP_CNT_PER_DAY = "OPERATE_APP_CNT_PER_DAY";


    public static final String SELECTED_WALLPAPER_RES_ID = "SELECTED_WALLPAPER_RES_ID";
}
