/* Stand-in for Sketch's DisplayRequest (me.panpf:sketch, not served on Maven Central): one
 * display of a URI into a SketchImageView, handed on to Glide. Constructing it starts the load.
 * With the view's decodeGifImage option on, a GIF arrives as Glide's animated GifDrawable, which is
 * shown wrapped in a SketchGifDrawable and started; with it off, Glide's dontAnimate() makes a GIF
 * decode as its first frame. The outcome goes to the view's DisplayListener on the main thread;
 * a cancelled request reports onCanceled and nothing else. */
package me.panpf.sketch.request;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.drawable.SketchGifDrawable;

/**
 * Loads through Glide and its caches instead of Sketch's own loader, so imageFrom follows Glide's
 * DataSource. The listener's onStarted is never called here, while Sketch calls onStarted when a
 * display begins.
 */
public class DisplayRequest {

    private final SketchImageView view;
    private final String uri;
    private final ViewTarget target;
    private ImageFrom imageFrom = ImageFrom.NETWORK;
    private boolean finished;

    public DisplayRequest(SketchImageView view, String uri) {
        this.view = view;
        this.uri = uri;
        this.target = new ViewTarget(view);
        start();
    }

    /** True once the image is shown, the load failed, or the request was cancelled. */
    public boolean isFinished() {
        return finished;
    }

    public void cancel(CancelCause cause) {
        if (finished) {
            return;
        }
        finished = true;
        Glide.with(view).clear(target);
        DisplayListener listener = view.getDisplayListener();
        if (listener != null) {
            listener.onCanceled(cause);
        }
    }

    private void start() {
        if (TextUtils.isEmpty(uri)) {
            view.setImageDrawable(null);
            fail(ErrorCause.URI_INVALID);
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(view)
                .asDrawable()
                .load(uri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        imageFrom = toImageFrom(dataSource);
                        return false;
                    }
                });
        if (!view.getOptions().isDecodeGifImage()) {
            builder = builder.dontAnimate();
        }
        builder.into(target);
    }

    private void complete(Drawable drawable) {
        finished = true;
        String mimeType = drawable instanceof SketchGifDrawable ? "image/gif" : mimeTypeOfUri();
        ImageAttrs attrs = new ImageAttrs(mimeType, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        DisplayListener listener = view.getDisplayListener();
        if (listener != null) {
            listener.onCompleted(drawable, imageFrom, attrs);
        }
    }

    private void fail(ErrorCause cause) {
        finished = true;
        DisplayListener listener = view.getDisplayListener();
        if (listener != null) {
            listener.onError(cause);
        }
    }

    private String mimeTypeOfUri() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
        return TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    private static ImageFrom toImageFrom(DataSource dataSource) {
        switch (dataSource) {
            case MEMORY_CACHE:
                return ImageFrom.MEMORY_CACHE;
            case DATA_DISK_CACHE:
            case RESOURCE_DISK_CACHE:
                return ImageFrom.DISK_CACHE;
            case LOCAL:
                return ImageFrom.LOCAL;
            default:
                return ImageFrom.NETWORK;
        }
    }

    private final class ViewTarget extends CustomViewTarget<SketchImageView, Drawable> {

        ViewTarget(SketchImageView view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (finished) {
                return;
            }
            Drawable shown = resource;
            if (resource instanceof GifDrawable) {
                SketchGifDrawable gif = new SketchGifDrawable((GifDrawable) resource);
                gif.start();
                shown = gif;
            }
            view.setImageDrawable(shown);
            complete(shown);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (finished) {
                return;
            }
            view.setImageDrawable(errorDrawable);
            boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
            // The cause is chosen only by whether the URI is http(s), not by the stage where the
            // load failed, which is what Sketch's own ErrorCause reports.
            fail(remote ? ErrorCause.DOWNLOAD_EXCEPTION : ErrorCause.DECODE_UNKNOWN_EXCEPTION);
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }
}
