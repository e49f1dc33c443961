package defaultpackage;

/**
 * What DownloadManager reports to, on the main thread: progress, then onSuccess or onFailure,
 * then onComplete. onFailure hands the error on to onError, the name some callers override.
 */
public abstract class DownloadCallback<T> {

    public void onProgress(long progress, long total) {
    }

    public abstract void onSuccess(T result);

    public void onFailure(Throwable e) {
        onError(e);
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
