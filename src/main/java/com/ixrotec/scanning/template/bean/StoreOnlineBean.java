/*
 * Holds one node of an online store catalogue tree and builds such trees from JSON. The static
 * parse(JSONObject, StoreOnlineBean) reads a node's fields and resolves its icon, banner, tab,
 * preview, sticker, download and story paths against the node's rootUrl through
 * PathAndGzipUtils.joinPaths. It then recurses into the "child" array, passing the node itself as
 * parent, so children take the parent's author, author url, time, root url and id wherever their
 * own JSON lacks them. Children named in the "recommend" array are collected a second time into
 * recommends, as the same objects. toJson and parse(String) move a bean to and from Gson's
 * field-named JSON, whose keys differ from those the JSONObject parser reads.
 */
package com.ixrotec.scanning.template.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import defaultpackage.PathAndGzipUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so the child and recommend lists travel with the bean; Java serialization keeps a
 * child shared by both lists as one object.
 */
public class StoreOnlineBean implements Serializable {


    /**
     * Explicit stream identifier; without it the JVM computes one from the class shape, and a
     * field change would make previously serialized beans fail to deserialize.
     */
    private static final long serialVersionUID = 1967042364617231879L;
    /**
     * Values for type; parse stores the raw "type" integer without checking it against these, so
     * any other number passes through unchanged.
     */
    public static final int TYPE_ROOT = 0;
    public static final int TYPE_FUNC = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_ITEM = 3;

    /**
     * Values for lockPosition as read from "lockPos"; parse stores -1 when that key is missing,
     * which matches neither.
     */
    public static final int LOCK_PAGE_MAIN = 1;
    public static final int LOCK_PAGE_DETAIL = 2;

    /**
     * Stored by parse when the JSON has no "type" key.
     */
    public static final int TYPE_UNKNOWN = -1;


    /**
     * Compared against the parent's "recommend" ids, and handed to children as their default
     * categoryId.
     */
    private String id;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    private String count;

    private String name;

    /**
     * When the JSON has no "cId", parse fills this with the parent bean's id, not the parent's
     * categoryId, so a child defaults to pointing at its parent node.
     */
    private String categoryId;

    private String style;

    private String param;

    private String story; // may carry the url:// prefix

    private String author;
    private String authorUrl;

    private String lastUpdate;

    private String icon;

    // one or more paths separated by #
    private String preview;

    /**
     * Built by parse from the #-separated "stickerUrls" string, each entry joined to rootUrl; null
     * when the key is absent, and an empty list when the string splits into no pieces, as "#"
     * does.
     */
    private List<String> stickerUrls;

    private String tab;

    private String banner;

    private String pkgName;

    private String size;

    private String downUrl;

    private String jumpUrl;

    /**
     * Base against which parse resolves relative paths; a child without its own "rootUrl" gets the
     * parent's value with any query string removed.
     */
    private String rootUrl;

    // children whose ids are listed under "recommend"
    private ArrayList<StoreOnlineBean> recommends;

    /**
     * Children in the order of the JSON "child" array; null when that key is missing, and entries
     * that are not JSON objects are skipped.
     */
    private ArrayList<StoreOnlineBean> childModules;

    private boolean lockMain;
    private boolean buy;
    /**
     * 1 main page.
     * 2 detail page.
     */
    private int lockPosition;

    public boolean isBuy() {
        return false;
    }


    private boolean downloadOnGP;

    private int type;// 0 rootnode 1FunctionItem 2CategoryNode 3ItemNode

    //version code
    private int versioncode;

    /**
     * Read from "displayversion", -1 when absent, separately from versioncode, which comes from
     * "version".
     */
    private int displayVersion;

    private String action;


    private boolean buildin;

    private int resIconName;

    private String assetName;

    private int resourceId;

    public void setLockMain(boolean lockMain) {
        this.lockMain = lockMain;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isLockMain() {
        return lockMain;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public int getLockPosition() {
        return lockPosition;
    }

    public void setLockPosition(int lockPosition) {
        this.lockPosition = lockPosition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public List<String> getStickerUrls() {
        return stickerUrls;
    }

    public void setStickerUrls(List<String> stickerUrls) {
        this.stickerUrls = stickerUrls;
    }

    public String getBanner() {
        return banner;
    }


    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownurl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }


    /**
     * Holds the same objects as childModules, not copies, so a change made to a recommended child
     * is seen through both lists.
     */
    public ArrayList<StoreOnlineBean> getRecommends() {
        return recommends;
    }

    public void setRecommends(ArrayList<StoreOnlineBean> recommends) {
        this.recommends = recommends;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    public void setChildModules(ArrayList<StoreOnlineBean> childModules) {
        this.childModules = childModules;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public int getVersioncode() {
        return versioncode;
    }


    public void setDisplayVersion(int displayVersion) {
        this.displayVersion = displayVersion;
    }

    public int getDisplayVersion() {
        return displayVersion;
    }


    public void setDownloadOnGP(boolean downloadOnGP) {
        this.downloadOnGP = downloadOnGP;
    }

    public boolean isDownloadOnGP() {
        return false;
    }

    /**
     * Gson matches JSON keys to field names such as categoryId and downUrl, not the short keys cId
     * or downurl that parse(JSONObject) reads, so this fits the output of toJson; no rootUrl
     * joining or parent defaults are applied.
     */
    public static StoreOnlineBean parse(String json) {
        return new Gson().fromJson(json, StoreOnlineBean.class);

    }

    public static String removeQueryString(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            int question = urlStr.indexOf("?");
            if (question != -1) {
                return urlStr.substring(0, question);
            }
        }
        return urlStr;
    }


    /**
     * Parses a StoreOnlineBean from a JSON object. Missing author, aUrl, time, cId and rootUrl
     * values fall back to those of the parent bean.
     *
     * @param jsonObject   the JSON object to read
     * @param tmpBeanCache the parent bean, may be null
     * @return the parsed StoreOnlineBean.
     */
    public static StoreOnlineBean parse(JSONObject jsonObject, StoreOnlineBean tmpBeanCache) {
        // Defaults are read from the parent before anything else; with no parent they are empty
        // strings, so a root node lacking "author", "time" or "cId" ends up with "".
        StoreOnlineBean bean = new StoreOnlineBean();
        String cache_author = tmpBeanCache != null ? tmpBeanCache.getAuthor() : "";
        String cache_authorUrl = tmpBeanCache != null ? tmpBeanCache.getAuthorUrl() : "";
        String cache_lastUpdate = tmpBeanCache != null ? tmpBeanCache.getLastUpdate() : "";
        String cache_id = tmpBeanCache != null ? tmpBeanCache.getId() : "";
        String cache_rootUrl = removeQueryString(tmpBeanCache != null ? tmpBeanCache.getRootUrl() : "");

        // count
        bean.setCount(jsonObject.optString("count", ""));
        // id
        bean.setId(jsonObject.optString("id", ""));
        // name
        bean.setName(jsonObject.optString("name", ""));
        // cId
        bean.setCategoryId(jsonObject.optString("cId", cache_id));
        // style
        bean.setStyle(jsonObject.optString("style", ""));
        // param
        bean.setParam(jsonObject.optString("param", ""));
        // author
        bean.setAuthor(jsonObject.optString("author", cache_author));
        // aUrl
        bean.setAuthorUrl(jsonObject.optString("aUrl", cache_authorUrl));
        // time
        bean.setLastUpdate(jsonObject.optString("time", cache_lastUpdate));
        // pkgname
        bean.setPkgName(jsonObject.optString("pkgname", ""));
        //size
        bean.setSize(jsonObject.optString("size", ""));
        // type
        bean.setType(jsonObject.optInt("type", TYPE_UNKNOWN));


        // Flags default to false and lockPos to -1 when their keys are absent.
        bean.setBuy(jsonObject.optBoolean("isBuy", false));
        bean.setLockMain(jsonObject.optBoolean("isLockMain", false));

        bean.setLockPosition(jsonObject.optInt("lockPos", -1));


        bean.setDownloadOnGP(jsonObject.optBoolean("isDownloadOnGP", false));

        // Resolved before the paths below because each of them is joined to it; the value is
        // stored as read, query string included, and only the copy handed to children loses the
        // query.
        String rootUrl = jsonObject.optString("rootUrl", cache_rootUrl);
        // rootUrl
        bean.setRootUrl(rootUrl);

        // image paths are resolved against rootUrl
        String icon = jsonObject.optString("icon", null);
        // Absent keys give null here so the code below can store "" instead of calling joinPaths.
        String preview = jsonObject.optString("preview", null);
        String banner = jsonObject.optString("banner", null);
        String tab = jsonObject.optString("tab", null);

        bean.setIcon(icon != null ? PathAndGzipUtils.joinPaths(rootUrl, icon) : "");
        bean.setBanner(banner != null ? PathAndGzipUtils.joinPaths(rootUrl, banner) : "");
        bean.setTab(tab != null ? PathAndGzipUtils.joinPaths(rootUrl, tab) : "");
        // preview may hold several paths separated by #
        String tmpFullPaths = preview;
        if (preview != null) {
            // String.split drops trailing empty pieces, so "a.png#" splits into one piece, and
            // with one piece the whole original string, separator included, goes to joinPaths; "#"
            // splits into none and is stored unjoined.
            String[] pres = preview.split("#");
            if (pres.length == 1) {
                tmpFullPaths = PathAndGzipUtils.joinPaths(rootUrl, preview);
            } else if (pres.length > 1) {
                // Example with pieces "a.png" and "b.png": the result is joinPaths(rootUrl,
                // "a.png") + "#" + joinPaths(rootUrl, "b.png"); deleteCharAt drops the separator
                // appended after the last piece.
                StringBuilder pathBuilder = new StringBuilder();
                for (String pathName : pres) {
                    pathBuilder.append(PathAndGzipUtils.joinPaths(rootUrl, pathName)).append("#");
                }
                pathBuilder.deleteCharAt(pathBuilder.length() - 1);
                tmpFullPaths = pathBuilder.toString();
            }
            bean.setPreview(tmpFullPaths);
        } else {
            bean.setPreview("");
        }


        // action, empty when absent
        String action = jsonObject.optString("action", null);
        // An absent action becomes "", so beans from this parser never hold a null action.
        if (action == null) {
            bean.setAction("");
        } else {
            bean.setAction(action);
        }

        // stickerUrls: paths separated by #
        String stickerUrls = jsonObject.optString("stickerUrls", null);
        if (stickerUrls != null) {
            List<String> list = new ArrayList<>();
            String[] stickerPaths = stickerUrls.split("#");
            // Unlike preview, the single-piece case joins stickerPaths[0], so "s.png#" yields one
            // entry resolved from "s.png".
            if (stickerPaths.length == 1) {
                list.add(PathAndGzipUtils.joinPaths(rootUrl, stickerPaths[0]));
            } else if (stickerPaths.length > 1) {
                for (String stickerPath : stickerPaths) {
                    list.add(PathAndGzipUtils.joinPaths(rootUrl, stickerPath));
                }
            }
            bean.setStickerUrls(list);
        } else {
            bean.setStickerUrls(null);
        }

        // downUrl
        String downUrl = jsonObject.optString("downurl", null);
        // Read from the lower-case key "downurl"; joined to rootUrl, or "" when absent.
        bean.setDownurl(downUrl != null ? PathAndGzipUtils.joinPaths(rootUrl, downUrl) : "");

        // jumpUrl
        String jumpUrl = jsonObject.optString("jumpUrl", "");
        // jumpUrl is stored as read, not joined to rootUrl, and defaults to "".
        bean.setJumpUrl(jumpUrl);

        // story: a url:// prefix marks a path relative to rootUrl
        String story = jsonObject.optString("story", null);
        if (story != null) {
            if (story.startsWith(STORE_STORY_PREFIX)) {
                story = STORE_STORY_PREFIX + PathAndGzipUtils.joinPaths(rootUrl, story.substring(STORE_STORY_PREFIX.length()));
                bean.setStory(story);
            } else {
                bean.setStory(story);
            }
        } else {
            bean.setStory("");
        }

        // recommend: ids of child modules to recommend
        JSONArray recoids = jsonObject.optJSONArray("recommend");
        ArrayList<String> recommendIds = null;
        // Empty entries are skipped; the ids serve only to pick children below, so an id with no
        // matching child is dropped, and a repeated id cannot add a child twice because each child
        // is tested once.
        if (recoids != null) {
            recommendIds = new ArrayList<>(recoids.length());
            for (int idIndex = 0; idIndex < recoids.length(); idIndex++) {
                String rId = recoids.optString(idIndex);
                if (!TextUtils.isEmpty(rId)) {
                    recommendIds.add(rId);
                }
            }
        }

        // Leaves recommends an empty list when "recommend" exists but no child matches, and null
        // when the key is absent.
        if (recommendIds != null) {
            bean.recommends = new ArrayList<>(recommendIds.size());
        }

        // version
        int versionCode = jsonObject.optInt("version", -1);
        bean.setVersioncode(versionCode);

        // displayversion
        int displayVersion = jsonObject.optInt("displayversion", -1);
        bean.setDisplayVersion(displayVersion);

        // child modules, parsed recursively with this bean as parent
        JSONArray childArr = jsonObject.optJSONArray("child");
        if (childArr != null) {
            bean.childModules = new ArrayList<>(childArr.length());
            for (int i = 0; i < childArr.length(); i++) {
                JSONObject childObj = childArr.optJSONObject(i);
                if (childObj != null) {
                    // The bean is passed as parent after all its own fields are set, so defaults
                    // chain down several levels: a grandchild without "author" takes the child's,
                    // which may itself have come from the root.
                    StoreOnlineBean child = parse(childObj, bean);
                    bean.childModules.add(child);
                    String childId = child.getId();
                    // Recommended children keep child order, not the order of the recommend array;
                    // two children sharing a listed id are both added.
                    if (recommendIds != null && !TextUtils.isEmpty(childId) && recommendIds.contains(childId)) {
                        bean.recommends.add(child);
                    }
                }
            }
        }

        return bean;
    }

    /**
     * Marker parse looks for at the start of a story to decide whether to resolve the rest against
     * rootUrl.
     */
    public final static String STORE_STORY_PREFIX = "url://";

    public final static String STORE_STORY_OTHER_COUNTRY = "OTHER";

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public int getResIconName() {
        return resIconName;
    }

    public void setResIconName(int resIconName) {
        this.resIconName = resIconName;
    }

    public boolean isBuildin() {
        return buildin;
    }

    public void setBuildin(boolean buildin) {
        this.buildin = buildin;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {

        this.resourceId = resourceId;
    }

    /**
     * Gson does not track shared objects, so each recommended child is written twice, under
     * recommends and under childModules, and parse(String) reads them back as separate copies.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Children and recommends print through their own toString, so a deep tree gives long
        // output with recommended children appearing twice.
        return "StoreOnlineBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", style='" + style + '\'' +
                ", param='" + param + '\'' +
                ", story='" + story + '\'' +
                ", author='" + author + '\'' +
                ", authorUrl='" + authorUrl + '\'' +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", icon='" + icon + '\'' +
                ", preview='" + preview + '\'' +
                ", stickerUrls=" + stickerUrls +
                ", tab='" + tab + '\'' +
                ", banner='" + banner + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", size='" + size + '\'' +
                ", downurl='" + downUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", rootUrl='" + rootUrl + '\'' +
                ", recommends=" + recommends +
                ", childModules=" + childModules +
                ", isLockMain=" + lockMain +
                ", isBuy=" + buy +
                ", lockPosition=" + lockPosition +
                ", isDownloadOnGP=" + downloadOnGP +
                ", type=" + type +
                ", versioncode=" + versioncode +
                ", displayVersion=" + displayVersion +
                ", action='" + action + '\'' +
                ", isBuildin=" + buildin +
                ", resIconName=" + resIconName +
                ", assetName='" + assetName + '\'' +
                ", resourceId=" + resourceId +
                ", count='" + count + '\'' +
                '}';
    }
}
