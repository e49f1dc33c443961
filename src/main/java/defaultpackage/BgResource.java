package defaultpackage;

/**
 * A downloadable resource: the URL to fetch and the local file it is saved to. The local path
 * goes by several names in the callers (local, save, file path); all of them are the one field.
 */
public class BgResource {

    private String url;
    private String localPath;

    public BgResource() {
    }

    public BgResource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSavePath() {
        return localPath;
    }

    public void setSavePath(String savePath) {
        this.localPath = savePath;
    }

    public String getFilePath() {
        return localPath;
    }

    public void setFilePath(String filePath) {
        this.localPath = filePath;
    }

    public void setPath(String path) {
        this.localPath = path;
    }
}
