package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Static image-loading facade over Glide: loads a url or path into an ImageView with a placeholder, or
 * into a callback as a Bitmap (null when it failed).
 */
public class ImageLoader2 {

    /** Told the loaded Bitmap, or null when loading failed. */
    public interface LoadCallback {
        void onLoaded(Object bitmap);
    }

    private static final Map<LoadCallback, Target<Bitmap>> pending = new WeakHashMap<>();
    private static Context appContext;

    /** Keeps the application context for loads whose caller has none at hand. */
    public static void init() {
        appContext = AppContextHolder.getContext();
    }

    /** Loads url into view; placeholder (0 = none) shows while loading and on failure. */
    public static void load(Activity activity, String url, int placeholder, ImageView view) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder > 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(activity).load(url).apply(options).into(view);
    }

    public static void displayImage(Activity activity, String url, int placeholder, ImageView view) {
        load(activity, url, placeholder, view);
    }

    public static void load(String url, int placeholder, ImageView view) {
        RequestOptions options = new RequestOptions();
        if (placeholder > 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(view).load(url).apply(options).into(view);
    }

    /** Loads url into view and tells callback the bitmap. */
    public static void displayImage(Activity activity, String url, int placeholder, final ImageView view, final LoadCallback callback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (placeholder > 0) {
            view.setImageResource(placeholder);
        }
        LoadCallback wrapper = new LoadCallback() {
            @Override
            public void onLoaded(Object bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap((Bitmap) bitmap);
                }
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
            }
        };
        loadImage(activity, url, callback != null ? callback : wrapper, wrapper);
    }

    /** Loads url into the memory cache ahead of display; callback (may be null) is told the bitmap. */
    public static void preloadImage(Activity activity, String url, LoadCallback callback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (callback == null) {
            Glide.with(activity).asBitmap().load(url).preload();
        } else {
            loadImage(activity, url, callback);
        }
    }

    /** Loads url as a Bitmap and tells callback on the main thread. */
    public static void loadImage(Context context, String url, final LoadCallback callback) {
        loadImage(context, url, callback, callback);
    }

    private static void loadImage(Context context, String url, final LoadCallback key, final LoadCallback callback) {
        Context ctx = context != null ? context : appContext;
        RequestBuilder<Bitmap> request = Glide.with(ctx).asBitmap().load(url);
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                pending.remove(key);
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                pending.remove(key);
                callback.onLoaded(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                pending.remove(key);
            }
        };
        pending.put(key, target);
        request.into(target);
    }

    /** Drops the load that would tell callback. */
    public static void cancelLoad(LoadCallback callback) {
        Target<Bitmap> target = callback == null ? null : pending.remove(callback);
        if (target != null) {
            Glide.with(appContext != null ? appContext : AppContextHolder.getContext()).clear(target);
        }
    }
}
