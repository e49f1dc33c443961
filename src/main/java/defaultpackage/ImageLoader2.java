package defaultpackage;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Static image-loading facade over Glide: loads a url or path into an ImageView with a placeholder.
 */
public class ImageLoader2 {

    /** Loads url into view; placeholder (0 = none) shows while loading and on failure. */
    public static void load(Activity activity, String url, int placeholder, ImageView view) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(activity).load(url).apply(options).into(view);
    }

    public static void displayImage(Activity activity, String url, int placeholder, ImageView view) {
        load(activity, url, placeholder, view);
    }
}
