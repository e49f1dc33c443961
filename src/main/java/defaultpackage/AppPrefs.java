/*
 * Static helpers that read and write named app settings. Almost all of them go through the single
 * store returned by PreferenceStore.getInstance(), and the last four open MMKV instances directly.
 * Each getter reads one literal key, most with a default that applies until its setter has run.
 * The consume methods read a flag that defaults to true and write false, so only the first call
 * returns true. The fun usage and notify counters pair a count with a timestamp and reset to zero
 * once DateUtils.isToday fails. Two strings are cached in static fields, so later reads skip the
 * store.
 */
package defaultpackage;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * The key strings are the identity of stored data. A getter and its setter must use exactly the
 * same literal, and renaming one makes existing installs fall back to the default.
 */
public class AppPrefs {
    
    /**
     * Returns true on every launch until clearNewOpen writes false. Nothing in this class sets it
     * back to true.
     */
    public static boolean isNewOpen() {
        return PreferenceStore.getInstance().get("NEWOPEN",true);
    }
    
    public static void clearNewOpen() {
        PreferenceStore.getInstance().put("NEWOPEN",false);
    }
    
    public static boolean isNewFlash() {
        return PreferenceStore.getInstance().get("NEWFLASH",true);
    }
    
    public static void clearNewFlash() {
        PreferenceStore.getInstance().put("NEWFLASH",false);
    }
    
    /**
     * Reads 0 until the count has been written once.
     */
    public static int getWallpaperGuideShowTimes() {
        return PreferenceStore.getInstance().get("WALLPAPER_GUIDE_SHOW_TIMES",0);
    }
    
    /**
     * The count is read and then written back plus one, for example 2 becomes 3. With nothing
     * stored yet, the first call writes 1.
     */
    public static void incrementWallpaperGuideShowTimes() {
        setWallpaperGuideShowTimes(getWallpaperGuideShowTimes() + 1);
    }
    
    public static void setWallpaperGuideShowTimes(int times) {
        PreferenceStore.getInstance().put("WALLPAPER_GUIDE_SHOW_TIMES",times);
    }
    
    /**
     * No default is passed here. When the key is absent, the result is whatever
     * PreferenceStore.getString returns for a missing key.
     */
    public static String getAgreePrivacyAndAgreement() {
        return PreferenceStore.getInstance().getString("AGREEPRIVACYANDAGREEMENT");
    }
    
    public static void setAgreePrivacyAndAgreement(String value) {
        PreferenceStore.getInstance().put("AGREEPRIVACYANDAGREEMENT",value);
    }

    public static boolean isInitDbDataSuccess() {
        return PreferenceStore.getInstance().get("INIT_DB_DATA_SUCCESS", false);
    }

    public static void setInitDbDataSuccess(boolean value) {
        PreferenceStore.getInstance().put("INIT_DB_DATA_SUCCESS", value);
    }

    public static void setKeyIsShareSuccess(boolean value) {
        PreferenceStore.getInstance().put("KEY_IS_SHARE_SUCCESS", value);
    }

    /**
     * Null until a share target has been recorded. Callers must treat null as "no previous
     * target".
     */
    public static String getLastShareImageTool1PkgName() {
        return PreferenceStore.getInstance().get("LAST_SHARE_IMAGE_TOOL1_PKGNAME", null);
    }

    /**
     * The package name and the activity name of a tool are kept under separate keys. A reader gets
     * a matching pair only if both setters were called.
     */
    public static void setLastShareImageTool1PkgName(String value) {
        PreferenceStore.getInstance().put("LAST_SHARE_IMAGE_TOOL1_PKGNAME", value);
    }

    public static String getLastShareImageTool1ActivityName() {
        return PreferenceStore.getInstance().get("LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME", null);
    }

    public static void setLastShareImageTool1ActivityName(String value) {
        PreferenceStore.getInstance().put("LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME", value);
    }

    public static String getLastShareImageTool2PkgName() {
        return PreferenceStore.getInstance().get("LAST_SHARE_IMAGE_TOOL2_PKGNAME", null);
    }

    public static void setLastShareImageTool2PkgName(String value) {
        PreferenceStore.getInstance().put("LAST_SHARE_IMAGE_TOOL2_PKGNAME", value);
    }

    public static String getLastShareImageTool2ActivityName() {
        return PreferenceStore.getInstance().get("LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME", null);
    }

    public static void setLastShareImageTool2ActivityName(String value) {
        PreferenceStore.getInstance().put("LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME", value);
    }

    /**
     * Unlike the fun counters below, nothing here resets this value when the day changes. The
     * caller decides when to reset it.
     */
    public static int getOperateAppCountPerDay() {
        return PreferenceStore.getInstance().get("OPERATE_APP_CNT_PER_DAY", 0);
    }

    public static void setOperateAppCountPerDay(int value) {
        PreferenceStore.getInstance().put("OPERATE_APP_CNT_PER_DAY", value);
    }

    /**
     * The key spelling "LSAT_USED_LUCK_DATE" names data that is already stored. The getter below
     * uses the same spelling and must stay in step with this one.
     */
    public static void setLastUsedLuckDate(String value) {
        PreferenceStore.getInstance().put("LSAT_USED_LUCK_DATE", value);
    }

    /**
     * Returns the empty string, not null, before the first write, so callers can compare it
     * without a null check.
     */
    public static String getLastUsedLuckDate() {
        return PreferenceStore.getInstance().get("LSAT_USED_LUCK_DATE","");
    }

    public static boolean isTodayLuckNumberScratched() {
        return PreferenceStore.getInstance().get("TODAY_LUCK_NUMBER_SCRATCH",false);
    }

    public static void setTodayLuckNumberScratched(boolean value) {
        PreferenceStore.getInstance().put("TODAY_LUCK_NUMBER_SCRATCH",value);
    }

    public static String getTodayLuckNumber() {
        return PreferenceStore.getInstance().getString("TODAY_LUCK_NUMBER");
    }

    public static void setTodayLuckNumber(String value) {
        PreferenceStore.getInstance().put("TODAY_LUCK_NUMBER",value);
    }

    public static void setHaveVirtualRate(boolean value) {
        PreferenceStore.getInstance().put("HAVE_VIRTUAL_RATE", value);
    }

    public static boolean isHaveVirtualRate() {
        return PreferenceStore.getInstance().get("HAVE_VIRTUAL_RATE",false);
    }

    public static void setLastRateDate(String value) {
        PreferenceStore.getInstance().put("LAST_RATE_DATE", value);
    }

    public static String getLastRateDate() {
        return PreferenceStore.getInstance().get("LAST_RATE_DATE","");
    }

    /**
     * When nothing is stored, the default is built on each call from StoragePaths.basePath plus
     * the platform separator and "Camera". A later change to basePath therefore changes the
     * default path as well.
     */
    public static String getPhotoSaveLocation() {
        return PreferenceStore.getInstance().get("PHOTO_SAVE_LOCATION",StoragePaths.basePath + File.separator +"Camera");
    }

    public static void setPhotoSaveLocation(String value) {
        PreferenceStore.getInstance().put("PHOTO_SAVE_LOCATION",value);
    }

    public static boolean isShowTipSelBeyond30sVideo() {
        return PreferenceStore.getInstance().get("SHOW_TIP_SEL_BEYOND_30S_VIDEO",true);
    }

    public static void setShowTipSelBeyond30sVideo(boolean value) {
        PreferenceStore.getInstance().put("SHOW_TIP_SEL_BEYOND_30S_VIDEO",value);
    }

    /**
     * Zero means no size has been stored yet, so callers need to treat 0 as unknown rather than as
     * a real limit.
     */
    public static int getMaxTextureSize() {
        return PreferenceStore.getInstance().get("MAX_TEXTURE_SIZE",0);
    }

    public static void setMaxTextureSize(int value) {
        PreferenceStore.getInstance().put("MAX_TEXTURE_SIZE",value);
    }

    /**
     * Returns -1 until a selection is stored, which lets callers tell "nothing chosen" apart from
     * a stored id.
     */
    public static int getSelectedWallpaperResId() {
        return PreferenceStore.getInstance().get("SELECTED_WALLPAPER_RES_ID",-1);
    }

    public static void setSelectedWallpaperResId(int value) {
        PreferenceStore.getInstance().put("SELECTED_WALLPAPER_RES_ID",value);
    }

    public static int getSpFirstShowGuideItemId() {
        return PreferenceStore.getInstance().get("SpFirstShowGuideItemId", 0);
    }

    public static void setSpFirstShowGuideItemId(int value) {
        PreferenceStore.getInstance().put("SpFirstShowGuideItemId", value);
    }

    /**
     * This guide defaults to true, so it shows until cleared. The rejuvenation and call-show
     * guides below default to false and show only after their setter enables them.
     */
    public static boolean isShowAgeGuide() {
        return PreferenceStore.getInstance().get("SHOW_AGE_GUIDE",true);
    }

    public static void clearShowAgeGuide() {
        PreferenceStore.getInstance().put("SHOW_AGE_GUIDE",false);
    }

    public static boolean isShowRejuvenationGuide() {
        return PreferenceStore.getInstance().get("SHOW_REJUVENATION_GUIDE",false);
    }

    public static void setShowRejuvenationGuide(boolean value) {
        PreferenceStore.getInstance().put("SHOW_REJUVENATION_GUIDE",value);
    }

    public static boolean isShowCallShowGuide() {
        return PreferenceStore.getInstance().get("SHOW_CALLSHOW_GUIDE",false);
    }

    public static void setShowCallShowGuide(boolean value) {
        PreferenceStore.getInstance().put("SHOW_CALLSHOW_GUIDE",value);
    }

    /**
     * The home guides' three-step chain: guide 1 clears its flag and arms guide 2, guide 2 arms
     * guide 3.
     */
    public static void clearIfNeedShowGuide1() {
        PreferenceStore.getInstance().put("if_need_show_guide1", false);
    }

    public static void setIfNeedShowGuide2(boolean value) {
        PreferenceStore.getInstance().put("if_need_show_guide2", value);
    }

    public static void setIfNeedShowGuide3(boolean value) {
        PreferenceStore.getInstance().put("if_need_show_guide3", value);
    }

    /** Records that the user opened the feature from the call-show guide. */
    public static void recordGuideTry() {
        PreferenceStore.getInstance().put("call_show_guide_try", true);
    }

    /**
     * The persisted key is spelled "IS_FRIST_TO_RESULT". It must stay that way for stored values
     * to be found.
     */
    public static boolean isFirstToResult() {
        return PreferenceStore.getInstance().get("IS_FRIST_TO_RESULT",true);
    }

    public static void clearFirstToResult() {
        PreferenceStore.getInstance().put("IS_FRIST_TO_RESULT",false);
    }

    /**
     * Returns true once and stores false in the same call. The write happens only on that first
     * call, so repeat calls cost a single read.
     */
    public static boolean consumeFirstClickFlowWallpaper() {
        String key = "sp_first_click_flow_wallpaper";
        boolean isFirst = PreferenceStore.getInstance().get(key, true);
        if (isFirst) {
            PreferenceStore.getInstance().put(key, false);
        }
        return isFirst;
    }

    public static boolean consumeFirstClickFlowTem() {
        String key = "sp_first_click_flow_tem";
        boolean isFirst = PreferenceStore.getInstance().get(key, true);
        if (isFirst) {
            PreferenceStore.getInstance().put(key, false);
        }
        return isFirst;
    }

    /**
     * Gives one first-time flag per sub-key by prefixing it. For example, subKey "crop" uses
     * "sp_first_key_crop" and does not affect other sub-keys. A null subKey becomes
     * "sp_first_key_null" through string concatenation.
     */
    public static boolean consumeFirstKey(String subKey) {
        String key = "sp_first_key_" + subKey;
        boolean isFirst = PreferenceStore.getInstance().get(key, true);
        if (isFirst) {
            PreferenceStore.getInstance().put(key, false);
        }
        return isFirst;
    }

    public static String getGuideSex() {
        return PreferenceStore.getInstance().get("guide_sex", "");
    }

    public static void setGuideSex(String value) {
        PreferenceStore.getInstance().put("guide_sex", value);
    }

    public static boolean isMainPageFirstOpen() {
        return PreferenceStore.getInstance().get("main_page_first_open", true);
    }

    public static void clearMainPageFirstOpen() {
        PreferenceStore.getInstance().put("main_page_first_open", false);
    }

    public static boolean isCallShowPageFirstOpen() {
        return PreferenceStore.getInstance().get("call_show_page_first_open", true);
    }

    public static void clearCallShowPageFirstOpen() {
        PreferenceStore.getInstance().put("call_show_page_first_open", false);
    }

    /**
     * Same consume pattern, but the write goes through clearSysWaSeFirShow. The key literal
     * appears in both methods and must match in both.
     */
    public static boolean consumeSysWaSeFirShow() {
        String key = "sys_wa_se_fir_show";
        boolean isFirst = PreferenceStore.getInstance().get(key, true);
        if (isFirst) {
            clearSysWaSeFirShow();
        }
        return isFirst;
    }

    public static void clearSysWaSeFirShow() {
        PreferenceStore.getInstance().put("sys_wa_se_fir_show", false);
    }

    /**
     * An int setting, 0 until set. Its values are defined by the callers.
     */
    public static int getShouldRequestActive() {
        return PreferenceStore.getInstance().get("SHOULD_REQUEST_ACTIVE", 0);
    }

    public static void setShouldRequestActive(int shouldRequestActive) {
        PreferenceStore.getInstance().put("SHOULD_REQUEST_ACTIVE", shouldRequestActive);
    }

    /**
     * Both of these flags start false and can only be set to true here. No method in this class
     * clears them.
     */
    public static boolean isAUSSSFlagSet() {
        return PreferenceStore.getInstance().get("A_U_S_S_S", false);
    }

    public static void markAUSSSFlagSet() {
        PreferenceStore.getInstance().put("A_U_S_S_S", true);
    }

    public static boolean isSdStSsFlagSet() {
        return PreferenceStore.getInstance().get("S_D_ST_SS", false);
    }

    public static void markSdStSsFlagSet() {
        PreferenceStore.getInstance().put("S_D_ST_SS", true);
    }

    /**
     * Writes the current time only while the stored value is 0 or below. The first call fixes the
     * install time, and every later call leaves it unchanged.
     */
    public static void recordInstallTime() {
        long installTime = AppPrefs.getInstallTimeMillis();
        if (installTime <= 0) {
            PreferenceStore.getInstance().put("sp_install_time_a", System.currentTimeMillis());
        }
    }

    /**
     * Returns 0 until recordInstallTime has run, which is why that method checks for a value of 0
     * or below.
     */
    public static long getInstallTimeMillis() {
        return PreferenceStore.getInstance().get("sp_install_time_a", 0L);
    }

    /**
     * Separate from sp_install_time_a. This key holds whatever string the caller formats and is
     * not filled in by recordInstallTime.
     */
    public static void setInstallDate(String s) {
        PreferenceStore.getInstance().put("INSTALL_DATE", s);
    }

    public static String getInstallDate() {
        return PreferenceStore.getInstance().get("INSTALL_DATE", "");
    }

    public static void markAgeGuideFuncUsed() {
        PreferenceStore.getInstance().put("age_guide_func_used", true);
    }

    public static boolean isAgeGuideFuncUsed() {
        return PreferenceStore.getInstance().get("age_guide_func_used", false);
    }

    /**
     * Language and country use getString without a default, so an unset value comes back as
     * PreferenceStore's missing-key result.
     */
    public static String getLanguage() {
        return PreferenceStore.getInstance().getString("language");
    }

    public static void setLanguage(String language) {
        PreferenceStore.getInstance().put("language", language);
    }

    public static String getCountry() {
        return PreferenceStore.getInstance().getString("COUNTRY");
    }

    public static void setCountry(String country) {
        PreferenceStore.getInstance().put("COUNTRY", country);
    }

    public static int getCameraUseCount() {
        return PreferenceStore.getInstance().get("camera_use_count", 0);
    }

    /**
     * Increments and stores the count only when the stored count is zero or positive, then returns
     * the resulting value. For example, a stored 4 writes and returns 5, while a stored -1 is
     * returned as -1 and nothing is written.
     */
    public static int incrementCameraUseCount() {
        int count = getCameraUseCount();
        if (count >= 0) {
            count++;
            setCameraUseCount(count);
        }
        return count;
    }

    public static void setCameraUseCount(int count) {
        PreferenceStore.getInstance().put("camera_use_count", count);
    }

    /**
     * Written here, but no matching getter is defined in this class.
     */
    public static void setMainPageShowCount(int mainPageShowCount) {
        PreferenceStore.getInstance().put("main_page_show_count", mainPageShowCount);
    }

    public static void setWallpaperTimes(int wallpaperTimes) {
        PreferenceStore.getInstance().put("WALLPAPER_TIMES", wallpaperTimes);
    }

    public static int getWallpaperTimes() {
        return PreferenceStore.getInstance().get("WALLPAPER_TIMES", 0);
    }

    /**
     * The hot badges default to true and go away once their clear method has run.
     */
    public static boolean isShowWallpaperHot() {
        return PreferenceStore.getInstance().get("show_wallpaper_hot", true);
    }

    public static void clearShowWallpaperHot() {
        PreferenceStore.getInstance().put("show_wallpaper_hot", false);
    }

    public static boolean isShowCallShowHot() {
        return PreferenceStore.getInstance().get("show_call_show_hot", true);
    }

    public static void clearShowCallShowHot() {
        PreferenceStore.getInstance().put("show_call_show_hot", false);
    }

    public static void setOpenDate(String date) {
        PreferenceStore.getInstance().put("open_date", date);
    }

    public static String getOpenDate() {
        return PreferenceStore.getInstance().get("open_date", "");
    }

    public static int getTakephotoRetainTimes() {
        return PreferenceStore.getInstance().get("takephoto_retain_times", 0);
    }

    public static void setTakephotoRetainTimes(int retainTimes) {
        PreferenceStore.getInstance().put("takephoto_retain_times", retainTimes);
    }

    public static int getAdjustRetainTimes() {
        return PreferenceStore.getInstance().get("adjust_retain_times", 0);
    }

    public static void setAdjustRetainTimes(int retainTimes) {
        PreferenceStore.getInstance().put("adjust_retain_times", retainTimes);
    }

    public static int getFunUsage() {
        return PreferenceStore.getInstance().get("fun_usage", 0);
    }

    public static void setFunUsage(int funUsage) {
        PreferenceStore.getInstance().put("fun_usage", funUsage);
    }

   /**
    * The day boundary comes from last_fun_usage_time, whose default of 0 is never today. If the
    * stamp is not from today, the stored count is reset to 0 and 0 is returned. The stamp itself
    * is not updated here; only setFunUsageToday moves it.
    */
   public static int getFunUsageToday() {
       if (DateUtils.isToday(PreferenceStore.getInstance().get("last_fun_usage_time", 0L))) {
           return PreferenceStore.getInstance().get("fun_usage_today", 0);
       } else {
           PreferenceStore.getInstance().put("fun_usage_today", 0);
           return 0;
       }
   }

    /**
     * The stamp is refreshed only when it is not already from today, so it marks the first write
     * of the current day. For example, on a new day getFunUsageToday returns 0,
     * setFunUsageToday(1) stamps now, and a later get on the same day returns 1.
     */
    public static void setFunUsageToday(int funUsageToday) {
        if (!DateUtils.isToday(PreferenceStore.getInstance().get("last_fun_usage_time", 0L))) {
            PreferenceStore.getInstance().put("last_fun_usage_time", System.currentTimeMillis());
        }
        PreferenceStore.getInstance().put("fun_usage_today", funUsageToday);
    }

    /**
     * Works the same way as getFunUsageToday, but uses the separate last_fun_notify_time stamp, so
     * usage and notify counts reset on their own.
     */
    public static int getFunNotifyToday() {
        if (DateUtils.isToday(PreferenceStore.getInstance().get("last_fun_notify_time", 0L))) {
            return PreferenceStore.getInstance().get("fun_notify_today", 0);
        } else {
            PreferenceStore.getInstance().put("fun_notify_today", 0);
            return 0;
        }
    }

    /**
     * Same stamping rule as setFunUsageToday, applied to the notify counter.
     */
    public static void setFunNotifyToday(int funNotifyToday) {
        if (!DateUtils.isToday(PreferenceStore.getInstance().get("last_fun_notify_time", 0L))) {
            PreferenceStore.getInstance().put("last_fun_notify_time", System.currentTimeMillis());
        }
        PreferenceStore.getInstance().put("fun_notify_today", funNotifyToday);
    }

    public static int getAppRetainTimes() {
        return PreferenceStore.getInstance().get("app_retain_times", 0);
    }

    public static void setAppRetainTimes(int retainTimes) {
        PreferenceStore.getInstance().put("app_retain_times", retainTimes);
    }

    public static String getAppRetainInfo() {
        return PreferenceStore.getInstance().get("app_retain_info", "");
    }

    public static void setAppRetainInfo(String info) {
        PreferenceStore.getInstance().put("app_retain_info", info);
    }

    public static int getCommonResultRetainTimes() {
        return PreferenceStore.getInstance().get("common_result_retain_times", 0);
    }

    public static void setCommonResultRetainTimes(int retainTimes) {
        PreferenceStore.getInstance().put("common_result_retain_times", retainTimes);
    }

    public static int getFilterResultRetainTimes() {
        return PreferenceStore.getInstance().get("filter_result_retain_times", 0);
    }

    public static void setFilterResultRetainTimes(int retainTimes) {
        PreferenceStore.getInstance().put("filter_result_retain_times", retainTimes);
    }

    public static boolean consumeAgeGuideFirstShow() {
        String key = "age_guide_first_show";
        boolean isFirst = PreferenceStore.getInstance().get(key, true);
        if (isFirst) {
            clearAgeGuideFirstShow();
        }
        return isFirst;
    }

    public static void clearAgeGuideFirstShow() {
        PreferenceStore.getInstance().put("age_guide_first_show", false);
    }

    public static boolean consumeKidGuideFirstShow() {
        String key = "kid_guide_first_show";
        boolean isFirst = PreferenceStore.getInstance().get(key, true);
        if (isFirst) {
            clearKidGuideFirstShow();
        }
        return isFirst;
    }

    public static void clearKidGuideFirstShow() {
        PreferenceStore.getInstance().put("kid_guide_first_show", false);
    }

    /**
     * A null or empty path removes the key instead of storing an empty string.
     * getWallpaperVideoPath then returns the missing-key result.
     */
    public static void setWallpaperVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            PreferenceStore.getInstance().remove(new String[]{"wallpaper_video_path"});
        } else {
            PreferenceStore.getInstance().put("wallpaper_video_path", videoPath);
        }
    }

    public static String getWallpaperVideoPath() {
        return PreferenceStore.getInstance().getString("wallpaper_video_path");
    }

    /**
     * The key is DateUtil.format("yyyy-MM-dd") followed by "filter_unlock", so a different
     * formatted date reads a separate record. Records stored under other dates are not removed
     * here.
     */
    public static String getTodayFilterUnlockRecord() {
        String today = DateUtil.format("yyyy-MM-dd");
        return PreferenceStore.getInstance().getString(today + "filter_unlock");
    }

    /**
     * Appends to a comma-separated list of ids. An empty record holding 7 becomes "7", and adding
     * 12 gives "7,12". Ids are not checked for duplicates, so adding 7 twice gives "7,7".
     */
    public static void addTodayFilterUnlockRecord(int filterId) {
        String record = getTodayFilterUnlockRecord();
        if (TextUtils.isEmpty(record)) {
            record = String.valueOf(filterId);
        } else {
            record += "," + String.valueOf(filterId);
        }
        String today = DateUtil.format("yyyy-MM-dd");
        PreferenceStore.getInstance().put(today + "filter_unlock", record);
    }

    public static boolean isShowPsrd() {
        return PreferenceStore.getInstance().get("sp_show_p_s_r_d", true);
    }

    public static void clearShowPsrd() {
        PreferenceStore.getInstance().put("sp_show_p_s_r_d", false);
    }

    /**
     * Static cache of the stored value. It is null until the first get or set in this process.
     */
    private static String lockedFunctionCache;

    /**
     * Loads from the store only while the cache is null or empty. The fallback
     * "LockedFunctionUnknown" is non-empty, so after the first call the store is not read again
     * unless an empty value is set.
     */
    public static String getLockedFunction() {
        if (TextUtils.isEmpty(lockedFunctionCache)) {
            lockedFunctionCache = PreferenceStore.getInstance().get("us_pro_lk_fun", "LockedFunctionUnknown");
        }
        return lockedFunctionCache;
    }

    /**
     * Skips the store write when the value equals the cache. Before any get, the cache is null, so
     * passing null writes nothing.
     */
    public static void setLockedFunction(String lockedFunction) {
        if (TextUtils.equals(lockedFunctionCache, lockedFunction)) {
            return;
        }
        lockedFunctionCache = lockedFunction;
        PreferenceStore.getInstance().put("us_pro_lk_fun", lockedFunction);
    }

    private static String rejectAbCache;

    /**
     * Uses the same caching scheme as getLockedFunction, with the non-empty fallback "unknown".
     */
    public static String getRejectAb() {
        if (TextUtils.isEmpty(rejectAbCache)) {
            rejectAbCache = PreferenceStore.getInstance().get("us_pro_rej_ab", "unknown");
        }
        return rejectAbCache;
    }

    /**
     * Follows the same equality check as setLockedFunction. Both the cache and the store are
     * updated only when the value differs.
     */
    public static void setRejectAb(String rejectAb) {
        if (TextUtils.equals(rejectAbCache, rejectAb)) {
            return;
        }
        rejectAbCache = rejectAb;
        PreferenceStore.getInstance().put("us_pro_rej_ab", rejectAb);
    }
    
    /**
     * Zero until set. Any increment or limit is handled by the caller.
     */
    public static int getUnlockPopupTimes() {
        return PreferenceStore.getInstance().get("unlock_popup_times", 0);
    }
    
    public static void setUnlockPopupTimes(int times) {
        PreferenceStore.getInstance().put("unlock_popup_times", times);
    }

    /**
     * The token and its time are stored under separate keys and must be set together to stay
     * consistent.
     */
    public static String getPhotoFixAccessToken() {
        return PreferenceStore.getInstance().getString("photo_fix_access_token");
    }

    public static void setPhotoFixAccessToken(String photoFixAccessToken) {
        PreferenceStore.getInstance().put("photo_fix_access_token", photoFixAccessToken);
    }

    /**
     * Returns 0 when no time has been stored, so callers comparing against the current time see
     * the token as not yet dated.
     */
    public static long getPhotoFixAccessTokenDate() {
        return PreferenceStore.getInstance().get("photo_fix_access_token_date", 0L);
    }

    public static void setPhotoFixAccessTokenDate(long photoFixAccessTokenDate) {
        PreferenceStore.getInstance().put("photo_fix_access_token_date", photoFixAccessTokenDate);
    }

    /**
     * Reads from its own MMKV instance, "ca_s_dt", rather than from PreferenceStore, opened in
     * multi-process mode so other app processes share the value. The flag defaults to true. MMKV
     * must have been initialized before this call.
     */
    public static boolean isCaOoEnabled() {
        MMKV mmkv = MMKV.mmkvWithID("ca_s_dt", MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool("ca_s_oo", true);
    }

    /**
     * Opens the same "ca_s_dt" instance on every call. The value is written there, not through
     * PreferenceStore.
     */
    public static void setCaOoEnabled(boolean caOo) {
        MMKV mmkv = MMKV.mmkvWithID("ca_s_dt", MMKV.MULTI_PROCESS_MODE);
        mmkv.encode("ca_s_oo", caOo);
    }

    /**
     * Uses a second MMKV instance, "kep_ae", which is also multi-process. It reads false until
     * markKepAeInit writes true, and nothing here resets it.
     */
    public static boolean isKepAeInit() {
        MMKV mmkv = MMKV.mmkvWithID("kep_ae", MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool("init", false);
    }

    public static void markKepAeInit() {
        MMKV mmkv = MMKV.mmkvWithID("kep_ae", MMKV.MULTI_PROCESS_MODE);
        mmkv.encode("init", true);
    }
}
