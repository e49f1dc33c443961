/*
 * Wraps Glide image loading in static helpers. One chain of overloads fills in defaults
 * (placeholder id -1, low priority, source size) and ends in loadFull. The Activity-bound variants
 * swallow exceptions and report the loaded Drawable or Bitmap, or null on failure, through
 * Callback. preloadBitmap registers callbacks in the shared listeners list, keyed by URL and held
 * weakly, and each finished load notifies every entry for its URL. loadMergedWithFallback decodes
 * a Base64 string to a Bitmap on an IO thread and hands it to Glide on the main thread.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.zentetec.common.imageloader.GlideApp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图片加载工具类。提供图片加载的多种方式。
 */
public class ImageLoader3 {

    /**
     * Scheme prefix for Android resource URIs; getResourceUri appends the package name and the
     * numeric resource id to it.
     */
    public final static String RESOURCE_PREFIX = "android.resource://";

    /**
     * Receives the loaded resource on success and null on failure, typed as Object, so the caller
     * casts by loader: a Drawable from loadWithCallback and loadThumbnail, a Bitmap from
     * loadBitmap and preloadBitmap.
     */
    public interface Callback {
        void onResult(Object object);
    }

    /**
     * Read by notifyListeners and shrunk here only by removeListener. Because it is copy-on-write,
     * Glide callbacks can iterate it while other calls add or remove entries, without a
     * ConcurrentModificationException.
     */
    public static CopyOnWriteArrayList<ListenerEntry> listeners = new CopyOnWriteArrayList<>();

    /**
     * Used by loadInto: caches both source and transformed data on disk and shows the default
     * drawable while loading.
     */
    private static RequestOptions defaultOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(com.ixrotec.base.R.drawable.default_image);

    /**
     * The radius is 8 dp run through DensityUtil.dpToPx once, at class initialisation, so later
     * density changes do not alter it.
     */
    private static RoundedCorners cornerTransform = new RoundedCorners(
            DensityUtil.dpToPx(8f));

    private static RequestOptions placeholderOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Used by loadDefault: rounded corners plus the default placeholder. It sets no disk cache
     * strategy, so Glide's default applies rather than the ALL used by defaultOptions.
     */
    private static RequestOptions placeholderTransformOptions =
            RequestOptions.bitmapTransform(cornerTransform).placeholder(com.ixrotec.base.R.drawable.default_image);

    /**
     * Holds the callback through a WeakReference so the registry does not keep a caller such as an
     * Activity reachable. notifyListeners calls equals on the stored url, so an entry with a null
     * url throws during notification.
     */
    static class ListenerEntry {
        public ListenerEntry(String url, Callback callback) {
            this.url = url;
            this.listenerRef = new WeakReference<Callback>(callback);
        }

        String url;
        WeakReference<Callback> listenerRef;
    }

    public static void load(String url, ImageView target) {
        loadWithPlaceholder(url, -1, target);
    }

    public static void loadResized(String url, ImageView target, int width, int height) {
        loadResizedWithPlaceholder(url, -1, target, width, height);
    }

    public static void loadWithPlaceholder(String url, int placeholderResId, ImageView target) {
        loadWithPriority(url, placeholderResId, target, Priority.LOW);
    }

    public static void loadResizedWithPlaceholder(String url, int placeholderResId, ImageView target, int width,
                                                  int height) {
        loadWithPriorityResized(url, placeholderResId, target, Priority.LOW, width, height);
    }

    /**
     * Target.SIZE_ORIGINAL in both dimensions makes Glide keep the source size instead of fitting
     * the ImageView.
     */
    public static void loadWithPriority(String url, int placeholderResId, ImageView target, Priority priority) {
        loadFull(url, placeholderResId, target, priority, null, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public static void loadWithPriorityResized(String url, int placeholderResId, ImageView target, Priority priority,
                                               int width, int height) {
        loadFull(url, placeholderResId, target, priority, null, width, height);
    }

    /**
     * The overload chain ends here, and followingListener may be null. The request is bound to the
     * context from AppContextHolder rather than to an Activity, and nothing is caught, so an
     * exception from Glide reaches the caller.
     */
    public static void loadFull(String url, int placeholderResId, ImageView target, Priority priority,
                                RequestListener<Drawable> followingListener, int width, int height) {
        GlideApp.with(AppContextHolder.getContext())
                .load(url)
                .override(width, height)
                .priority(priority)
                .placeholder(placeholderResId)
                .listener(followingListener)
                .into(target);
    }

    /**
     * Passes a null callback, so success and failure are not reported.
     */
    public static void loadInActivity(Activity activity, String url, int placeholderResId, ImageView target) {
        loadWithCallback(activity, url, placeholderResId, target, null);
    }

    /**
     * 加载图片，成功时回调 {@link Drawable}，失败时回调 null
     */
    public static void loadWithCallback(Activity activity, String url, int placeholderResId, ImageView target,
                                        final Callback callback) {
        // Glide.with on a destroyed Activity throws. The empty catch drops that and any other
        // exception, and the callback is then never called.
        try {
            GlideApp.with(activity).load(url).placeholder(placeholderResId)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            // Returning false lets Glide carry on with its own failure handling
                            // for the ImageView.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onResult(resource);
                            }
                            // Returning false lets Glide still put the Drawable into the ImageView
                            // after this callback.
                            return false;
                        }
                    }).into(target);
        } catch (Exception ignore) {
        }
    }

    public static void loadThumbnail(Activity activity, String url, int placeholderResId, ImageView target,
                                     final Callback callback) {
        try {
            // thumbnail(0.1f) loads a copy at a tenth of the target size alongside the full
            // request and shows it until the full image is ready; for a 600 by 400 px view that is
            // about 60 by 40 px. centerCrop fills the view and trims the overflow.
            GlideApp.with(activity).load(url).centerCrop().placeholder(placeholderResId).thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            if (callback != null) {
                                callback.onResult(resource);
                            }
                            return false;
                        }
                    }).into(target);
        } catch (Exception ignore) {
        }
    }

    /**
     * Crops the result to a circle. With no listener, failures are not reported, and thrown
     * exceptions are dropped by the catch.
     */
    public static void loadCircular(Activity activity, String url, int placeholderResId, ImageView target,
                                    boolean transition) {
        try {
            GlideApp.with(activity)
                    .load(url)
                    .placeholder(placeholderResId)
                    .circleCrop()
                    .into(target);
        } catch (Exception ignore) {
        }
    }

    /**
     * Decodes into a SimpleTarget instead of an ImageView, so nothing is displayed and the Bitmap
     * only reaches the callback.
     */
    public static void loadBitmap(Activity activity, String url, final Callback callback) {
        try {
            GlideApp
                    .with(activity)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            if (callback != null) {
                                callback.onResult(resource);
                            }
                        }
                    });
        } catch (Exception ignore) {
        }
    }

    /**
     * The callback is registered before the load starts, so a memory-cache hit delivered during
     * into still finds it. Each load notifies every entry for the same url, so a callback stays
     * subscribed and is called again whenever that url is preloaded later.
     */
    public static void preloadBitmap(Context context, final String url, Callback callback) {
        try {
            // With a null callback nothing is registered, but the load still runs and still
            // notifies entries registered earlier for url.
            if (callback != null) {
                listeners.add(new ListenerEntry(url, callback));
            }
            GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            notifyListeners(url, null);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            notifyListeners(url, resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getResourceUri(Context context, int resId) {
        return RESOURCE_PREFIX + context.getPackageName() + "/" + resId;
    }

    /**
     * 预加载网络图片
     */
    public static void preload(Context context, final String imageUrl) {
        // downloadOnly fetches the source data into Glide's disk cache without decoding it, so a
        // later load of the same URL can be served without the network.
        GlideApp.with(context).downloadOnly().load(imageUrl).preload();
    }

    /**
     * Iterates a snapshot of the list, so a callback may call removeListener during notification
     * without breaking the loop. Entries whose callback was garbage-collected are skipped but stay
     * in the list.
     */
    private static void notifyListeners(String url, Bitmap bitmap) {
        for (ListenerEntry entry : listeners) {
            if (entry.url.equals(url)) {
                Callback callback = entry.listenerRef.get();
                if (callback != null) {
                    callback.onResult(bitmap);
                }
            }
        }
    }

    /**
     * Matches the referenced callback by identity and removes only the first matching entry, so a
     * callback registered for several URLs needs one call per registration.
     */
    public static void removeListener(Callback callback) {
        for (ListenerEntry entry : listeners) {
            if (entry.listenerRef.get() == callback) {
                listeners.remove(entry);
                break;
            }
        }
    }

    /**
     * clear memory cache
     */
    public static void clearMemory() {
        Glide.get(AppContextHolder.getContext()).clearMemory();
    }

    /**
     * clear memory when system on trim warning
     */
    public static void trimMemory(int level) {
        // level is the value Android passes to onTrimMemory; Glide uses it to decide how much of
        // its memory cache and bitmap pool to release.
        Glide.get(AppContextHolder.getContext()).onTrimMemory(level);
    }

    /**
     * Clears only memory; Glide's disk cache is kept.
     */
    public static void clearAll() {
        clearMemory();
    }

    /**
     * 加载图片。多张图片拼接成一张图片加载出来
     */
    public static Disposable loadMerged(final Context context,
                                 final String photoDatas,
                                 final ImageView skuIdImg) {
        // Same as loadMergedWithFallback with no error drawable. Disposing the returned Disposable
        // stops the decoded bitmap from being delivered.
        return loadMergedWithFallback(context, photoDatas, skuIdImg, null);
    }

    public static Disposable loadMergedWithFallback(final Context context,
                                             final String photoDatas,
                                             final ImageView skuIdImg, final Drawable fallback) {
        // photoDatas is read as Base64 text, and a null value makes Observable.just throw at once.
        // Otherwise decoding runs on an IO thread through subscribeOn, and the Bitmap reaches
        // Glide on the main thread through observeOn. If decoding returns null, RxJava's map turns
        // that into an error and the error consumer runs instead.
        return Observable.just(photoDatas).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return decodeUrl((String) o);
            }

            public Bitmap decodeUrl(String base64Url) {
                return BitmapUtils.decodeBase64Bitmap(base64Url);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onBitmapLoaded((Bitmap) o);
            }

            public void onBitmapLoaded(Bitmap bitmap) {
                Logger.d("->>", "accept: glide加载合并后图片");
                // The bitmap is already in memory. fallback shows only if Glide fails on it, and
                // dontAnimate skips the transition into the view.
                GlideApp.with(context)
                        .load(bitmap)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .fitCenter()
                        .error(fallback)
                        .into(skuIdImg);
            }

        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            // Decoding errors are only logged, and the ImageView keeps whatever it showed before.
            public void onError(Throwable e) {
                Logger.e("->>", "accept: " + e.toString());
            }
        });
    }

    public static void loadInto(final Context context,
                                final String photoDatas,
                                final ImageView skuIdImg) {
        Log.i("ccc", "url:" + photoDatas);
        Glide.with(context)
                .load(photoDatas)
                .apply(defaultOptions)
                .into(skuIdImg);
    }

    public static void loadDefault(final String photoDatas, final ImageView skuIdImg) {
        Log.i("ccc", "url:" + photoDatas);
        Glide.with(AppContextHolder.getContext())
                .load(photoDatas)
                .apply(placeholderTransformOptions)
                .into(skuIdImg);
    }

}
