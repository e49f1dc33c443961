package defaultpackage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用市场跳转帮助类
 */

public class MarketHelper {

    public void openMarket(Context context, String marketPackageName, String marketName) {
        try {
            if (TextUtils.isEmpty(marketPackageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + marketPackageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // A non-empty marketName is used as the target package. When it is empty, the system
            // picks any app that handles market URIs. NEW_TASK lets a non-Activity context start
            // it, and failures such as having no handler are printed and swallowed.
            if (!TextUtils.isEmpty(marketName)) {
                it.setPackage(marketName);
            }
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
