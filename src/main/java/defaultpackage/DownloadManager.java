/*
 * Runs each download as one task on the shared pool: fetch does the blocking work and throws on
 * any problem, and download turns the outcome into one success or failure callback followed by
 * onComplete, both posted to the main thread. Progress is posted from inside fetch as chunks
 * arrive, so those posts are queued ahead of the final ones.
 */
package defaultpackage;

import com.zentetec.common.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a BgResource's URL into its local path on a worker thread, with the app's shared OkHttp
 * client (RetrofitManager), so the one server setting applies to downloads too. The bytes go to a ".tmp"
 * file first, which is renamed into place only once complete, so a failed download never leaves
 * a partial file under the resource's path. Callbacks arrive on the main thread.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final BgResource resource, final DownloadCallback<BgResource> callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(resource, callback);
                    // Runs only after fetch returned, so the success post is queued behind every
                    // progress post and arrives last.
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(resource);
                                callback.onComplete();
                            }
                        }
                    });
                } catch (final Exception e) {
                    Logger.e("DownloadManager", "download failed: " + resource.getUrl() + ": " + e);
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e);
                                callback.onComplete();
                            }
                        }
                    });
                }
            }
        });
    }

    private void fetch(BgResource resource, final DownloadCallback<BgResource> callback) throws IOException {
        // Missing either field fails early through the same exception path, so the caller still
        // gets onFailure and onComplete.
        if (resource.getUrl() == null || resource.getLocalPath() == null) {
            throw new IOException("no url or local path");
        }
        File target = new File(resource.getLocalPath());
        File parent = target.getParentFile();
        // Creates missing parent folders; a failed mkdirs is an error because the temp file could
        // not be opened there.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(target.getPath() + ".tmp");
        Request request = new Request.Builder().url(resource.getUrl()).build();
        try (Response response = RetrofitManager.getOkHttpClient().newCall(request).execute()) {
            int code = response.code();
            // Any status outside 200..299 fails before a byte is written.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + resource.getUrl());
            }
            ResponseBody body = response.body();
            // total is -1 when the length is unknown, and callbacks receive it as is, e.g.
            // onProgress(65536, -1).
            final long total = body == null ? -1 : body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Each chunk posts its own copy of the running count, since the runnable runs
                    // later on the main thread while done keeps growing.
                    final long progress = done;
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onProgress(progress, total);
                            }
                        }
                    });
                }
            }
        }
        // && binds before ||: an existing target that cannot be deleted fails without trying the
        // rename; otherwise the rename decides. Either failure removes the temp file.
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot move download into " + target);
        }
    }
}
