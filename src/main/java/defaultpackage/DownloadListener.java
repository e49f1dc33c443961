package defaultpackage;

public interface DownloadListener
{
    public void onProgress(String downloadId, int compeleteSize);

    public void onDownloadFailed(String downloadId);

    public String getTag();

    /**
     * Only events whose id equals this are delivered; null receives none.
     */
    public String getDownloadId();
}
