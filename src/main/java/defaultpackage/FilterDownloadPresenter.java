/*
 * Applies an image filter to the view's picture. prepareFilter first checks that two native
 * libraries load. It then uses the filter's extracted file if it is already on disk; otherwise it
 * downloads the zip, extracts one entry to the filter's local path and applies that. Applying runs
 * the view's drawable through Glide with a FilterTransformation and reports onFilterSuccess or
 * onFilterError to the view. currentFilter holds the filter of the latest download, and callbacks
 * for a different zip path are ignored, so an older download cannot apply over a newer choice.
 * Filter lists and selection are delegated to FilterManager.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FilterDownloadPresenter extends BasePresenter<ImageGalleryContract.GalleryView> implements ImageGalleryContract.GalleryCallback {
    private FilterManager filterManager;
    /**
     * Holds the filter of the most recent downloadFilter call. The download callbacks and
     * unzipFilter read it, so it is set before the download starts.
     */
    private CachedFileSource currentFilter;

    public FilterDownloadPresenter(Context context) {
        super(context);
        filterManager = new FilterManager(context);
    }

    @Override
    public List<CachedFileSource> listFilters(int mode) {
        return filterManager.getFilters(mode);
    }

    @Override
    public void prepareFilter(CachedFileSource filter) {
        getView().hideLoading();
        // zip waits for one value from each library load. The filter proceeds only if both report
        // true, and an error from either load goes to onLibsError.
        addDisposable(Observable.zip(LibraryResolver.loadLibrary("libfacacommon.so"), LibraryResolver.loadLibrary("libfaca.so"), new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean status1, Boolean status2) throws Exception {
                return status1 && status2;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(success -> onLibsChecked(filter, success), error -> onLibsError(filter, error)));
    }

    private void onLibsChecked(CachedFileSource filter, Boolean success) throws Exception {
        if (success) {
            // The local path must name an existing regular file. A missing path or a directory
            // triggers a download instead.
            File zipDir = new File(filter.getLocalPath());
            if (zipDir.exists() && zipDir.isFile()) {
                applyToImage(filter, getView().backToMain());
            } else {
                downloadFilter(filter);
            }
        } else {
            getView().onFilterError(filter);
        }
    }

    private void onLibsError(CachedFileSource filter, Throwable error) throws Exception {
        getView().onFilterError(filter);
    }

    @Override
    public void downloadFilter(final CachedFileSource filter) {
        Logger.debug("filter", "=====> downloadFilter: " + filter.getType());
        currentFilter = filter;
        BgResource resource = new BgResource();
        resource.setSavePath(filter.getZipPath());
        resource.setUrl(filter.getFileName());
        DownloadManager.getInstance().download(resource, new DownloadCallback<BgResource>() {
            @Override
            public void onSuccess(BgResource obj) {
                if (currentFilter != null) {
                    String filePath = currentFilter.getZipPath();
                    String newPath = obj.getSavePath();
                    // A completed download whose save path differs from the latest filter's zip
                    // path is dropped. For example, choosing filter A and then filter B makes A's
                    // completion return here. When currentFilter is null this check is skipped.
                    if (!TextUtils.equals(filePath, newPath)) return;
                }

                Logger.debug("filter", "=====> downloadFilter: success: " + filter.getType());
                File zipDir = new File(obj.getSavePath());
                // If the saved file is missing or is not a regular file, nothing further happens
                // and the view gets no callback.
                if (zipDir.exists() && zipDir.isFile()) {
                    // Extraction runs on the io scheduler for currentFilter as read when this
                    // chain is built, and applying switches back to the main thread.
                    Disposable unzipDisposable = Observable.just(currentFilter).subscribeOn(SchedulerProvider.getInstance().io()).map(new Function<CachedFileSource, CachedFileSource>() {
                        @Override
                        public CachedFileSource apply(CachedFileSource file) throws Exception {
                            File dir = new File(file.getZipPath());
                            File target = new File(file.getLocalPath());
                            // A false return is turned into an exception so that the failure
                            // reaches the error consumer and then onFilterError.
                            if (!unzipFilter(dir, target)) {
                                throw new IllegalStateException("unzip failed: " + file.getType());
                            }
                            return file;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CachedFileSource>() {
                        @Override
                        public void accept(CachedFileSource file) throws Exception {
                            applyToImage(file, getView().backToMain());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            getView().onFilterError(currentFilter);
                        }
                    });
                    addDisposable(unzipDisposable);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("filter", "=====> downloadFilter: error: " + filter.getType());
                // Errors are reported only for the latest filter. An error from an older download
                // with a different zip path is ignored.
                if (currentFilter != null && !TextUtils.equals(currentFilter.getZipPath(), filter.getZipPath())) return;
                getView().onFilterError(currentFilter);
            }

            @Override
            public void onProgress(long progress, long total) {

            }
        });
    }

    @Override
    public void updateProgress(int library, int filter) {
        filterManager.selectFilter(library, filter);
    }

    private boolean unzipFilter(File src, File target) {
        Logger.debug("filter", "=====> unzip: " + currentFilter.getType());
        boolean success = true;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(src);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Only the first entry of the archive is extracted.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                InputStream inputStream = zipFile.getInputStream(entry);
                try {
                    // The target file is created or overwritten with the entry's bytes, copied in
                    // 4096-byte chunks until read returns zero or less.
                    FileOutputStream outputStream = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                        }
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
                break;
            }
        } catch (Throwable e) {
            success = false;
        } finally {
            // Errors while closing are ignored so they cannot change the result already decided.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }


        if (success) {
            Logger.debug("filter", "=====> unzip: success: " + currentFilter.getType());
        } else {
            Logger.debug("filter", "=====> unzip: failed: " + currentFilter.getType());
        }
        return success;
    }

    private void applyToImage(final ImageProcessor processor, Drawable drawable) {
        Logger.debug("filter", "=====> apply: " + processor.getType());
        // Only libfacacommon.so is checked here. If it is not loaded, the view gets an error and
        // no Glide load starts.
        if (!LibraryResolver.isLibraryLoaded("libfacacommon.so")) {
            getView().onFilterError(processor);
            return;
        }

        // In Glide, Integer.MIN_VALUE for both dimensions means the original size, so the drawable
        // is transformed without resizing. dontAnimate removes any transition from the result.
        Glide.with(getContext()).load(drawable).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().transform(new FilterTransformation(processor)).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Logger.debug("filter", "=====> apply: onLoadFailed: " + processor.getType());
                getView().onFilterError(processor);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Logger.debug("filter", "=====> apply: onResourceReady: " + processor.getType());
                getView().onFilterSuccess(processor, resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                Logger.debug("filter", "=====> apply: onLoadCleared: " + processor.getType());
            }
        });
    }

    public List<Integer> getFilterIds() {
        return filterManager.getSectionStarts();
    }
}
