/*
 * Defines string constants for tracking events and for the values sent with them, grouped into
 * commented sections. The class has no methods or state, and other code only reads its public
 * static final fields. Each field is a compile-time constant, so its text is inlined into every
 * class that reads it, and a changed value reaches only code recompiled against this class. Some
 * fields share one string under different names, such as CAMERA and CAMERA_ALT, so a received
 * string can't tell which field was used.
 */
package defaultpackage;

/**
 * Description : 统计事件
 */

public class AnalyticsEvents {

	//启动

	public static final String START_UP = "StartUp";

	/**
	 * Spelled all lowercase, while UN_FIRSTIN further down is "UnFirstin"; String equality is
	 * case-sensitive, so each value's exact casing must be kept.
	 */
	public static final String FIRSTIN = "firstin";


	//视频

	public static final String VIDEO = "Video";

	//激励广告
	public static final String WATCHAD = "Watchad";

	/**
	 * A separate value from WATCHAD ("Watchad") and WATCHAD_POPUP ("WatchadPopup"); the three
	 * strings differ, so none stands in for another.
	 */
	public static final String AD_WATCHED = "ADWatched";


	//弹窗
	public static final String DIALOG_STYLE = "dialogStyle";

	/**
	 * This section mixes lower-camel values (dialogStyle, newFlash, newOpen) with upper-camel ones
	 * (the VideoAdvertisingPopup values), so there is no single casing rule to derive a new value
	 * from.
	 */
	public static final String NEW_FLASH = "newFlash";

	public static final String NEW_FLASH_SHOW = "newFlashShow";

	public static final String NEW_OPEN = "newOpen";

	/**
	 * The field name shortens the text, but the string itself is the full
	 * "VideoAdvertisingPopupShow"; the two fields below follow the same pattern.
	 */
	public static final String VIDEO_POPUP_SHOW = "VideoAdvertisingPopupShow";

	public static final String VIDEO_POPUP_CLOSE = "VideoAdvertisingPopupClose";

	public static final String VIDEO_POPUP_WATCH_VIDEO = "VideoAdvertisingPopupWatchVideo";


	//相机
	public static final String CAMERA = "Camera";

	/**
	 * Not built from CAMERA: the value is a separate literal without a "Camera" prefix.
	 */
	public static final String TAKE_PHOTO_BTN = "TakePhotoBtn";

	//推送
	public static final String PUSH_CLICK = "PushClick";

	public static final String PUSH_RECEIVED = "PushReceived";

	//系统权限
	public static final String SYS_PERMISSION_PAGE_SHOW = "sysPermissionPageShow";

	/**
	 * Paired with SYS_PERMISSION_PAGE_SHOW above; the same Show and Result pairing recurs in the
	 * EMPOWER_* fields further down.
	 */
	public static final String SYS_PERMISSION_RESULT = "sysPermissionResult";

	//错误日志
	public static final String API_ANALYSIS_ERROR = "apiAnalysisError";
	public static final String API_EXCEPTION = "apiException";
	/**
	 * These three use snake_case (net_error, json_error, data_null), unlike the camelCase values
	 * beside them.
	 */
	public static final String NET_ERROR = "net_error";
	public static final String JSON_ERROR = "json_error";
	public static final String DATA_NULL = "data_null";
	/**
	 * API_NAME through SUCCESS are single lowercase words with no feature prefix, unlike most
	 * strings in this class.
	 */
	public static final String API_NAME = "apiName";
	public static final String CODE = "code";
	public static final String INDEX = "index";
	public static final String SUCCESS = "success";


	//调整
	public static final String ADJUST = "Adjust";

	/**
	 * Each Adjust value repeats the base word as literal text instead of concatenating ADJUST, so
	 * changing ADJUST does not change AdjustShow, AdjustClose and the rest; the Hairstyle fields
	 * further down are built the other way.
	 */
	public static final String ADJUST_SHOW = "AdjustShow";

	public static final String ADJUST_CLOSE = "AdjustClose";

	public static final String ADJUST_CONFIRM = "AdjustConfirm";

	public static final String ADJUST_ROTATE = "AdjustRotate";

	public static final String ADJUST_ZOOM = "AdjustZoom";

	//画布类型
	public static final String CHOOSE_MODE = "ChooseMode";

	/**
	 * Show, Close, Save, Switch and Confirm all spell out the ChooseMode prefix literally, as in
	 * the Adjust group.
	 */
	public static final String CHOOSE_MODE_SHOW = "ChooseModeShow";

	public static final String CHOOSE_MODE_CLOSE = "ChooseModeClose";

	public static final String CHOOSE_MODE_SAVE = "ChooseModeSave";

	public static final String CHOOSE_MODE_SWITCH = "ChooseModeSwitch";

	public static final String CHOOSE_MODE_CONFIRM = "ChooseModeConfirm";


	//传统相册
	public static final String COMMON_ALBUM = "CommonAlbum";

	/**
	 * The album group nests a second level: Model values carry both CommonAlbum and Model, and
	 * popup values add Popup on top, giving for example CommonAlbumModelPopupConfirm.
	 */
	public static final String COMMON_ALBUM_SHOW = "CommonAlbumShow";

	public static final String COMMON_ALBUM_MY_CHOOSE_PHOTO = "CommonAlbumMyChoosePhoto";

	public static final String COMMON_ALBUM_MODEL_SHOW = "CommonAlbumModelShow";

	public static final String COMMON_ALBUM_MODEL_POPUP_SHOW = "CommonAlbumModelPopupShow";

	public static final String COMMON_ALBUM_MODEL_CHOOSE_PHOTO = "CommonAlbumModelChoosePhoto";

	public static final String COMMON_ALBUM_MODEL_POPUP_CONFIRM = "CommonAlbumModelPopupConfirm";

	public static final String COMMON_ALBUM_MODEL_POPUP_CANCEL = "CommonAlbumModelPopupCancel";

	public static final String COMMON_ALBUM_MY_SHOW = "CommonAlbumMyShow";


	//传统结果页
	public static final String COMMON_RESULT = "CommonResult";

	public static final String COMMON_RESULT_SHOW = "CommonResultShow";

	/**
	 * The Shadow values form a sub-pair, ShadowShow and ShadowWatchClick, each its own literal.
	 */
	public static final String COMMON_RESULT_SHADOW_SHOW = "CommonResultShadowShow";

	public static final String COMMON_RESULT_SHADOW_WATCH_CLICK = "CommonResultShadowWatchClick";

	public static final String COMMON_RESULT_SAVE = "CommonResultSave";

	public static final String COMMON_RESULT_SHARE = "CommonResultShare";


	//传统相机
	public static final String CAMERA_ALT = "Camera";

	/**
	 * Belongs to the same group as CAMERA_ALT, whose text "Camera" equals CAMERA's, so either
	 * field yields the identical string.
	 */
	public static final String GALLERY = "Gallery";


	//主页
	public static final String HOME_PAGE = "HomePage";

	/**
	 * The HomePage values share the HOME_PAGE prefix in text only, while HOT and PAST below are
	 * bare words with no prefix.
	 */
	public static final String HOME_PAGE_HOT = "HomePageHot";

	public static final String HOME_PAGE_FLOOR_MORE = "HomePageFloorMore";

	public static final String HOT = "Hot";

	public static final String PAST = "Past";

	//主页功能卡片
	public static final String HOMEPAGE_FUN_CARD = "HomepageFunCard";
	/**
	 * PS_ALT, FILTER_ALT, ADJUST_ALT and BANNER_ALT each repeat the literal of PS, FILTER, ADJUST
	 * and BANNER; since identical string literals are interned, each pair is equal by both equals
	 * and ==.
	 */
	public static final String PS_ALT = "PS";
	public static final String FILTER_ALT = "Filter";
	public static final String ADJUST_ALT = "Adjust";
	public static final String BANNER_ALT = "Banner";

	//我的页面曝光
	public static final String MY_PAGE_SHOW = "MyPageShow";

	/**
	 * String forms rather than booleans; "true" and "false" match what String.valueOf(boolean)
	 * returns, so a boolean converted that way equals these.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String UNKNOWN = "unknown";

	public static final String FUNCTION_RESULT_REQUST_ENTRANCE = "FunctionResultRequstEntrance";

	//请求拍照入口
	public static final String CAMERA_CHOOSE_FUNC = "CameraChooseFunc";

	public static final String FUNCTION_RESULT_ACHIEVE = "FunctionResultAchieve";


	//单次拍照

	public static final String SINGLE_SHOOT = "SingleShoot";

	/**
	 * SingleShoot and AllShoot below use the same four suffixes (Show, TakePhoto, Album, Close)
	 * and differ only in prefix, for example SingleShootAlbum against AllShootAlbum.
	 */
	public static final String SINGLE_SHOOT_SHOW = "SingleShootShow";

	public static final String SINGLE_SHOOT_TAKE_PHOTO = "SingleShootTakePhoto";

	public static final String SINGLE_SHOOT_ALBUM = "SingleShootAlbum";

	public static final String SINGLE_SHOOT_CLOSE = "SingleShootClose";

	//连拍

	public static final String ALL_SHOOT = "AllShoot";

	public static final String ALL_SHOOT_SHOW = "AllShootShow";

	public static final String ALL_SHOOT_TAKE_PHOTO = "AllShootTakePhoto";

	public static final String ALL_SHOOT_ALBUM = "AllShootAlbum";

	public static final String ALL_SHOOT_CLOSE = "AllShootClose";


	/**
	 * The Youth values have no section comment; besides the base word they have Share, Save,
	 * Result and GetResult forms, each written out as a full literal.
	 */
	public static final String YOUTH = "Youth";

	public static final String YOUTH_SHARE = "YouthShare";

	public static final String YOUTH_SAVE = "YouthSave";

	public static final String YOUTH_RESULT = "YouthResult";

	public static final String YOUTH_GET_RESULT = "YouthGetResult";

	/**
	 * Result values for this feature use the short REJ text as prefix ("RejResult",
	 * "RejGetResult"), not "Rejuvenation".
	 */
	public static final String REJUVENATION = "Rejuvenation";

	public static final String REJ = "Rej";

	public static final String REJ_RESULT = "RejResult";

	public static final String REJ_GET_RESULT = "RejGetResult";

	//拍照
	public static final String TAKE_PHOTO = "TakePhoto";

	/**
	 * Only the first letter is capital: the value is "Uploadphoto", not "UploadPhoto".
	 */
	public static final String UPLOAD_PHOTO = "Uploadphoto";

	public static final String NEW_WALLPAPER_SETTINGS = "newWallpaperSettings";

	//wallpaperResult

	public static final  String WALLPAPER_NAME = "wallpaperName";

	/**
	 * WALLPAPER_NAME and WALLPAPER_RESULT are lower-camel, unlike the upper-camel Wallpaper group
	 * further down.
	 */
	public static final  String WALLPAPER_RESULT = "wallpaperResult";


	//我的功能推广
	public static final String FUNCTION_ENTRANCE = "FunctionEntrance";

	//首页底导
	public static final String RETENTION_FUNCTION_ITEM = "RetentionfunctionItem";

	//首页弹框曝光
	public static final String POPUP_SHOW_COUNT = "PopupShowCount";

	//主推功能结果页排序曝光
	public static final String SORT = "sort";

	/**
	 * Lower-camel like SORT, and unrelated in text to CALLSHOW_SORT_POS, which is its own literal.
	 */
	public static final String SORT_BTN_CLICK = "sortBtnClick";
	//功能入口页面

	public static final String FUNCTION_ITEM = "functionItem";

	public static final String PAGE_ENTRANCE = "pageEntrance";


	//模板
	public static final String TEMPLATE = "Template";

	/**
	 * Template values fall into TemplateDetails, TemplateAdjust and TemplateAlbum families, each
	 * spelled out in full rather than built from TEMPLATE.
	 */
	public static final String TEMPLATE_DETAILS = "TemplateDetails";

	public static final String TEMPLATE_DETAILS_SHOW = "TemplateDetailsShow";

	public static final String TEMPLATE_DETAILS_DOWNLOAD_USE = "TemplateDetailsDownloadUse";

	public static final String TEMPLATE_ADJUST = "TemplateAdjust";

	public static final String TEMPLATE_ADJUST_SHOW = "TemplateAdjustShow";

	public static final String TEMPLATE_ADJUST_SAVE = "TemplateAdjustSave";

	public static final String TEMPLATE_ADJUST_ADJUST = "TemplateAdjustAdjust";

	public static final String TEMPLATE_ADJUST_CHOOSE = "TemplateAdjustChoose";

	public static final String TEMPLATE_ADJUST_SHARE = "TemplateAdjustShare";

	public static final String TEMPLATE_DETAILS_POPUP_SHOW = "TemplateDetailsPopupShow";

	//wallpaper
	public static final String WALLPAPER = "Wallpaper";
	public static final String WALLPAPER_DETAILS_SETTING = "WallpaperDetailsSetting";
	/**
	 * Ends in a lowercase "list", as does ALL_TEMPLATE_LIST's "AllTemplatelist".
	 */
	public static final String ALL_WALLPAPER_LIST = "AllWallpaperlist";
	public static final String ALL_WALLPAPER_FILTER_BAR = "AllWallpaperFilterBar";

	public static final String ALL_TEMPLATE = "AllTemplate";

	public static final String ALL_TEMPLATE_SHOW = "AllTemplateShow";

	public static final String ALL_TEMPLATE_LIST = "AllTemplatelist";

	public static final String ALL_TEMPLATE_FILTER_BAR = "AllTemplateFilterBar";

	public static final String RECOMMAND = "Recommand";

	public static final String ALL_TEMPLATE_DOWNLOAD = "AllTemplateDownload";

	public static final String ALL_TEMPLATE_DOWNLOAD_USE = "AllTemplateDownloadUse";

	public static final String TEMPLATE_ALBUM_CONFIRM = "TemplateAlbumConfirm";

	public static final String TEMPLATE_ALBUM_ALBUM = "TemplateAlbumAlbum";

	public static final String TEMPLATE_ALBUM_SHOW = "TemplateAlbumShow";

	public static final String TEMPLATE_ALBUM = "TemplateAlbum";

	//图片PS
	public static final String PS = "PS";

	public static final String PS_ITEM = "PSItem";

	/**
	 * SAVE and SHARE are also concatenated into HAIRSTYLE_RESULT_SAVE and HAIRSTYLE_RESULT_SHARE,
	 * so changing either one changes those two values as well.
	 */
	public static final String SAVE = "Save";

	public static final String SHARE = "Share";

	//启动
	public static final String FIRSTOLD = "Firstold";

	//老用户设置页
	public static final String SET_PAGEAD = "setPagead";

	//冷启动
	public static final String UN_FIRSTIN = "UnFirstin";


	//前世
	public static final String PREVIOUS_LIFE = "previousLife";

	//banner
	public static final String BANNER = "Banner";

	/**
	 * HAIR ("Hair") and AGE ("Age") are distinct from HAIRSTYLE ("Hairstyle") and AGING ("Aging")
	 * further down.
	 */
	public static final String HAIR = "Hair";
	public static final String AGE = "Age";

	//点击我的收藏置于顶部
	public static final String MYFAV_CLICK = "myfavClick";

	//点击我的上传置于顶部
	public static final String MYUPLOAD_CLICK = "myuploadClick";

	//清除缓存和存储
	public static final String CLEAR_CLICK = "clearClick";

	/**
	 * Pairs with CLEAR_CLICK; both are lower-camel.
	 */
	public static final String CLEAR_SUCCESS = "clearSuccess";

	public static final String MORE = "More";

	/**
	 * The picFix group is lower-camel throughout, unlike the upper-camel FaceScore group, which
	 * has the same Save, Share, Result and GetResult suffixes.
	 */
	public static final String PIC_FIX = "picFix";

	public static final String PIC_FIX_SAVE = "picFixSave";

	public static final String PIC_FIX_SHARE = "picFixShare";

	public static final String PIC_FIX_GET_RESULT = "picFixGetResult";

	public static final String PIC_FIX_RESULT = "picFixResult";


	//传参
	public static final String FACE_PLATFORM = "FacePlatform";

	/**
	 * ANIMAL_F and ANIMAL_P are separate short literals, and the result values below build on
	 * "AnimalP" in text, giving "AnimalPResult".
	 */
	public static final String ANIMAL_FACE = "AnimalFace";
	public static final String ANIMAL_PREDICT = "AnimalPredict";
	public static final String ANIMAL_F = "AnimalF";
	public static final String ANIMAL_P = "AnimalP";
	public static final String ANIMAL_P_GET_RESULT = "AnimalPGetResult";
	public static final String ANIMAL_P_RESULT = "AnimalPResult";


	public static final String HOME_PAGE_TEMPLATE  = "HomePageTemplate";

	public static final String HOME_PAGE_MIDDLE = "HomePageMiddle";

	public static final String HOME_PAGE_BANNER = "HomePageBanner";

	//美图
	public static final String BEAUTY = "Beauty";

	//颜值
	public static final String FACE_SCORE = "FaceScore";

	public static final String FACE_SCORE_SAVE = "FaceScoreSave";

	public static final String FACE_SCORE_SHARE = "FaceScoreShare";

	public static final String FACE_SCORE_RESULT = "FaceScoreResult";

	public static final String FACE_SCORE_GET_RESULT = "FaceScoreGetResult";

	//换装
	public static final String CLOTHES = "Clothes";

	public static final String CLOTHES_CHANGING = "ClothesChanging";

	//混血
	public static final String EXOTIC = "Exotic";

	public static final String EXOTIC_BLEND = "ExoticBlend";

	//身份选择
	public static final String IDENTITY_SELECTION = "IdentitySelection";

	public static final String IDENTITY_SELECTION_SHOW = "IdentitySelectionShow";

	/**
	 * The choice index is part of the string, so IdentitySelectionChoose1 and
	 * IdentitySelectionChoose2 are two separate values.
	 */
	public static final String IDENTITY_SELECTION_CHOOSE1 = "IdentitySelectionChoose1";

	public static final String IDENTITY_SELECTION_CHOOSE2 = "IdentitySelectionChoose2";

	//SEX
	public static final String SEX = "Sex";

	/**
	 * Lowercase, unlike SEX's "Sex"; WOMAN below is lowercase too.
	 */
	public static final String MAN = "man";

	public static final String WOMAN = "woman";

	public static  final  String  REASON = "reason";

	//Hairstyle


	public static final String HAIRSTYLE = "Hairstyle";

	/**
	 * Base of the five fields below, which are built from it with +; because every operand is a
	 * constant, each result is still a compile-time constant.
	 */
	public  static final  String  HAIR_RESULT = "HairstyleResult";

	/**
	 * Evaluates to "HairstyleResultGenderChoose".
	 */
	public  static final  String  HAIR_RESULT_GENDER_CHOOSE =HAIR_RESULT +"Gender" +"Choose";

	/**
	 * Evaluates to "HairstyleResultHairstyleChoose"; the middle word is literal text, not
	 * HAIRSTYLE, so the two are not linked.
	 */
	public  static final  String  HAIR_RESULT_HAIRSTYLE_CHOOSE =HAIR_RESULT +"Hairstyle" +"Choose";

	/**
	 * Evaluates to "HairstyleResultshow" with a lowercase s, so it differs from a "Show"-suffixed
	 * spelling.
	 */
	public static final  String  HAIRSTYLE_RESULT_SHOW =HAIR_RESULT +"show";

	/**
	 * Evaluates to "HairstyleResultSave", and the next line to "HairstyleResultShare".
	 */
	public static final  String  HAIRSTYLE_RESULT_SAVE =HAIR_RESULT +SAVE;
	public static final  String  HAIRSTYLE_RESULT_SHARE =HAIR_RESULT +SHARE;

	//Age


	public static final String AGING = "Aging";

	/**
	 * AGEING and AGING differ by one letter and are two distinct values.
	 */
	public static final String AGEING = "Ageing";

	public static final String AGING_SAVE = "AgingSave";

	public static final String AGING_SHARE = "AgingShare";

	public static final String AGING_GET_RESULT = "AgingGetResult";

	public static final String AGE_RECOGNITION = "AgeRecognition";

	public static final String GENDER_SWAP = "GenderSwap";

	//旧版
	public static final String AGING_RESULT = "AgingResult";

	/**
	 * AgeGetResult and AgeResult share the Age prefix of AGE, not that of AGING.
	 */
	public static final String AGE_GET_RESULT = "AgeGetResult";

	public static final String AGE_RESULT = "AgeResult";


	public static final String SCANNING = "Scanning";

	/**
	 * Same text as SCANNING, so either field yields "Scanning".
	 */
	public static final String SCANNING_ALT = "Scanning";


	public static final String BEAUTY_CONTEST_SCANNING = "BeautyContestScanning";

	/**
	 * All lowercase, unlike BEAUTY_CONTEST_SCANNING's "BeautyContestScanning".
	 */
	public static final String BEAUTYCONTEST = "beautycontest";

	public static final String IF_FIRST = "ifFirst";

	public static final String BEAUTY_CONTEST_SCANNING_SHOW = "BeautyContestScanningShow";

	public static final String SCANNING_SHOW = "ScanningShow";

	public static final String RESULT = "Result";

	public static final String BABY = "Baby";

	public static final String BABY_SCANNING = "BabyScanning";

	public static final String BABY_SCANNING_SHOW = "BabyScanningShow";


	public static final String CHECK_OPEN = "CheckOpen";

	public static final String PLATFORM_NAME = "PlatformName";

	/**
	 * The baby-scanning popups come in two families, Quit and Gender, each with Show, Confirm and
	 * Cancel values.
	 */
	public static final String BABY_SCANNING_QUIT_POPUP_SHOW = "BabyScanningQuitPopupShow";

	public static final String BABY_SCANNING_GENDER_POPUP_SHOW = "BabyScanningGenderPopupShow";

	public static final String BABY_SCANNING_GENDER_POPUP_CONFIRM = "BabyScanningGenderPopupConfirm";

	public static final String BABY_SCANNING_GENDER_POPUP_CANCEL = "BabyScanningGenderPopupCancel";

	public static final String BABY_SCANNING_QUIT_POPUP_CANCEL = "BabyScanningQuitPopupCancel";

	public static final String BABY_SCANNING_QUIT_POPUP_CONFIRM = "BabyScanningQuitPopupConfirm";

	/**
	 * The memory-space and IMEI groups each have one Show value and one Result value.
	 */
	public static final String EMPOWER_MEMORY_SPACE_SHOW = "EmpowerMemorySpaceShow";

	public static final String EMPOWER_MEMORY_SPACE_RESULT = "EmpowerMemorySpaceResult";

	public static final String EMPOWER_IMEI_SHOW = "EmpowerIMEIShow";

	public static final String EMPOWER_IMEI_RESULT = "EmpowerIMEIResult";

	public static final String PRETAKE = "Pretake";

	public static final String HOME_PAGE_SETTING = "HomePageSetting";

	public static final String MIDDLE = "Middle";

	public static final String START_UP_SHOW = "StartUpShow";

	public static final String REC_POPUP = "RecPopup";

	/**
	 * The numeral is part of the value, so "RecPopup1" and "RecPopup2" are separate from
	 * "RecPopup".
	 */
	public static final String REC_POPUP1 = "RecPopup1";

	public static final String REC_POPUP2 = "RecPopup2";

	public static final String KID_POPUP_TRY = "KidPopupTry";

	public static final String OLD_POPUP_TRY = "OldPopupTry";

	public static final String CALL_SHOW_FAIL_REASON = "CallShowFailReason";

	/**
	 * Lower-camel and plural, unlike CALL_SHOW_FAIL_REASON's "CallShowFailReason" above.
	 */
	public static final String FAIL_REASONS = "failReasons";

	public static final String HOME_PAGE_WALLPAPER = "HomePageWallpaper";

	public static final String SHARE_PANEL_WECHAT_MOMENT = "SharePanelWeChatMoment";

	public static final String SHARE_PANEL_WECHAT_FRIEND = "SharePanelWeChatFriend";

	public static final String SHARE_PANEL_CANCEL = "SharePanelCancel";

	public static final String SHARE_PANEL_SHOW = "SharePanelShow";

	public static final String SHARE_PANEL_SHADOW = "SharePanelShadow";

	public static final String WATCHAD_POPUP = "WatchadPopup";

	/**
	 * There are two rating popups, each with one popup value and two answer values (Praise and
	 * Refused, Satisfied and UnSatisfied).
	 */
	public static final String SCORE_PRAISE_POPUP = "ScorePraisePopup";

	public static final String SCORE_PRAISE_PRAISE = "ScorePraisePraise";

	public static final String SCORE_PRAISE_REFUSED = "ScorePraiseRefused";

	public static final String SCORE_SATISFIED_POPUP = "ScoreSatisfiedPopup";

	public static final String SCORE_SATISFIED_SATISFIED = "ScoreSatisfiedSatisfied";

	public static final String SCORE_SATISFIED_UN_SATISFIED = "ScoreSatisfiedUnSatisfied";

	public static final String BABY_SEX_POPUP = "BabySexPopup";

	public static final String FILTER_RESULT = "FilterResult";
	/**
	 * Refers to FILTER_RESULT rather than repeating its literal, so it always holds whatever
	 * FILTER_RESULT holds; the _ALT fields further up repeat their literals and must each be
	 * edited separately.
	 */
	public static final String FILTER_RESULT_ALT = FILTER_RESULT;
	public static final String FILTER_RESULT_CHOOSE = "FilterResultChoose";

	public static final String FILTER_RESULT_SAVE = "FilterResultSave";

	public static final String FILTER_RESULT_SHOW = "FilterResultShow";

	public static final String FILTER_RESULT_SHARE = "FilterResultShare";

	public static final String FILTER_RESULT_SHADOW = "FilterResultShadow";

	public static final String FILTER_RESULT_WATCH_VIDEO = "FilterResultWatchVideo";


	/**
	 * Same text as FILTER_ALT ("Filter"), so the two fields are interchangeable by value.
	 */
	public static final String FILTER = "Filter";

	public static final String FILTER_SAVE = "FilterSave";

	public static final String FILTER_SHARE = "FilterShare";

	public static final String FILTER_GET_RESULT = "FilterGetResult";

	public static final String RESULT_PREVIEW = "ResultPreview";

//	CallShow

	public static final String CALLSHOW_VID_WATCH_FAIL = "CallshowVidWatchFail";

	public static final String CALLSHOW_VID_WATCH = "CallshowVidWatch";

	/**
	 * The Callshow values use a lowercase s, unlike the "CallShow" in CALL_SHOW_FAIL_REASON.
	 */
	public static final String CALLSHOW_VID_LOADTIME = "CallshowVidLoadtime";

	public static final String CALLSHOW_SORT_POS = "CallshowSortPos";

	public static final String CALLSHOW_FAV_BTN_CLICK = "CallshowFavBtnClick";

	public static final String FUTURE_BABY = "FutureBaby";

}
