/*
 * Passes filter-store events to listeners through Android broadcasts, plus one EventBus post.
 * register creates one FilterReceiver per listener, keeps it in the static receivers map, and
 * registers it on the given activity for the download-finish and delete-zip actions. unregister
 * takes the receiver out of the map and unregisters it from the activity. sendDeleteBroadcast
 * emits the delete-zip action, which each registered receiver turns into an onZipDeleted call.
 * dispatchStatus does not use broadcasts and posts a FilterEvent on EventBus instead.
 */
package defaultpackage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class FilterStoreBroadcasts {
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String ACTION_DOWNLOAD_FINISH = "com.photolab.camera.filterstore.downloadfinish";
    public static final String ACTION_IMAGE_FILTER_PLUGINS = "com.photolab.camera.imagefilter.plugins";
    public static final String ACTION_DELETE_ZIP = "com.photolab.camera.filterstore.deletezip";

    /**
     * Keyed by listener. While an entry exists, registering the same listener again does nothing,
     * even with a different activity.
     */
    public static HashMap<FilterStoreListener, FilterReceiver> receivers = new HashMap<>();

    public interface FilterStoreListener {
        public void onDownloadFinished(String pkg);
        public void onZipDeleted(String pkg);
    }

    /**
     * The map entry is stored before registerReceiver runs, and any Throwable from either step is
     * caught and dropped.
     */
    public static void register(Activity activity, FilterStoreListener listener) {
        try {
            FilterReceiver receiver = receivers.get(listener);
            if (receiver == null) {
                receiver = new FilterReceiver(listener);
                receivers.put(listener, receiver);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_DOWNLOAD_FINISH);
                filter.addAction(ACTION_DELETE_ZIP);
                activity.registerReceiver(receiver, filter);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * The entry is removed before unregisterReceiver runs, so it is gone even if that call throws.
     * A listener that was never registered is a no-op.
     */
    public static void unregister(Activity activity, FilterStoreListener listener) {
        try {
            FilterReceiver receiver = receivers.remove(listener);
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Only status 5 has an effect: it posts a TYPE_ONE FilterEvent carrying pkg. Statuses 1, 3 and
     * 4 and any other value do nothing.
     */
    public static void dispatchStatus(Context context, String pkg, int status) {
        switch (status) {
            case 1:
            case 3:
            case 4:
                break;
            case 5: {
                FilterEvent event = new FilterEvent(FilterEvent.TYPE_ONE, pkg);
                EventBus.getDefault().post(event);
            }
                break;
        }
    }

    /**
     * Receivers created by register pick this up and call onZipDeleted with pkg, read from the
     * package_name extra.
     */
    public static void sendDeleteBroadcast(Context context, String pkg) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DELETE_ZIP);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkg);
        context.sendBroadcast(intent);
    }

    static class FilterReceiver extends BroadcastReceiver {

        FilterStoreListener listener;

        FilterReceiver(FilterStoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // A null intent returns without calling the listener.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // TextUtils.equals accepts a null action, and any action other than the two is
            // ignored. The package passed on is null if the sender left out the extra.
            if (TextUtils.equals(action, ACTION_DOWNLOAD_FINISH)) {
                String pkg = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                listener.onDownloadFinished(pkg);
            } else if (TextUtils.equals(action, ACTION_DELETE_ZIP)) {
                String pkg = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                listener.onZipDeleted(pkg);
            }
        }
    }
}
