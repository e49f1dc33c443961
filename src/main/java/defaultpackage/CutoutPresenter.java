/*
 * Supplies the view with cutout (matting) models and runs matting on images. loadCutoutData shows
 * the models straight away when the repository already holds them. Otherwise it makes sure a local
 * data file exists, downloading it again when it is missing or older than two days, and then loads
 * it on an IO thread before showing the models. The time of the last good download, stored in
 * PreferenceStore under "cut_data_time", drives that expiry check. matteImage first waits for two
 * native libraries to resolve before matting a file path, while matteBitmap hands a bitmap
 * straight to modelLoader; both report through showMatteResult.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 抠图事件处理
 */

public class CutoutPresenter extends BasePresenter<ImageSaveContract.ImageSaveView> implements ImageSaveContract.ImageSaveModel {

    /**
     * Singleton that performs the actual matting for both matteImage and matteBitmap.
     */
    ModelManager modelLoader = ModelManager.getInstance();

    /**
     * Singleton that holds the loaded models; loadModelFile fills it and loadCutoutData reads it.
     */
    ModelRepository dataChecker = ModelRepository.getInstance();

    public CutoutPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadCutoutData() {
        // Models already in memory are shown without touching the cache file or the network.
        if (dataChecker.hasModels()) {
            //已经下载
            getView().showModels(dataChecker.getModels());
        } else {
            downloadModel();
        }
    }


    private void downloadModel() {
        // The data file has a fixed name in the app cache directory, so each download overwrites
        // the previous one.
        String path = getContext().getCacheDir() + File.separator + "mattingdata";
        File file = new File(path);
        // A fresh download happens when the timestamp is missing or two days old, or when the path
        // is absent or is not a regular file; otherwise the cached file is loaded as is.
        if (isCutDataExpired() || !file.exists() || !file.isFile()) {
            BgResource bgResource = new BgResource();
            bgResource.setSavePath(path);
            bgResource.setUrl("https://downloads.example/filter/cutout/fundata121");
            // Progress reports are ignored, so the view gets no feedback until the download
            // succeeds or fails.
            DownloadManager.getInstance().download(bgResource, new DownloadCallback<BgResource>() {
                @Override
                public void onProgress(long progress, long total) {
                }

                @Override
                public void onSuccess(BgResource bgResource) {
                    // The timestamp is written before loading, so a file that downloads but then
                    // fails to load still counts as fresh for the next two days.
                    saveCutTime();
                    loadModelFile(new File(bgResource.getSavePath()));
                }

                @Override
                public void onFailure(Throwable e) {
                    // A download failure only reports an error and records no timestamp, so the
                    // next call tries the download again.
                    getView().showLoadError();
                }
            });
        } else {
            loadModelFile(file);
        }
    }

    private void loadModelFile(File file) {
        // Loading runs on an IO scheduler and the result goes to the main thread; the subscription
        // is kept by addDisposable.
        addDisposable(Observable.just(file)
                .subscribeOn(Schedulers.io())
                .map(new Function<File, Boolean>() {
                    @Override
                    public Boolean apply(File file) throws Exception {
                        // The Boolean result is not checked afterwards; the view is shown whatever
                        // models the repository holds once this returns without throwing.
                        return dataChecker.loadModels(context, file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Any exception thrown while parsing the file takes the error consumer
                        // below instead of this one.
                        getView().showModels(dataChecker.getModels());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showLoadError();
                    }
                }));
    }


    private void saveCutTime() {
        // Stores wall-clock milliseconds, so a change to the device clock also shifts when the
        // data expires.
        PreferenceStore.getInstance().putLong("cut_data_time", System.currentTimeMillis());
    }

    private boolean isCutDataExpired() {
        // A stored value of 0 means no download has been recorded yet and is treated as expired.
        long saveCutTime = PreferenceStore.getInstance().getLong("cut_data_time", 0);
        if (saveCutTime == 0) {
            return true;
        }
        long second = 1000;
        long hour = 60 * 60 * second;
        long day = 24 * hour;
        // Two days is 172,800,000 ms; for example, a file saved 36 hours ago (129,600,000 ms) is
        // still fresh, but one saved 49 hours ago is not.
        if ((System.currentTimeMillis() - saveCutTime) < 2 * day) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void matteImage(String path) {
        // zip waits for one value from each resolver and combines them, so matting starts only
        // after both libraries have reported.
        addDisposable(Observable.zip(
                LibraryResolver.resolve("libdes.so"),
                LibraryResolver.resolve("libfacades.so"),
                new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                        // Matting goes ahead only when both libraries resolved.
                        return aBoolean && aBoolean2;
                    }
                })
                .flatMap(b -> loadImage(path, b))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(bitmap -> showResult(bitmap),
                        e -> showError(e))
        );
    }


    private ObservableSource<Bitmap> loadImage(String path, Boolean b) throws Exception {
        // Only a true flag leads to matting the file at the given path.
        if (b) {
            return modelLoader.matte(path);
        }
        return null;
    }

    private void showResult(Bitmap bitmap) throws Exception {
        if (getView() != null) {
            // A null bitmap is taken to mean that no person was found, so the view gets a failed
            // result and a toast.
            if (bitmap != null) {
                getView().showMatteResult(true, bitmap);
            } else {
                getView().showMatteResult(false, null);
                getView().showToast("没有检测到人像");
            }
        }
    }

    /**
     * Errors give the same failed result and toast as an empty bitmap, so the view cannot tell
     * them apart.
     */
    private void showError(Throwable e) throws Exception {
        if (getView() != null) {
            getView().showMatteResult(false, null);
            getView().showToast("没有检测到人像");
        }
    }

    @Override
    public void matteBitmap(Bitmap bitmap) {
        // Unlike matteImage, there is no observeOn here, so the callbacks run on whatever thread
        // modelLoader.matte emits on.
        addDisposable(modelLoader.matte(bitmap)
                .subscribe(this::showBitmap,
                        this::showMatteError)
        );
    }


    /**
     * Receives the bitmap as emitted, without the null check that showResult makes.
     */
    private void showBitmap(Bitmap bitmap) throws Exception {
        if (getView() != null) {
            getView().showMatteResult(true, bitmap);
        }
    }

    private void showMatteError(Throwable e) throws Exception {
        if (getView() != null) {
            getView().showMatteResult(false, null);
            getView().showToast("没有检测到人像");
        }
    }
}
