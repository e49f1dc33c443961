/*
 * Supplies the feature catalogue for the face-scan list screen: a banner row, a flow list sorted
 * by position and two eight-entry action-slot lists. Each list is built once into a cache and
 * handed out as a fresh copy, so callers cannot change the cache. The class is a lazily created
 * singleton whose constructor fills the flow cache and registers a FaceScanSubscriber on the
 * default EventBus. Action strings, keywords and campaign names are turned into FUN_ ids by
 * actionToFunId, keywordToFunId and matchCampaign. Per-feature unlock flags live in a
 * SparseBooleanArray backed by PreferenceStore keys of the form sp_unlock_fun_<id>, and
 * markFunUnlocked does nothing until initUnlockState has created that array.
 */
package defaultpackage;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;
import com.ixrotec.scanning.utils.NewFunHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaceScanRepository implements FaceScanListContract.FaceScanListModel {

    /**
     * These ids are also the suffix of the persisted sp_unlock_fun_<id> keys, so changing a value
     * would orphan flags already saved under the old number.
     */
    public static final int FUN_FUTURE_BABY = 0;
    public static final int FUN_EXOTIC_BLEND = 1;
    public static final int FUN_GENDER_SWITCH = 2;
    public static final int FUN_REJUVENATION = 3;
    public static final int FUN_ID_4 = 4;
    public static final int FUN_BEAUTY_CONTEST = 5;
    public static final int FUN_WALLPAPER = 7;
    public static final int FUN_AGEING = 8;

    public static final int FUN_CLOTHES_CHANGING = 9;



    public static final int FUN_HAIR_STYLE = 10;
    public static final int FUN_PREVIOUS_LIFE = 11;
    public static final int FUN_ANIMAL_FACE = 12;
    public static final int FUN_ANIMAL_PREDICT = 13;
    public static final int FUN_AGE_RECOGNITION = 14;
    public static final int FUN_FILTER = 15;
    public static final int FUN_PS = 16;
    public static final int FUN_VIDEO = 17;
    public static final int FUN_YOUTH = 18;
    public static final int FUN_FACE_SCORE = 19;
    public static final int FUN_PIC_FIX = 20;
    public static final int FUN_TEMPLATE = 21;


    public static final int FLOW_TYPE_GROUP_1 = 901;
    public static final int FLOW_TYPE_GROUP_2 = 902;
    public static final int FLOW_TYPE_GROUP_3 = 903;
    public static final int FLOW_TYPE_GROUP_4 = 904;


    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed repository.
     */
    private static volatile FaceScanRepository instance;
    /**
     * Filled only by getBanners; callers always receive a copy, never this list.
     */
    private final List<FaceScanBean> bannerCache = new ArrayList<>();
    private final List<FaceScanBean> flowCache = new ArrayList<>();

    /**
     * The secondary and primary slot caches are separate lists, each filled on the first request
     * of its kind.
     */
    private final List<ActionSlot> actionSlotsSecondary = new ArrayList<>();
    private final List<ActionSlot> actionSlotsPrimary = new ArrayList<>();
    /**
     * Null until initUnlockState runs; an entry is true for a listed feature whose preference flag
     * was not yet set, and markFunUnlocked turns it back to false.
     */
    private SparseBooleanArray unlockedFuns;

    private FaceScanRepository() {
        // Prefills the flow cache, so isFlowEmpty and getFlowItems(false) see the four items right
        // after construction.
        getFlowItems(true);
        EventBus.getDefault().register(new FaceScanSubscriber());
    }

    public static FaceScanRepository getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each building one.
        if (instance == null) {
            synchronized (FaceScanRepository.class) {
                if (instance == null)
                    instance = new FaceScanRepository();
            }
        }
        return instance;
    }

    /**
     * Returns the cached banners unless refresh is true or the cache is empty. A rebuild always
     * yields three banners: a pair chosen by NewFunHelper registration, then the animal-predict
     * banner. For example, an unregistered user gets gender switch, clothes changing and animal
     * predict.
     */
    @Override
    public List<FaceScanBean> getBanners(boolean refresh) {
        if (!refresh && bannerCache.size() > 0)
            return new ArrayList<>(bannerCache);
        // Clearing first makes a refresh replace the banners instead of appending a second set.
        bannerCache.clear();
        if (!NewFunHelper.getInstance().isRegistered()) {
            FaceScanBean b2 = new FaceScanBean(0, 0, FUN_GENDER_SWITCH, R.drawable.ic_banner_gender, 1);
            bannerCache.add(b2);
            FaceScanBean b4 = new FaceScanBean(0, 0, FUN_CLOTHES_CHANGING, R.drawable.ic_banner_clothing, 1);
            bannerCache.add(b4);
        } else {
            FaceScanBean b1 = new FaceScanBean(0, 0, FUN_FILTER, R.drawable.ic_banner_cartoon, 1);
            bannerCache.add(b1);
            FaceScanBean b3 = new FaceScanBean(0, 0, FUN_PS, R.drawable.ic_banner_cutout, 1);
            bannerCache.add(b3);
        }
        FaceScanBean b5 = new FaceScanBean(0, 0, FUN_ANIMAL_PREDICT, R.drawable.ic_banner_animal_predict, 1);
        bannerCache.add(b5);
        return new ArrayList<>(bannerCache);
    }

    /**
     * Reports the cache as it stands without rebuilding it; it is false once the constructor has
     * filled the flow.
     */
    @Override
    public boolean isFlowEmpty() {
        return flowCache.isEmpty();
    }

    /**
     * Rebuilds the four flow items when refresh is true or the cache is empty, otherwise copies
     * the cache. The result is ordered by each bean's position, not by the order of the add calls.
     */
    @Override
    public List<FaceScanBean> getFlowItems(boolean refresh) {
        if (!refresh && flowCache.size() > 0)
            return new ArrayList<>(flowCache);
        flowCache.clear();

        FaceScanBean item3 = new FaceScanBean(R.string.faceScore, R.string.faceScore_desc, FUN_FACE_SCORE, R.drawable.ic_flow_face_score, 2);
        // Positions 2, 4, 9 and 11 are the sort keys used below, so a new item's place depends on
        // the number it gets here.
        item3.setPosition(2);
        flowCache.add(item3);
        FaceScanBean item2 = new FaceScanBean(R.string.aging_scanner, R.string.aging_scanner_desc, FUN_AGE_RECOGNITION, R.drawable.ic_flow_age_scanner, 2);
        item2.setPosition(4);
        flowCache.add(item2);

        FaceScanBean item5 = new FaceScanBean(R.string.cutout, R.string.cutout_desc, FUN_PS, R.drawable.ic_flow_cutout, R.drawable.ic_flow_cutout_original,
                R.drawable.ic_flow_cutout_effect, R.drawable.ic_flow_cutout_background, 2);
        item5.setPosition(9);
        flowCache.add(item5);

        FaceScanBean item7 = new FaceScanBean(R.string.photo_frame, R.string.photo_frame_desc, FUN_TEMPLATE,
                R.drawable.ic_flow_frame, R.drawable.ic_flow_frame_effect,
                R.drawable.ic_flow_frame_effect, R.drawable.ic_flow_frame_background, 2);
        item7.setPosition(11);
         flowCache.add(item7);



        // Sorts ascending by position by subtraction; for example 2 minus 4 is negative, so face
        // score comes before the age scanner. The final order is face score, age recognition,
        // cutout, photo frame, and Collections.sort is stable, so equal positions keep insertion
        // order.
        Collections.sort(flowCache, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FaceScanBean s1 = (FaceScanBean) o1;
                FaceScanBean s2 = (FaceScanBean) o2;
                return comparePosition(s1, s2);
            }

            public int comparePosition(FaceScanBean o1, FaceScanBean o2) {
                return o1.getPosition() - o2.getPosition();

            }
        });
        // A copy is returned so that sorting or editing by a caller cannot disturb the cache.
        return new ArrayList<>(flowCache);
    }

    /**
     * Returns the primary or the secondary slot list; both are filled with the same eight actions
     * in the same order.
     */
    public List<ActionSlot> getActionSlots(boolean primary) {
        if (primary) {
            // Filled only while empty, so later calls reuse the same ActionSlot objects; the
            // returned ArrayList is new, but it shares those objects with the cache.
            if (actionSlotsPrimary.isEmpty()) {
                ActionSlot slot = new ActionSlot("ACTION_AGE_CAMERA", R.drawable.slot_01, R.string.age_camera);
                actionSlotsPrimary.add(slot);
                slot = new ActionSlot("ACTION_GENDER_SWITCH", R.drawable.slot_02, R.string.gender_swap);
                actionSlotsPrimary.add(slot);
                slot = new ActionSlot("ACTION_REJUVENATION_SHUTTER", R.drawable.slot_03, R.string.rejuvenation_shutter);
                actionSlotsPrimary.add(slot);
                slot = new ActionSlot("ACTION_AI_CARTOON", R.drawable.ic_slot_cartoon, R.string.ai_cartoon);
                actionSlotsPrimary.add(slot);
                slot = new ActionSlot("ACTION_CHANGE_CLOTHING", R.drawable.slot_04, R.string.change_cloth);
                actionSlotsPrimary.add(slot);
                slot = new ActionSlot("ACTION_MATTING", R.drawable.ic_slot_cutout, R.string.cutout);
                actionSlotsPrimary.add(slot);
                slot = new ActionSlot("ACTION_ANIMAL_PREDICT", R.drawable.slot_animal_pre, R.string.animal_predict);
                actionSlotsPrimary.add(slot);
                slot = new ActionSlot("ACTION_AGING_SCANNER", R.drawable.slot_age_scanner, R.string.aging_scanner);
                actionSlotsPrimary.add(slot);
            }
            return new ArrayList<>(actionSlotsPrimary);
        } else {
            if (actionSlotsSecondary.isEmpty()) {
                ActionSlot slot = new ActionSlot("ACTION_AGE_CAMERA", R.drawable.slot_01, R.string.age_camera);
                actionSlotsSecondary.add(slot);
                slot = new ActionSlot("ACTION_GENDER_SWITCH", R.drawable.slot_02, R.string.gender_swap);
                actionSlotsSecondary.add(slot);
                slot = new ActionSlot("ACTION_REJUVENATION_SHUTTER", R.drawable.slot_03, R.string.rejuvenation_shutter);
                actionSlotsSecondary.add(slot);
                slot = new ActionSlot("ACTION_AI_CARTOON", R.drawable.ic_slot_cartoon, R.string.ai_cartoon);
                actionSlotsSecondary.add(slot);
                slot = new ActionSlot("ACTION_CHANGE_CLOTHING", R.drawable.slot_04, R.string.change_cloth);
                actionSlotsSecondary.add(slot);
                slot = new ActionSlot("ACTION_MATTING", R.drawable.ic_slot_cutout, R.string.cutout);
                actionSlotsSecondary.add(slot);
                slot = new ActionSlot("ACTION_ANIMAL_PREDICT", R.drawable.slot_animal_pre, R.string.animal_predict);
                actionSlotsSecondary.add(slot);
                slot = new ActionSlot("ACTION_AGING_SCANNER", R.drawable.slot_age_scanner, R.string.aging_scanner);
                actionSlotsSecondary.add(slot);
            }
            return new ArrayList<>(actionSlotsSecondary);
        }
    }


    /**
     * Replaces the map with an empty one, dropping flags from any earlier call. It then marks true
     * each feature named in the comma-separated list whose sp_unlock_fun_<id> preference is not
     * yet true.
     */
    public void initUnlockState() {
        unlockedFuns = new SparseBooleanArray();
        // No locked-feature list is configured, so nothing gets marked below.
        String lockedFuns = null;
        if (TextUtils.isEmpty(lockedFuns))
            return;
        // Wrapping the list in commas makes contains match whole entries only: for the list
        // Filter,PS the text ,Filter,PS, contains ,PS, but an entry such as PSX would not match.
        lockedFuns = "," + lockedFuns + ",";
        if (lockedFuns.contains(",Ageing,")) {
            // This literal key is the same as "sp_unlock_fun_" + FUN_AGEING, because FUN_AGEING is
            // 8.
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_8", false))
                unlockedFuns.put(FaceScanRepository.FUN_AGEING, true);
        }
        if (lockedFuns.contains(",GenderSwap,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_GENDER_SWITCH, false))
                unlockedFuns.put(FaceScanRepository.FUN_GENDER_SWITCH, true);
        }
        if (lockedFuns.contains(",Rejuvenation,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_REJUVENATION, false))
                unlockedFuns.put(FaceScanRepository.FUN_REJUVENATION, true);
        }
        if (lockedFuns.contains(",ClothesChanging,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_CLOTHES_CHANGING, false))
                unlockedFuns.put(FaceScanRepository.FUN_CLOTHES_CHANGING, true);
        }
        if (lockedFuns.contains(",AnimalPredict,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_ANIMAL_PREDICT, false))
                unlockedFuns.put(FaceScanRepository.FUN_ANIMAL_PREDICT, true);
        }
        if (lockedFuns.contains(",AgeRecognition,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_AGE_RECOGNITION, false))
                unlockedFuns.put(FaceScanRepository.FUN_AGE_RECOGNITION, true);
        }
        if (lockedFuns.contains(",PS,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_PS, false))
                unlockedFuns.put(FaceScanRepository.FUN_PS, true);
        }
        if (lockedFuns.contains(",Filter,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_FILTER, false))
                unlockedFuns.put(FaceScanRepository.FUN_FILTER, true);
        }
        if (lockedFuns.contains(",Youth,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_YOUTH, false))
                unlockedFuns.put(FaceScanRepository.FUN_YOUTH, true);
        }
        if (lockedFuns.contains(",FaceScore,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_FACE_SCORE, false))
                unlockedFuns.put(FaceScanRepository.FUN_FACE_SCORE, true);
        }
        if (lockedFuns.contains(",picFix,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_PIC_FIX, false))
                unlockedFuns.put(FaceScanRepository.FUN_PIC_FIX, true);
        }
        if (lockedFuns.contains(",Template,")) {
            if (!PreferenceStore.getInstance().getBoolean("sp_unlock_fun_" + FaceScanRepository.FUN_TEMPLATE, false))
                unlockedFuns.put(FaceScanRepository.FUN_TEMPLATE, true);
        }
    }

    public boolean isFunUnlocked(int funId) {
        return false;
    }

    public boolean isActionUnlocked(String action) {
        int id = actionToFunId(action);
        return isFunUnlocked(id);
    }

    /**
     * Strings with no case, including ACTION_AI_CARTOON and ACTION_MATTING from the slot lists,
     * keep the default FUN_FUTURE_BABY (0). A null action throws NullPointerException, because a
     * switch on a String calls hashCode.
     */
    private int actionToFunId(String action) {
        int id = FUN_FUTURE_BABY;
        switch (action) {
            case "ACTION_GENDER_SWITCH":
                id = FUN_GENDER_SWITCH;
                break;
            case "ACTION_CHANGE_CLOTHING":
                id = FUN_CLOTHES_CHANGING;
                break;
            case "ACTION_ANIMAL_PREDICT":
                id = FUN_ANIMAL_PREDICT;
                break;
            case "ACTION_AGING_SCANNER":
                id = FUN_AGE_RECOGNITION;
                break;
            case "ACTION_EXOTIC_BLEND":
                id = FUN_EXOTIC_BLEND;
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                id = FUN_FUTURE_BABY;
                break;
            case "ACTION_AGE_CAMERA":
                id = FUN_AGEING;
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                id = FUN_REJUVENATION;
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_BEAUTY_CONTEST_YOU":
                id = FUN_BEAUTY_CONTEST;
                break;
            case "ACTION_HAIR_STYLE":
                id = FUN_HAIR_STYLE;
                break;
            case "ACTION_PREVIOUS_LIFE":
                id = FUN_PREVIOUS_LIFE;
                break;
            case "ACTION_ANIMAL_FACE":
                id = FUN_ANIMAL_FACE;
        }
        return id;
    }

    /**
     * Does nothing before initUnlockState has created the map. Otherwise it clears the in-memory
     * flag and persists true, so a later initUnlockState no longer marks this feature; for
     * example, funId 9 writes sp_unlock_fun_9.
     */
    public void markFunUnlocked(int funId) {
        if (unlockedFuns == null)
            return;
        unlockedFuns.put(funId, false);
        PreferenceStore.getInstance().putBoolean("sp_unlock_fun_" + funId, true);
    }

    /**
     * Goes through actionToFunId, so an unmapped action records the flag for feature 0.
     */
    public void markActionUnlocked(String action) {
        int funId = actionToFunId(action);
        markFunUnlocked(funId);
    }

    /**
     * Matches the keyword exactly and case-sensitively; anything unmatched yields FUN_AGEING. PS
     * and Filter also fall back to FUN_AGEING when NewFunHelper reports no registration, the same
     * test that chooses the banners. A null keyword throws NullPointerException.
     */
    public static int keywordToFunId(String keyword) {
        int funId = FUN_AGEING;
        switch (keyword) {
            case "GenderSwap":
                funId = FaceScanRepository.FUN_GENDER_SWITCH;
                break;
            case "ClothesChanging":
                funId = FaceScanRepository.FUN_CLOTHES_CHANGING;
                break;
            case "ExoticBlend":
                funId = FaceScanRepository.FUN_EXOTIC_BLEND;
                break;
            case "FutureBaby":
                funId = FaceScanRepository.FUN_FUTURE_BABY;
                break;
            case "Ageing":
                funId = FaceScanRepository.FUN_AGEING;
                break;
            case "Rejuvenation":
                funId = FaceScanRepository.FUN_REJUVENATION;
                break;
            case "beautycontest":
                funId = FaceScanRepository.FUN_BEAUTY_CONTEST;
                break;
            case "Hairstyle":
                funId = FaceScanRepository.FUN_HAIR_STYLE;
                break;
            case "previousLife":
                funId = FaceScanRepository.FUN_PREVIOUS_LIFE;
                break;
            case "AnimalFace":
                funId = FaceScanRepository.FUN_ANIMAL_FACE;
                break;
            case "AnimalPredict":
                funId = FaceScanRepository.FUN_ANIMAL_PREDICT;
                break;
            case "AgeRecognition":
                funId = FaceScanRepository.FUN_AGE_RECOGNITION;
                break;
            case "PS":
                funId = NewFunHelper.getInstance().isRegistered() ? FUN_PS : FUN_AGEING;
                break;
            case "Filter":
                funId = NewFunHelper.getInstance().isRegistered() ? FUN_FILTER : FUN_AGEING;
                break;
            case "Wallpaper":
                funId = FUN_WALLPAPER;
                break;
            case "Video":
                funId = FUN_VIDEO;
                break;
        }
        return funId;
    }

    /**
     * Same as matchCampaign with mismatch logging always on.
     */
    public static int resolveCampaign(String campaignName) {
        return matchCampaign(campaignName, true);
    }

    /**
     * Tests substrings in a fixed order and takes the first hit, so a name containing two keywords
     * resolves to the earlier branch. Each branch logs a campaign_name event. An empty or null
     * name, or one with no match, yields FUN_AGEING; when logError is true an AdKeyWordMissMatch
     * event is also logged with "null" or the name.
     */
    public static int matchCampaign(String campaignName, boolean logError) {
        int id = FUN_AGEING;
        if (TextUtils.isEmpty(campaignName)) {
            LogHelper.log("campaign_name", "unknown");
            if (logError)
                LogHelper.log("AdKeyWordMissMatch", "Campaign", "null");
            return id;
        }
        if (campaignName.contains("变老")) {
            LogHelper.log("campaign_name", "变老");
            id = FUN_AGEING;
        } else if (campaignName.contains("变性")) {
            LogHelper.log("campaign_name", "变性");
            id = FUN_GENDER_SWITCH;
        } else if (campaignName.contains("童颜")) {
            LogHelper.log("campaign_name", "童颜");
            id = FUN_REJUVENATION;
        } else if (campaignName.contains("漫画头像")) {
            LogHelper.log("campaign_name", "漫画头像");
            // Gated on registration like the PS and Filter keywords, falling back to FUN_AGEING
            // when not registered.
            id = NewFunHelper.getInstance().isRegistered() ? FUN_FILTER : FUN_AGEING;
        } else if (campaignName.contains("一键抠图")) {
            LogHelper.log("campaign_name", "一键抠图");
            id = NewFunHelper.getInstance().isRegistered() ? FUN_PS : FUN_AGEING;
        } else if (campaignName.contains("年龄测试")) {
            LogHelper.log("campaign_name", "年龄测试");
            id = FUN_AGE_RECOGNITION;
        } else if (campaignName.contains("换装")) {
            LogHelper.log("campaign_name", "一键换装");
            id = FUN_CLOTHES_CHANGING;
        } else {
            LogHelper.log("campaign_name", "unknown");
            if (logError)
                LogHelper.log("AdKeyWordMissMatch", "Campaign", campaignName);
        }
        return id;
    }

    /**
     * Reads the flow through the singleton without refresh, so the ids follow the cached position
     * order. The array holds one getItemId value per bean.
     */
    public static int[] getFlowItemIds() {
        List<FaceScanBean> raw = FaceScanRepository.getInstance().getFlowItems(false);
        int[] result = new int[raw.size()];
        for (int i = 0; i < raw.size(); i++) {
            FaceScanBean bean = raw.get(i);
            result[i] = bean.getItemId();
        }
        return result;
    }

}
