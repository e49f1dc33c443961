/*
 * A mutable bean of twelve private fields, each with a getter and setter that store and return the
 * value unchanged and check nothing, so unset strings stay null, ints 0 and booleans false.
 */
package defaultpackage;

/**
 * One background model of the cutout feature, as ModelRepository reads it from the model list
 * (the names are a generic bean's: see ModelRepository.loadModels for which JSON key fills which).
 */
public class ArticleInfo {

    private String author;
    private String imageUrl;
    /**
     * A bare int; the bean defines no allowed values and accepts any number.
     */
    private int type;
    private String title;
    /**
     * Kept as an unparsed string, so whatever format it is given passes through unchanged.
     */
    private String date;
    private String tag;
    private String content;
    /**
     * Both flags default to false and are read through is-prefixed getters, not get-prefixed ones.
     */
    private boolean praised;
    private String link;
    /**
     * No bound is enforced, so negative values are stored as given.
     */
    private int count;
    private String summary;
    private boolean favorite;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
