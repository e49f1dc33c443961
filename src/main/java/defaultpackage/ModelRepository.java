/*
 * Holds the background models read from a JSON file and tracks which VIP models the user has
 * unlocked for the current day. loadModels fills the in-memory list. loadUnlockedIds restores the
 * unlocked set from PreferenceStore only when its saved timestamp falls on today, and unlock adds
 * to that set and saves it again. The download helpers map each model's background and cover to
 * files named after its title under the .mattingBg directory, and report success at once when the
 * file already exists.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ModelRepository {
    private static ModelRepository instance;
    private List<ArticleInfo> models = new ArrayList<>();
    /**
     * Titles of models unlocked today; it is null when nothing was restored for today and before
     * the first unlock.
     */
    private HashSet<String> unlockedModelIds;
    private ArticleInfo selectedModel;

    public static ModelRepository getInstance() {
        if (instance == null) {
            synchronized (ModelRepository.class) {
                if (instance == null)
                    instance = new ModelRepository();
            }
        }
        return instance;
    }

    private ModelRepository() {

    }

    public boolean hasModels() {
        return models != null && !models.isEmpty();
    }

    /**
     * Clears the list, then streams a JSON array of objects. Each ArticleInfo is added before its
     * fields are read, so a parse failure leaves partly filled entries behind and returns false.
     * Any Throwable (missing file, bad JSON, a non-numeric mTypeId) ends in false. Keys feed
     * setters with different names, for example mBg into author and mId into title, and unknown
     * keys are skipped.
     */
    public boolean loadModels(Context context, File file) {
        models.clear();
        JsonReader reader = null;
        try {
            FileReader fileReader = new FileReader(file);
            reader = new Gson().newJsonReader(fileReader);
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                ArticleInfo info = new ArticleInfo();
                models.add(info);
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("mBg".equals(name)) {
                        info.setAuthor(reader.nextString());
                    } else if ("mBgAbove".equals(name)) {
                        info.setImageUrl(reader.nextString());
                    } else if ("mIcon".equals(name)) {
                        String resName = reader.nextString();
                        // getIdentifier returns 0 when no drawable has that name, so the type is
                        // then 0.
                        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                        info.setType(resId);
                    } else if ("mId".equals(name)) {
                        info.setTitle(reader.nextString());
                    } else if ("mList".equals(name)) {
                        info.setDate(reader.nextString());
                    } else if ("mParamsBg".equals(name)) {
                        info.setTag(reader.nextString());
                    } else if ("mParamsList".equals(name)) {
                        info.setContent(reader.nextString());
                    } else if ("mVip".equals(name)) {
                        info.setPraised(reader.nextBoolean());
                    } else if ("mIconUrl".equals(name)) {
                        info.setLink(reader.nextString());
                    } else if ("mTypeId".equals(name)) {
                        info.setCount(Integer.parseInt(reader.nextString()));
                    } else if ("mTypeName".equals(name)) {
                        info.setSummary(reader.nextString());
                    } else if ("mRecommend".equals(name)) {
                        info.setFavorite(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            reader.endArray();
        } catch (Throwable t) {
            return false;
        } finally {
            // Closing the JsonReader also closes the FileReader beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public List<ArticleInfo> getModels() {
        if (models == null)
            models = new ArrayList<>();
        return new ArrayList<>(models);
    }


    public void loadUnlockedIds() {
        // A saved set is kept only while its timestamp is today; for example, one saved yesterday
        // is dropped, and the stored JSON is reset to an empty array.
        boolean today = DateUtils.isToday(PreferenceStore.getInstance().getLong("sp_unlock_models_time"));
        if (today) {
            String json = PreferenceStore.getInstance().getString("sp_unlock_models", "[]");
            unlockedModelIds = new Gson().fromJson(json, new TypeToken<HashSet<String>>() {
            }.getType());
        } else {
            unlockedModelIds = null;
            PreferenceStore.getInstance().putString("sp_unlock_models", "[]");
        }
    }

    /**
     * Only VIP (praised) models are recorded. Each call rewrites the timestamp, so the whole set
     * lasts until the day after the latest unlock.
     */
    public void unlock(ArticleInfo info) {
        if (info == null || !info.isPraised())
            return;
        if (unlockedModelIds == null)
            unlockedModelIds = new HashSet<>();
        unlockedModelIds.add(info.getTitle());
        PreferenceStore.getInstance().putString("sp_unlock_models", new Gson().toJson(unlockedModelIds));
        PreferenceStore.getInstance().putLong("sp_unlock_models_time", System.currentTimeMillis());
    }

    public boolean isDownloaded(ArticleInfo info) {
        // The background file must exist; the cover file is required only when the model has a
        // non-empty image URL.
        return new File(getBgPath(info)).exists() && (TextUtils.isEmpty(info.getImageUrl()) || new File(getCoverPath(info)).exists());
    }


    public boolean isUnlocked(ArticleInfo info) {
        return false;
    }

    /**
     * A VIP model (mVip) is locked unless it is in today's unlocked set; other models are free.
     */
    public boolean isModelLocked(ArticleInfo info) {
        return info != null && info.isPraised()
                && (unlockedModelIds == null || !unlockedModelIds.contains(info.getTitle()));
    }

    /** The model the user chose last (preview "use" or a tap in the editor's strip). */
    public void setSelectedModel(ArticleInfo info) {
        selectedModel = info;
    }

    /**
     * The URL comes from the author field (mBg). If the file already exists, onSuccess and then
     * onComplete run at once on the calling thread; otherwise DownloadManager takes over the
     * callback.
     */
    public void downloadBg(ArticleInfo info, DownloadCallback<BgResource> callback) {
        BgResource bg = new BgResource("" + info.getAuthor());
        bg.setPath(getBgPath(info));
        if (new File(getBgPath(info)).exists()) {
            callback.onSuccess(bg);
            callback.onComplete();
            return;
        }
        DownloadManager.getInstance().download(bg, callback);
    }

    public void downloadCover(ArticleInfo info, DownloadCallback<BgResource> callback) {
        BgResource bg = new BgResource("" + info.getImageUrl());
        bg.setPath(getCoverPath(info));
        // An empty image URL counts as done: the callbacks fire although no cover file exists.
        if (TextUtils.isEmpty(info.getImageUrl()) || new File(getCoverPath(info)).exists()) {
            callback.onSuccess(bg);
            callback.onComplete();
            return;
        }
        DownloadManager.getInstance().download(bg, callback);
    }

    /**
     * For example, a model titled m1 maps to <dir>/m1 and its cover to <dir>/m1cover, so titles
     * must be unique to keep the files apart.
     */
    public String getBgPath(ArticleInfo info) {
        return StoragePaths.getDirectory(AppContextHolder.getContext(), ".mattingBg") + File.separator + info.getTitle();
    }

    public String getCoverPath(ArticleInfo info) {
        return StoragePaths.getDirectory(AppContextHolder.getContext(), ".mattingBg") + File.separator + info.getTitle() + "cover";
    }

}
