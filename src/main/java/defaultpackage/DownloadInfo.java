/*
 * Holds a download's total size, completed amount and URL. DownloadTask.getDownloaderInfo fills
 * one with the length it fetched, zero completed and the task URL.
 */
package defaultpackage;

/**
 * 下载信息
 * 
 */
public class DownloadInfo {
    // 文件大小
    public int fileSize;
    // 下载量
    private int complete;
    // 下载地址
    private String urlstring;

    public DownloadInfo(int fileSize, int complete, String urlstring) {
        this.fileSize = fileSize;
        this.complete = complete;
        this.urlstring = urlstring;
    }
    
    /**
     * Leaves fileSize and complete at 0 and urlstring null until the setters are called.
     */
    public DownloadInfo(){
        
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getUrlstring() {
        return urlstring;
    }

    public void setUrlstring(String urlstring) {
        this.urlstring = urlstring;
    }

    @Override
    public String toString() {
        return "LoadInfo [fileSize=" + fileSize + ", complete=" + complete
                + ", urlstring=" + urlstring + "]";
    }

}
