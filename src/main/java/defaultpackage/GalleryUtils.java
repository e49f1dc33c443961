package defaultpackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixrotec.scanning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Share helpers. The targets are the activities of installed apps that take a send intent: text
 * for kind 3; for the media kinds (1 for the item types 0 to 3, 2 for the others) one image, or
 * one video when image is false; several images for a gallery selection. The short list puts the
 * two targets last recorded with recordShare first and ends, when more targets exist, with a
 * "more" entry (null package name) that stands for the full list.
 */
public class GalleryUtils {

    private static final int KIND_MEDIA = 1;
    private static final int KIND_TEXT = 3;

    /** Targets shown before the "more" entry; with it the short list fills two rows of four. */
    private static final int SHORT_LIST_SIZE = 7;

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<ShareItemView.ShareAppInfo> getShareItems(Context context, int kind, boolean shortList, boolean image) {
        return shortList(context, queryTargets(context, sendIntent(kind, image)), shortList);
    }

    private static List<ShareItemView.ShareAppInfo> shortList(Context context, List<ShareItemView.ShareAppInfo> all,
                                                              boolean shortList) {
        if (!shortList || all.size() <= SHORT_LIST_SIZE + 1) {
            return all;
        }
        List<ShareItemView.ShareAppInfo> result = new ArrayList<>(all.subList(0, SHORT_LIST_SIZE));
        result.add(new ShareItemView.ShareAppInfo(null, null,
                context.getResources().getDrawable(R.drawable.ic_share_more),
                context.getString(R.string.share_more)));
        return result;
    }

    /** Every target for one image; media tells the item kind, which does not change the list. */
    public static List<ShareItemView.ShareAppInfo> getFullShareItems(Context context, boolean media) {
        return getShareItems(context, KIND_MEDIA, false, true);
    }

    public static List<ShareItemView.ShareAppInfo> buildShareList(Activity activity, int kind, boolean shortList, boolean image) {
        return getShareItems(activity, kind, shortList, image);
    }

    public static List<ShareItemView.ShareAppInfo> buildFullShareList(Activity activity, boolean media) {
        return getFullShareItems(activity, media);
    }

    public static List<ShareItemView.ShareAppInfo> getShareApps(Activity activity, int kind, boolean shortList, boolean image) {
        return getShareItems(activity, kind, shortList, image);
    }

    /** Every target for text. */
    public static List<ShareItemView.ShareAppInfo> getShareApps(Activity activity) {
        return getShareItems(activity, KIND_TEXT, false, false);
    }

    /** The short list of targets for several images (the gallery's selection); topic and data mode do not change it. */
    public static List<ShareItemView.ShareAppInfo> getShareApps(Activity activity, int topicId, int withData) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        return shortList(activity, queryTargets(activity, intent), true);
    }

    /** Sends the item's image (video when its type is 1) to the given activity. */
    public static boolean shareToApp(Context context, String packageName, String activityName, MediaItem item) {
        Uri uri = item.uri != null ? item.uri : fileUri(context, item.path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TypeConstants.isTypeOne(item.type) ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return start(context, intent, packageName, activityName);
    }

    public static boolean shareToApp(Context context, String packageName, String activityName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return start(context, intent, packageName, activityName);
    }

    /** Sends the images; topic and data mode only tell where the selection came from. */
    public static boolean shareToApp(Context context, String packageName, String activityName, ArrayList<Uri> uris,
                                     int topicId, int withData) {
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        return start(context, intent, packageName, activityName);
    }

    public static boolean shareImages(Context context, String packageName, String activityName, ArrayList<Uri> uris,
                                      int topicId, int withData) {
        return shareToApp(context, packageName, activityName, uris, topicId, withData);
    }

    /** Instagram takes one image through SEND, whatever multiple says. */
    public static boolean shareToInstagram(Context context, String packageName, String activityName, Uri uri, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return start(context, intent, packageName, activityName);
    }

    /** Sends the file at path as an image through the app's FileProvider. */
    public static boolean shareFileToApp(Context context, String packageName, String activityName, String path, boolean image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, path));
        return start(context, intent, packageName, activityName);
    }

    /** Keeps the last two targets used, newest first; the short lists show them first. */
    public static void recordShare(String packageName, String activityName) {
        if (TextUtils.equals(packageName, AppPrefs.getLastShareImageTool1PkgName())
                && TextUtils.equals(activityName, AppPrefs.getLastShareImageTool1ActivityName())) {
            return;
        }
        AppPrefs.setLastShareImageTool2PkgName(AppPrefs.getLastShareImageTool1PkgName());
        AppPrefs.setLastShareImageTool2ActivityName(AppPrefs.getLastShareImageTool1ActivityName());
        AppPrefs.setLastShareImageTool1PkgName(packageName);
        AppPrefs.setLastShareImageTool1ActivityName(activityName);
    }

    private static Intent sendIntent(int kind, boolean image) {
        if (kind == KIND_TEXT) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image ? "image/*" : "video/*");
        return intent;
    }

    private static List<ShareItemView.ShareAppInfo> queryTargets(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);
        List<ShareItemView.ShareAppInfo> result = new ArrayList<>();
        String[][] recent = {
                {AppPrefs.getLastShareImageTool1PkgName(), AppPrefs.getLastShareImageTool1ActivityName()},
                {AppPrefs.getLastShareImageTool2PkgName(), AppPrefs.getLastShareImageTool2ActivityName()}};
        int front = 0;
        for (ResolveInfo info : resolved) {
            if (info.activityInfo == null || context.getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            ShareItemView.ShareAppInfo app = new ShareItemView.ShareAppInfo(info.activityInfo.packageName,
                    info.activityInfo.name, info.loadIcon(pm), info.loadLabel(pm));
            boolean isRecent = false;
            for (String[] r : recent) {
                isRecent |= TextUtils.equals(r[0], app.getPackageName()) && TextUtils.equals(r[1], app.getActivityName());
            }
            if (isRecent) {
                result.add(front++, app);
            } else {
                result.add(app);
            }
        }
        return result;
    }

    private static Uri fileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    private static boolean start(Context context, Intent intent, String packageName, String activityName) {
        intent.setClassName(packageName, activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
