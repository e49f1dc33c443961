/*
 * Receives progress and finish calls for the download whose id equals getUrl().
 */
package defaultpackage;

public interface DownloadListener
{
    public void onProgress(String downloadId, int compeleteSize);

    public void onFinished(String downloadId);

    public String getLocalPath();

    public String getUrl();
}
