/*
 * Resolves a distribution channel and a group name, caching each in a static field and persisting
 * overrides in PreferenceStore, and starts installation of an APK file. getChannel tries the
 * cache, then the store, then ChannelReader, then "yyb". setChannel writes both cache and store,
 * so later reads return the override. The install intent uses a FileProvider content URI on API 24
 * and up and a file URI below that.
 */
package defaultpackage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class ChannelInstaller {

    private static String channelName = null;
    private static String groupName = null;

    public static String getChannel() {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        // An empty value counts as unset at each step, so a stored empty string falls through to
        // the reader.
        channelName = PreferenceStore.getInstance().getString("f_ca_c_u", "");
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        channelName = ChannelReader.readChannel(AppContextHolder.getContext());
        if (TextUtils.isEmpty(channelName)) {
            // The fallback is cached only in memory and is not written to the store.
            channelName = "yyb";
        }
        return channelName;
    }

    /**
     * 返回去掉末尾数字后的渠道名前缀
     */
    public static String getChannelPrefix(){
        String channel = getChannel();
        if (TextUtils.isEmpty(channel)) {
            return "yyb";
        }
        char[] ccs = channel.toCharArray();
        // Trailing digits are stripped, e.g. "abc12" gives "abc"; an all-digit name leaves i at -1
        // and yields "yyb".
        int i = ccs.length-1;
        for (; i >= 0; i--) {
            char cs = ccs[i];
            if (cs >= '0' && cs <= '9') {
                continue;
            }
            break;
        }
        if (i < 0) {
            return "yyb";
        }
        return channel.substring(0, i+1);
    }

    public static String getDefaultChannel(){
        // Bypasses both the cache and any stored override.
        String temp = ChannelReader.readChannel(AppContextHolder.getContext());
        if (TextUtils.isEmpty(temp)) {
            temp = "yyb";
        }
        return temp;
    }

    public static void setChannel(String channel) {
        channelName = channel;
        PreferenceStore.getInstance().putString("f_ca_c_u", channelName);
    }

    public static boolean isYybChannel() {
        return TextUtils.equals("yyb", getChannel());
    }

    public static String getGroupName() {
        if (!TextUtils.isEmpty(groupName)) {
            return groupName;
        }
        // The default here is the literal "null", which is non-empty and so gets cached.
        groupName = PreferenceStore.getInstance().getString("f_ca_c_m_g_n", "null");
        return groupName;
    }

    public static void setGroupName(String gName) {
        groupName = gName;
        // An empty name clears the cache but leaves the store untouched, so the next read reloads
        // the stored value.
        if (!TextUtils.isEmpty(groupName)) {
            PreferenceStore.getInstance().putString("f_ca_c_m_g_n", groupName);
        }
    }

    public static void installApk(Context context, File apkFile) {
        Intent i = buildInstallIntent(context, apkFile);
        context.startActivity(i);
    }

    private static Intent buildInstallIntent(Context context, File apkFile) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 sharing a file URI with another app throws, hence the content URI with a
        // read grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(AppContextHolder.getContext(), "com.ixrotec.base.fileprovider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(chmodAndGetUri(apkFile), "application/vnd.android.package-archive");
        }
        return i;
    }

    private static Uri chmodAndGetUri(File apkFile) {
        try {
            // The chmod process is started but not awaited, and a failure to start it is ignored.
            String[] cmd = {"chmod", "644", apkFile.toString()};

            ProcessBuilder builder = new ProcessBuilder(cmd);
            builder.start();
        } catch (IOException ignore) {
            // ignore it
        }
        return Uri.fromFile(apkFile);
    }

}
