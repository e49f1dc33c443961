/*
 * Loads a JSON catalogue of wallpaper categories into memory and keeps per-category lock and like
 * state in PreferenceStore. loadFromFile must run first: it fills the guide list and a map from
 * category id to wallpapers, rebuilds the default list, and then marks locks, likes and display
 * counts for categories 1 to 9. The read methods return at most 12 wallpapers per category, and
 * their positions are the ones that the stored comma-separated index lists refer to. unlock, like
 * and unlike change flags on the in-memory beans and rewrite those index lists. Locks are stored
 * under a key that includes today's date, so the locked set is chosen again each day.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixrotec.scanning.bean.GuideBean;
import com.ixrotec.scanning.bean.WallPaperBean;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

public class WallPaperManager implements WallpaperContract.WallpaperModel {
    /**
     * Category ids, which are also the functionId keys of wallPaperMap; category 0 is the default
     * list, which holds wallpapers whose own type belongs to the other categories.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MISS = 1;
    public static final int TYPE_VIVID = 2;
    public static final int TYPE_CARTOON = 3;
    public static final int TYPE_PET = 4;
    public static final int TYPE_COOL = 5;
    public static final int TYPE_LANDSCAPE = 6;
    public static final int TYPE_STARRY = 7;
    public static final int TYPE_FUNNY = 8;
    public static final int TYPE_INSPIRATIONAL = 9;

    /**
     * One entry per top-level JSON object, in file order.
     */
    private List<GuideBean> guideBeans;
    /**
     * Category id to that category's full wallpaper list; the getters cut it to the first 12.
     */
    private SparseArray<List<WallPaperBean>> wallPaperMap;
    private Context context;
    private static WallPaperManager instance;
    /**
     * Cached sizes of the capped lists for categories 0 to 9, filled on the first getGlobalIndex
     * call and not refreshed by later loads.
     */
    private int[] categorySizes;

    /**
     * Double-checked singleton; only the Context passed on the first call is kept, and contexts
     * passed later are ignored.
     */
    public static WallPaperManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WallPaperManager.class) {
                if (instance == null) {
                    instance = new WallPaperManager(context);
                }
            }
        }
        return instance;
    }

    private WallPaperManager(Context context) {
        this.context = context;
        this.guideBeans = new ArrayList<>();
        this.wallPaperMap = new SparseArray<>();
    }

    @Override
    public boolean hasData() {
        // True once a load has produced any guide or any category list.
        return !guideBeans.isEmpty() || wallPaperMap.size() > 0;
    }

    @Override
    public synchronized boolean loadFromFile(File jsonFile) {
        // Only the guide list is cleared; map entries from an earlier load stay unless the new
        // file has the same functionId.
        guideBeans.clear();
        JsonReader reader = null;
        boolean isRealSuccess = false;
        try {
            reader = new Gson().newJsonReader(new FileReader(jsonFile));
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                GuideBean guideBean = new GuideBean();
                // The bean is added before its fields are read, so a guide that fails part-way
                // still appears in the list.
                guideBeans.add(guideBean);
                List<WallPaperBean> beanList = new ArrayList<>();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("functionId".equals(name)) {
                        guideBean.setFunctionId(reader.nextInt());
                    } else if ("icon".equals(name)) {
                        // Resource names are turned into drawable ids of this package;
                        // getIdentifier returns 0 when the name does not exist.
                        guideBean.setIcon(
                                context.getResources().getIdentifier(reader.nextString(), "drawable", context.getPackageName()));
                    } else if ("selectIcon".equals(name)) {
                        guideBean.setSelectIcon(
                                context.getResources().getIdentifier(reader.nextString(), "drawable", context.getPackageName()));
                    } else if ("iconUrl".equals(name)) {
                        guideBean.setIconUrl(reader.nextString());
                    } else if ("selectIconUrl".equals(name)) {
                        guideBean.setSelectIconUrl(reader.nextString());
                    } else if ("name".equals(name)) {
                        guideBean.setName(reader.nextString());
                    } else if ("wallPaperBeanList".equals(name)) {
                        // The nested array fills beanList, which is stored in the map only after
                        // the whole guide object ends, so field order inside the object does not
                        // matter.
                        reader.beginArray();
                        while (reader.hasNext()) {
                            WallPaperBean wallPaperBean = new WallPaperBean();
                            beanList.add(wallPaperBean);
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String wallName = reader.nextName();
                                if ("type".equals(wallName)) {
                                    wallPaperBean.setType(reader.nextInt());
                                } else if ("srcType".equals(wallName)) {
                                    wallPaperBean.setSrcType(reader.nextInt());
                                } else if ("previewUrl".equals(wallName)) {
                                    wallPaperBean.setPreviewUrl(reader.nextString());
                                } else if ("largeUrl".equals(wallName)) {
                                    wallPaperBean.setLargeUrl(reader.nextString());
                                } else if ("likeCount".equals(wallName)) {
                                    wallPaperBean.setLikeCount(reader.nextString());
                                } else if ("downloadCount".equals(wallName)) {
                                    wallPaperBean.setDownloadCount(reader.nextString());
                                } else {
                                    // Unknown wallpaper keys are skipped so that the reader stays
                                    // aligned on the next name.
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                // A later guide with the same functionId replaces the earlier list.
                wallPaperMap.put(guideBean.getFunctionId(), beanList);
            }
            reader.endArray();
            isRealSuccess = true;
        } catch (Throwable e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The default list is rebuilt only when the file supplied a category 0.
        if (wallPaperMap.get(TYPE_DEFAULT) != null) {
            wallPaperMap.put(TYPE_DEFAULT, buildDefaultWallPapers());
        }
        // Mirror the lock state of each category onto the matching entries of the default list
        for (int i = 1; i <= 9; i++) {
            // For category i, like flags and counts are applied first, then the day's lock
            // positions are applied and returned as a string such as "0,3,7".
            List<WallPaperBean> wallPaperBeans = wallPaperMap.get(i);
            applyLikeCounts(i, wallPaperBeans);
            if (wallPaperBeans != null && !wallPaperBeans.isEmpty()) {
                String lockIndex = applyLocks(i, wallPaperBeans);
                String[] splits = lockIndex.split(",");
                List<WallPaperBean> defaultWalls = wallPaperMap.get(0);
                if (defaultWalls != null && !defaultWalls.isEmpty()) {
                    // Starts at 1 because position 0 of the default list is locked separately
                    // below.
                    for (int j = 1; j < defaultWalls.size(); j++) {
                        WallPaperBean wallPaper = defaultWalls.get(j);
                        // A default entry is locked when its type is this category and its
                        // largeUrl equals the largeUrl at one of the category's locked positions.
                        if (wallPaper.getType() == i) {
                            for (String index : splits) {
                                try {
                                    if (TextUtils.equals(wallPaper.getLargeUrl(),
                                            wallPaperBeans.get(Integer.parseInt(index)).getLargeUrl())) {
                                        wallPaper.setLocked(true);
                                        break;
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        List<WallPaperBean> defaultList = wallPaperMap.get(0);
        if (defaultList != null && !defaultList.isEmpty()) {
            // Whatever sits first in the default list is always locked after a load; after
            // buildDefaultWallPapers this is the vivid entry it prepends last.
            defaultList.get(0).setLocked(true);
        }
        return isRealSuccess;
    }

    @Override
    public List<GuideBean> getGuideBeans() {
        return guideBeans;
    }

    @Override
    public List<WallPaperBean> getWallPapers(int whichCategory) {
        // Returns a new list each time but with the same bean objects, so flag changes made
        // through it reach the stored beans.
        List<WallPaperBean> wallPaperBeans = wallPaperMap.get(whichCategory);
        if (wallPaperBeans != null && wallPaperBeans.size() > 0) {
            // Only the first 12 wallpapers of a category are exposed; stored positions and global
            // indices are all relative to this capped list.
            if (wallPaperBeans.size() > 12) {
                List<WallPaperBean> list = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    list.add(wallPaperBeans.get(i));
                }
                return list;
            } else {
                return new ArrayList<>(wallPaperBeans);
            }
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<WallPaperBean> getAllWallPapers() {
        // The concatenation order, category 0 then 1 to 9, is the order getGlobalIndex assumes.
        List<WallPaperBean> wallPaperBeans = new ArrayList<>();
        wallPaperBeans.addAll(getWallPapers(TYPE_DEFAULT));
        wallPaperBeans.addAll(getWallPapers(TYPE_MISS));
        wallPaperBeans.addAll(getWallPapers(TYPE_VIVID));
        wallPaperBeans.addAll(getWallPapers(TYPE_CARTOON));
        wallPaperBeans.addAll(getWallPapers(TYPE_PET));
        wallPaperBeans.addAll(getWallPapers(TYPE_COOL));
        wallPaperBeans.addAll(getWallPapers(TYPE_LANDSCAPE));
        wallPaperBeans.addAll(getWallPapers(TYPE_STARRY));
        wallPaperBeans.addAll(getWallPapers(TYPE_FUNNY));
        wallPaperBeans.addAll(getWallPapers(TYPE_INSPIRATIONAL));
        return wallPaperBeans;
    }

    @Override
    public int getGlobalIndex(int whichCategory, int localIndex) {
        if (categorySizes == null) {
            categorySizes = new int[10];
            categorySizes[0] = getWallPapers(TYPE_DEFAULT).size();
            categorySizes[1] = getWallPapers(TYPE_MISS).size();
            categorySizes[2] = getWallPapers(TYPE_VIVID).size();
            categorySizes[3] = getWallPapers(TYPE_CARTOON).size();
            categorySizes[4] = getWallPapers(TYPE_PET).size();
            categorySizes[5] = getWallPapers(TYPE_COOL).size();
            categorySizes[6] = getWallPapers(TYPE_LANDSCAPE).size();
            categorySizes[7] = getWallPapers(TYPE_STARRY).size();
            categorySizes[8] = getWallPapers(TYPE_FUNNY).size();
            categorySizes[9] = getWallPapers(TYPE_INSPIRATIONAL).size();
        }
        int index = 0;
        // Category 0 adds nothing before itself, so for it the local index is returned unchanged.
        for (int i = 0; i < whichCategory; i++) {
            index += categorySizes[i];
        }
        return index + localIndex;
    }

    @Override
    public void unlock(WallPaperBean wallPaperBean) {
        wallPaperBean.setLocked(false);
        String key = null;
        List<WallPaperBean> wallPaperBeans = getWallPapers(wallPaperBean.getType());
        for (int i = 0; i < wallPaperBeans.size(); i++) {
            WallPaperBean wallPaper = wallPaperBeans.get(i);
            if (TextUtils.equals(wallPaperBean.getLargeUrl(), wallPaper.getLargeUrl())) {
                // The position found here is the token to remove from the stored list; if the bean
                // is not among the first 12 of its category, nothing is persisted.
                key = String.valueOf(i);
                wallPaper.setLocked(false);
                break;
            }
        }
        List<WallPaperBean> defaultList = getWallPapers(TYPE_DEFAULT);
        for (int i = 0; i < defaultList.size(); i++) {
            WallPaperBean wallPaper = defaultList.get(i);
            if (TextUtils.equals(wallPaperBean.getLargeUrl(), wallPaper.getLargeUrl())) {
                wallPaper.setLocked(false);
                break;
            }
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String lockKey = todayLockKey(wallPaperBean.getType());
        String index = PreferenceStore.getInstance().getString(lockKey);
        if (TextUtils.isEmpty(index)) {
            // When no list is stored for today, a new one is generated before the removal and is
            // also saved under the undated lock key.
            index = generateLockIndices(wallPaperBean.getType(), defaultList);
        }
        StringBuilder stringBuilder = new StringBuilder();
        String[] splits = index.split(",");
        if (splits != null && splits.length > 0) {
            for (String s : splits) {
                // Every token equal to the key is dropped; "1,4,7" with key "4" becomes "1,7".
                if (!TextUtils.equals(s, key)) {
                    stringBuilder.append(s).append(",");
                }
            }
            if (stringBuilder.length() > 0) {
                // Drops the trailing comma; if every token was removed, an empty string is stored.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            PreferenceStore.getInstance().putString(lockKey, stringBuilder.toString());
        }
    }

    @Override
    public void like(WallPaperBean wallPaperBean) {
        wallPaperBean.setLike(true);
        List<WallPaperBean> wallPaperBeans = getWallPapers(TYPE_DEFAULT);
        for (int i = 0; i < wallPaperBeans.size(); i++) {
            WallPaperBean wallPaper = wallPaperBeans.get(i);
            if (TextUtils.equals(wallPaperBean.getLargeUrl(), wallPaper.getLargeUrl())) {
                wallPaper.setLike(true);
                break;
            }
        }
        List<WallPaperBean> allWallPapers = getWallPapers(wallPaperBean.getType());
        int position = -1;
        for (int i = 0; i < allWallPapers.size(); i++) {
            WallPaperBean wallPaper = allWallPapers.get(i);
            if (TextUtils.equals(wallPaperBean.getLargeUrl(), wallPaper.getLargeUrl())) {
                wallPaper.setLike(true);
                position = i;
                break;
            }
        }
        // Beans that are not among the first 12 of their category change only in memory.
        if (position < 0) {
            return;
        }
        String likeKey = likeStatusKey(wallPaperBean.getType());
        String level = PreferenceStore.getInstance().getString(likeKey);
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(level)) {
            stringBuilder.append(level).append(",");
        }
        // Stored "2,5" with position 8 becomes "2,5,8"; no check is made for an existing entry, so
        // liking twice stores the position twice.
        stringBuilder.append(position);
        PreferenceStore.getInstance().putString(likeKey, stringBuilder.toString());
    }

    @Override
    public void unlike(WallPaperBean wallPaperBean) {
        wallPaperBean.setLike(false);
        List<WallPaperBean> wallPaperBeans = getWallPapers(TYPE_DEFAULT);
        for (int i = 0; i < wallPaperBeans.size(); i++) {
            WallPaperBean wallPaper = wallPaperBeans.get(i);
            if (TextUtils.equals(wallPaperBean.getLargeUrl(), wallPaper.getLargeUrl())) {
                wallPaper.setLike(false);
                break;
            }
        }
        String pos = null;
        List<WallPaperBean> allWallPapers = getWallPapers(wallPaperBean.getType());
        for (int i = 0; i < allWallPapers.size(); i++) {
            WallPaperBean wallPaper = allWallPapers.get(i);
            if (TextUtils.equals(wallPaperBean.getLargeUrl(), wallPaper.getLargeUrl())) {
                wallPaper.setLike(false);
                pos = String.valueOf(i);
                break;
            }
        }
        if (TextUtils.isEmpty(pos)) {
            return;
        }
        String likeKey = likeStatusKey(wallPaperBean.getType());
        String level = PreferenceStore.getInstance().getString(likeKey);
        if (TextUtils.isEmpty(level)) {
            return;
        }
        String[] splits = level.split(",");
        if (splits != null && splits.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : splits) {
                // All copies of the position are removed, so positions that like stored twice are
                // cleared together.
                if (!TextUtils.equals(s, pos)) {
                    stringBuilder.append(s).append(",");
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            PreferenceStore.getInstance().putString(likeKey, stringBuilder.toString());
        }
    }

    @Override
    public List<WallPaperBean> getLikedWallPapers() {
        List<WallPaperBean> wallPaperBeans = new ArrayList<>();
        HashSet<String> wallPapers = new HashSet<>();
        for (int i = 1; i < 10; i++) {
            String likeKey = likeStatusKey(i);
            String level = PreferenceStore.getInstance().getString(likeKey, "");
            if (TextUtils.isEmpty(level)) {
                continue;
            }
            String[] levels = level.split(",");
            if (levels == null || levels.length <= 0) {
                continue;
            }
            List<WallPaperBean> lists = getWallPapers(i);
            for (String position : levels) {
                try {
                    int pos = Integer.parseInt(position);
                    // Positions past the capped list are skipped, and a position that does not
                    // parse is dropped by the catch below.
                    if (pos < lists.size()) {
                        WallPaperBean wallPaper = lists.get(pos);
                        // Deduplicates by largeUrl, so repeated positions or one video liked in
                        // two categories gives a single entry.
                        if (!wallPapers.contains(wallPaper.getLargeUrl())) {
                            // Records the position within the category on the returned bean.
                            wallPaper.setPosition(pos);
                            wallPaperBeans.add(wallPaper);
                            wallPapers.add(wallPaper.getLargeUrl());
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
        return wallPaperBeans;
    }

    /**
     * Returns an empty key for category 0 or any id outside 1 to 9, so such ids never get their
     * own stored like list.
     */
    private String likeStatusKey(int whichCategory) {
        String key = "";
        switch (whichCategory) {
            case TYPE_MISS:
                key = "like_status_" + "miss";
                break;
            case TYPE_VIVID:
                key = "like_status_" + "vivid";
                break;
            case TYPE_CARTOON:
                key = "like_status_" + "cartoon";
                break;
            case TYPE_PET:
                key = "like_status_" + "pet";
                break;
            case TYPE_COOL:
                key = "like_status_" + "cool";
                break;
            case TYPE_LANDSCAPE:
                key = "like_status_" + "landscape";
                break;
            case TYPE_STARRY:
                key = "like_status_" + "starry";
                break;
            case TYPE_FUNNY:
                key = "like_status_" + "funny";
                break;
            case TYPE_INSPIRATIONAL:
                key = "like_status_" + "inspirational";
                break;
        }
        return key;
    }

    // Marks the stored (or freshly generated) locked positions of a category and returns them comma-separated
    private String applyLocks(int whichCategory, List<WallPaperBean> wallPaperBeans) {
        if (wallPaperBeans == null || wallPaperBeans.isEmpty()) {
            // An empty category gets no locks and yields "", which makes the caller's split
            // produce one empty token.
            return "";
        }
        String lockKey = todayLockKey(whichCategory);
        String indices = PreferenceStore.getInstance().getString(lockKey);
        if (TextUtils.isEmpty(indices)) {
            String key = lockKey(whichCategory);
            indices = PreferenceStore.getInstance().getString(key);
            if (TextUtils.isEmpty(indices)) {
                indices = generateLockIndices(whichCategory, wallPaperBeans);
            }
            PreferenceStore.getInstance().putString(lockKey, indices);
        }
        String[] splits = indices.split(",");
        for (String index : splits) {
            try {
                int pos = Integer.parseInt(index);
                // Stored positions at or beyond the list size are ignored.
                if (pos < wallPaperBeans.size()) {
                    WallPaperBean wallPaper = wallPaperBeans.get(pos);
                    wallPaper.setLocked(true);
                }
            } catch (Throwable e) {
            }
        }
        return indices;
    }

    // Picks a random 70% of the positions to lock; in the vivid category one fixed wallpaper is always included
    private String generateLockIndices(int whichCategory, List<WallPaperBean> wallPaperBeans) {
        int index = -1;

        // The lookup runs only for vivid; in other categories index stays -1 and nothing extra is
        // appended.
        if (whichCategory == WallPaperManager.TYPE_VIVID) {
            for (int i = 0; i < wallPaperBeans.size(); i++) {
                WallPaperBean wallPaperBean = wallPaperBeans.get(i);
                if (TextUtils.equals(wallPaperBean.getLargeUrl(),
                        "http://media.example/wallpaper/vivid/m1/c34b2aa8b1_5322146_hd.mp4")) {
                    index = i;
                }
            }
        }

        String key = lockKey(whichCategory);
        StringBuilder stringBuilder = new StringBuilder();
        if (wallPaperBeans.size() > 1) {
            // Rounds down: 10 wallpapers lock 7, 12 lock 8 (8.4), and 2 lock 1.
            int lockCount = (int) (0.7f * wallPaperBeans.size());
            List<Integer> list = new ArrayList<>(wallPaperBeans.size());
            for (int i = 0; i < wallPaperBeans.size(); i++) {
                list.add(i);
            }
            // Shuffling all positions and taking the first lockCount gives distinct positions in
            // random order, e.g. "9,2,5".
            Collections.shuffle(list);
            boolean hasMissWallpaper = false;
            for (int i = 0; i < lockCount; i++) {
                Integer integer = list.get(i);
                hasMissWallpaper = integer == index;
                stringBuilder.append(integer).append(",");
            }
            if (index >= 0 && !hasMissWallpaper) {
                stringBuilder.append(index).append(",");
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            // Also saved under the undated key, which applyLocks reads as a fallback when today's
            // key is empty.
            PreferenceStore.getInstance().putString(key, stringBuilder.toString());
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Undated base key per category; like the other key builders it returns "" for ids outside 1
     * to 9.
     */
    private String lockKey(int whichCategory) {
        String key = "";
        switch (whichCategory) {
            case TYPE_MISS:
                key = "lock_" + "miss";
                break;
            case TYPE_VIVID:
                key = "lock_" + "vivid";
                break;
            case TYPE_CARTOON:
                key = "lock_" + "cartoon";
                break;
            case TYPE_PET:
                key = "lock_" + "pet";
                break;
            case TYPE_COOL:
                key = "lock_" + "cool";
                break;
            case TYPE_LANDSCAPE:
                key = "lock_" + "landscape";
                break;
            case TYPE_STARRY:
                key = "lock_" + "starry";
                break;
            case TYPE_FUNNY:
                key = "lock_" + "funny";
                break;
            case TYPE_INSPIRATIONAL:
                key = "lock_" + "inspirational";
                break;
        }
        return key;
    }

    private String todayLockKey(int whichCategory) {
        // Appends the eight-digit yyyyMMdd date, so each category has one lock list per calendar
        // day.
        String todayLockKey = lockKey(whichCategory) + todayDate();
        return todayLockKey;
    }

    /**
     * Sets like flags from the stored positions and gives each wallpaper display counts that are
     * random but fixed once stored; any counts read from the JSON are overwritten.
     */
    private void applyLikeCounts(int whichCategory, List<WallPaperBean> allWallPapers) {
        if (allWallPapers == null || allWallPapers.isEmpty()) {
            return;
        }
        String likeKey = likeStatusKey(whichCategory);
        String level = PreferenceStore.getInstance().getString(likeKey, "");
        HashSet<Integer> likeStatus = new HashSet<>();
        // An empty stored value splits into one empty token, which fails to parse and leaves the
        // set empty.
        String[] splits = level.split(",");
        if (splits != null && splits.length > 0) {
            for (int i = 0; i < splits.length; i++) {
                try {
                    likeStatus.add(Integer.parseInt(splits[i]));
                } catch (Throwable e) {
                }
            }
        }
        String downloadKey = likeDownloadKey(whichCategory);
        String counts = PreferenceStore.getInstance().getString(downloadKey);
        if (TextUtils.isEmpty(counts)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < allWallPapers.size(); i++) {
                WallPaperBean wallPaperBean = allWallPapers.get(i);
                if (likeStatus.contains(i)) {
                    wallPaperBean.setLike(true);
                }
                // factor lies in 0 to 0.5, so the like count is factor + 0.5 and the download
                // count is 1 - factor, both from 0.5 to 1.0 and summing to 1.5; random 0.8 gives
                // 0.3, so like "0.8万" and download "0.7万".
                double factor = Math.abs(Math.random() - 0.5);
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                String likeCount = decimalFormat.format(factor + 0.5) + "万";
                wallPaperBean.setLikeCount(likeCount);
                factor = Math.abs(factor - 0.5);
                String downloadCount = decimalFormat.format(factor + 0.5) + "万";
                wallPaperBean.setDownloadCount(downloadCount);
                // Pairs are concatenated with no separator besides the "万" suffix, e.g.
                // "0.8万0.7万0.55万0.95万".
                stringBuilder.append(likeCount).append(downloadCount);
            }
            PreferenceStore.getInstance().putString(downloadKey, stringBuilder.toString());
        } else {
            // Splitting on the suffix gives like and download values in alternating order; entry
            // pos uses tokens 2*pos and 2*pos + 1, and the suffix is added back.
            String[] splits1 = counts.split("万");
            if (splits1 == null || splits1.length <= 0) {
                return;
            }
            for (int i = 0; i < splits1.length; i += 2) {
                int pos = i / 2;
                // If the category has more wallpapers than stored pairs, the extra ones keep their
                // counts from the JSON.
                if (pos < allWallPapers.size()) {
                    WallPaperBean wallPaperBean = allWallPapers.get(pos);
                    if (likeStatus.contains(pos)) {
                        wallPaperBean.setLike(true);
                    }
                    String like = splits1[i];
                    wallPaperBean.setLikeCount(like + "万");
                    String downloadCount = splits1[i + 1];
                    wallPaperBean.setDownloadCount(downloadCount + "万");
                }
            }
        }
    }

    /**
     * Key under which the generated count pairs of a category are stored.
     */
    private String likeDownloadKey(int whichCategory) {
        String key = "";
        switch (whichCategory) {
            case TYPE_MISS:
                key = "like_download_116_" + "miss";
                break;
            case TYPE_VIVID:
                key = "like_download_116_" + "vivid";
                break;
            case TYPE_CARTOON:
                key = "like_download_116_" + "cartoon";
                break;
            case TYPE_PET:
                key = "like_download_116_" + "pet";
                break;
            case TYPE_COOL:
                key = "like_download_116_" + "cool";
                break;
            case TYPE_LANDSCAPE:
                key = "like_download_116_" + "landscape";
                break;
            case TYPE_STARRY:
                key = "like_download_116_" + "starry";
                break;
            case TYPE_FUNNY:
                key = "like_download_116_" + "funny";
                break;
            case TYPE_INSPIRATIONAL:
                key = "like_download_116_" + "inspirational";
                break;
        }
        return key;
    }

    /**
     * Removes from the parsed default list every entry whose largeUrl is one of the listed values,
     * shuffles the rest, and prepends six fixed entries; the result is a new list.
     */
    private List<WallPaperBean> buildDefaultWallPapers() {
        List<WallPaperBean> defaultWallPapers = wallPaperMap.get(TYPE_DEFAULT);
        for (Iterator<WallPaperBean> it = defaultWallPapers.iterator(); it.hasNext(); ) {
            WallPaperBean wallPaper = it.next();
            if (!TextUtils.equals(wallPaper.getLargeUrl(),
                    "http://media.example/wallpaper/miss/m1/c34b2aa8b1_5322146_hd.mp4")
                    && !TextUtils.equals(wallPaper.getLargeUrl(),
                    "http://media.example/wallpaper/miss/m2/693f050cc1_5305380_hd.mp4")
                    && !TextUtils.equals(wallPaper.getLargeUrl(),
                    "http://media.example/wallpaper/miss/m9/6fa757f9a1_5316956_hd.mp4")
                    && !TextUtils.equals(wallPaper.getLargeUrl(),
                    "http://media.example/wallpaper/cartoon/1/4b6e5701d1_5275583_fhd.mp4")
                    && !TextUtils.equals(wallPaper.getLargeUrl(),
                    "http://media.example/wallpaper/cartoon/7/3a5c970f71_5278129_fhd.mp4")
                    && !TextUtils.equals(wallPaper.getLargeUrl(),
                    "http://media.example/wallpaper/cartoon/syl0QlLK.jpg")) {
                // Entries that match none of the listed URLs are kept.
                continue;
            }
            it.remove();
        }
        // The shuffle runs before the fixed entries are added, so those keep a stable order at the
        // front.
        Collections.shuffle(defaultWallPapers);
        defaultWallPapers.add(0, new WallPaperBean(3,
                "http://media.example/wallpaper/cartoon/syl0QlLK_P.jpg",
                "http://media.example/wallpaper/cartoon/syl0QlLK.jpg"));
        // Each add(0, ...) pushes earlier ones back, so the final order is the reverse of the
        // insertion order.
        defaultWallPapers.add(0, new WallPaperBean(2,
                "http://media.example/wallpaper/vivid/7/3b794f388c_P.jpg",
                "http://media.example/wallpaper/vivid/7/3a5c970f71_5278129_fhd.mp4", 1));
        defaultWallPapers.add(0, new WallPaperBean(3,
                "http://media.example/wallpaper/cartoon/1/bf10495c74_P.jpg",
                "http://media.example/wallpaper/cartoon/1/4b6e5701d1_5275583_fhd.mp4", 1));
        defaultWallPapers.add(0, new WallPaperBean(2,
                "http://media.example/wallpaper/vivid/m9/da37e6430e_8_P.jpg",
                "http://media.example/wallpaper/vivid/m9/6fa757f9a1_5316956_hd.mp4", 1));
        defaultWallPapers.add(0, new WallPaperBean(2,
                "http://media.example/wallpaper/vivid/m2/7770a87f18_P.jpg",
                "http://media.example/wallpaper/vivid/m2/693f050cc1_5305380_hd.mp4", 1));
        WallPaperBean wallPaperBean = new WallPaperBean(2,
                "http://media.example/wallpaper/vivid/m1/14f184043c_P.jpg",
                "http://media.example/wallpaper/vivid/m1/c34b2aa8b1_5322146_hd.mp4", 1);
        // This entry ends up at position 0 and is created locked; loadFromFile later locks
        // position 0 again.
        wallPaperBean.setLocked(true);
        defaultWallPapers.add(0, wallPaperBean);
        return new ArrayList<>(defaultWallPapers);
    }

    private String todayDate() {
        // Uses the device's current date and default time zone, so the day boundary follows local
        // time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }
}
