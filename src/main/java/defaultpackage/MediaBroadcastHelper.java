/*
 * Process-wide reference counter: acquire increments it and release decrements it without going
 * below zero. When a release leaves the count at zero, the registered OnReleaseListener fires once
 * and is then cleared.
 */
package defaultpackage;

public class MediaBroadcastHelper {
    private final static String TAG = "MediaBroadcastHelper";

    private static MediaBroadcastHelper instance;
    private OnReleaseListener listener;

    private int refCount = 0;

    private MediaBroadcastHelper() {
    }

    public static final synchronized MediaBroadcastHelper getInstance() {
        if(instance == null) {
            instance = new MediaBroadcastHelper();
        }

        return instance;
    }

    public synchronized void acquire() {
        refCount++;
    }

    public synchronized void release() {
        if(refCount > 0) refCount--;

        // This also fires when release is called with the count already zero. setListener itself
        // never fires the listener, even if the count is zero.
        if(refCount <= 0 && listener != null) {
            listener.onRelease();
            listener = null;
        }
    }

    public synchronized boolean isActive() {
        return refCount > 0;
    }

    public synchronized void setListener(OnReleaseListener listener) {
        this.listener = listener;
    }

    public interface OnReleaseListener {
        void onRelease();
    }
}
