package defaultpackage;

import android.os.AsyncTask;

import java.io.Serializable;

/**
 * Starts one download off the UI thread: params are url, local file and segment count; the url's
 * DownloadTask (from DownloadManager2) reads the file length and starts its segment threads.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Void> {

    private final Serializable contentInfo;
    private final int type;

    public FileDownloadTask(Serializable contentInfo, int type) {
        this.contentInfo = contentInfo;
        this.type = type;
    }

    @Override
    protected Void doInBackground(String... params) {
        String url = params[0];
        String localPath = params[1];
        int segments = Integer.parseInt(params[2]);
        DownloadTask task = DownloadManager2.getInstance().getDownloadTask(url, localPath, segments, contentInfo, type);
        if (!task.isDownloading()) {
            task.getDownloaderInfo();
            task.download();
        }
        return null;
    }
}
