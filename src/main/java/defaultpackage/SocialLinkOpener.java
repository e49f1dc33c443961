/*
 * Opens social or web destinations from a link string shaped "key@value", or from a bare value,
 * which is treated as a URL. open splits the string on @ and sends the value to one opener per
 * known key, ignoring any unknown key. Each opener builds an ACTION_VIEW intent and starts it with
 * the constructor's context. Some prefer an app scheme or package and fall back to a web address.
 * Every opener except openInstagram shows a long toast when no activity can be started.
 */
package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class SocialLinkOpener {

    /**
     * These are the prefixes recognized before the @. KEY_URL is also used when the string has no
     * prefix.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_FACEBOOK = "fb";
    private static final String KEY_INSTAGRAM = "ins";
    private static final String KEY_YOUTUBE = "ytb";
    private static final String KEY_TWITTER = "twi";
    private static final String KEY_GOOGLE_PLAY = "gp";

    private Context context;

    public SocialLinkOpener(Context context) {
        this.context = context;
    }

    public void open(String socialLink) {
        if (TextUtils.isEmpty(socialLink)) {
            return;
        }
        // Only a split into exactly two parts selects a key. "ins@name" opens Instagram for
        // "name", while "a@b@c" splits into three parts and opens "a" as a URL. "gp@" splits to
        // just "gp", which is also opened as a URL, not the Play Store.
        String[] dataSet = socialLink.split("@");
        String key = KEY_URL;
        String unit = null;
        if (dataSet.length == 2) {
            key = dataSet[0];
            unit = dataSet[1];
        } else {
            unit = dataSet[0];
        }
        if (KEY_INSTAGRAM.equals(key)) {
            openInstagram(unit);
        } else if (KEY_TWITTER.equals(key)) {
            openTwitter(unit);
        } else if (KEY_FACEBOOK.equals(key)) {
            openFacebook(unit);
        } else if (KEY_YOUTUBE.equals(key)) {
            openYoutube(unit);
        } else if (KEY_URL.equals(key)) {
            openUrl(unit);
        } else if (KEY_GOOGLE_PLAY.equals(key)) {
            openPlayStore(unit);
        }
    }

    public void openFacebook(String user) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String link = "https://www.facebook.com/" + user;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            int code = info.versionCode;
            if (code < 3002850) {
                link = "fb://page/" + user;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {

        }
        intent.setData(Uri.parse(link));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast toast = Toast.makeText(context,
                    "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * First targets the Instagram package with the /_u/ link. If that throws for any reason, it
     * retries the plain web link with no package set. A second failure is dropped without a toast.
     */
    public void openInstagram(String user) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + user));
            intent.setPackage("com.instagram.android");
            context.startActivity(intent);
        } catch (Exception e) {

            try {
                context.startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        "http://instagram.com/" + user)));
            } catch (Exception e1) {

            }
        }
    }

    public void openTwitter(String user) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String link = "https://twitter.com/" + user;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            link = "twitter://user?screen_name=" + user;
        } catch (Exception e) {

        }
        intent.setData(Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast toast = Toast.makeText(context,
                    "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Always builds the web /user/ URL, with no app check.
     */
    public void openYoutube(String user) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/user/" + user));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e){
            Toast toast = Toast.makeText(context,
                    "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }

    }

    /**
     * The string is parsed exactly as given, with no scheme added.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e){
            Toast toast = Toast.makeText(context,
                    "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    public void openPlayStore(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = AppContextHolder.getPackageName();
        }

        Intent intent = new Intent();
        try {

            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e1) {
                Toast toast = Toast.makeText(context,
                        "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }

        }
    }
}
