/*
 * Feeds the wallpaper screen from WallPaperManager, fetching and parsing a data file when the
 * model holds nothing yet. Each view request (guides, one category, all, liked) shows data at once
 * if the model has it. Otherwise it goes through loadWallpaperData with a callback that shows the
 * same data after loading. Loading reuses the file in the app cache directory when it exists and
 * was fetched under 48 hours ago; otherwise it downloads the file first and records the fetch
 * time. Parsing runs on the io scheduler with results on the main thread, and a download or parse
 * failure calls onLoadFailed on the view.
 */
package defaultpackage;

import android.content.Context;

import com.ixrotec.scanning.bean.WallPaperBean;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WallpaperPresenter extends BasePresenter<WallpaperContract.WallpaperView> implements WallpaperContract.WallpaperCallback {


    private final WallPaperManager wallpaperModel;

    public WallpaperPresenter(Context context) {
        super(context);
        wallpaperModel = WallPaperManager.getInstance(context);
    }

    @Override
    public void loadWallpapers() {
        // hasData decides between showing now and loading first; the other show methods repeat
        // this pattern.
        if (wallpaperModel.hasData()) {
            getView().showGuides(wallpaperModel.getGuideBeans());
        } else {
            loadWallpaperData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) throws Exception {
                    getView().showGuides(wallpaperModel.getGuideBeans());
                }
            });
        }
    }

    private void loadWallpaperData(final Consumer<Boolean> callback) {
        // A fixed file name in the app cache directory, used both as the download target and for
        // the reuse check.
        final String wallpaperpackPath = getContext().getCacheDir() + File.separator + "wallpaperdata";
        final File file = new File(wallpaperpackPath);

        // A fetch is needed when the stored time is missing or 48 hours old, or when the path is
        // absent or is not a regular file, e.g. a directory.
        boolean needFetch = isFetchExpired() || !file.exists() || !file.isFile();
        if (needFetch) {
            BgResource bgResource = new BgResource();
            bgResource.setLocalPath(wallpaperpackPath);
            bgResource.setUrl("http://cdn.example/wallpaper/fundata");

            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.download(bgResource, new DownloadCallback<BgResource>() {
                @Override
                public void onSuccess(BgResource result) {
                    // The time is stored only after a successful download, so a failed download is
                    // tried again on the next request.
                    saveFetchTime();
                    // Parses the path the download result reports.
                    loadWallpaperFile(new File(result.getLocalPath()), callback);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // The caller's callback is not run on failure, so the view gets only the
                    // error.
                    getView().onLoadFailed();
                }

                @Override
                public void onProgress(long finished, long total) {

                }
            });
        } else {
            loadWallpaperFile(file, callback);
        }
    }

    /**
     * The Boolean from loadFromFile goes to the callback; the callbacks in this class ignore it
     * and read the model directly.
     */
    private void loadWallpaperFile(final File file, Consumer<Boolean> callback) {
        addDisposable(
                Observable.just(file).subscribeOn(Schedulers.io())
                        .map(new Function<File, Boolean>() {
                            @Override
                            public Boolean apply(File wallpapers) throws Exception {
                                return wallpaperModel.loadFromFile(wallpapers);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getView().onLoadFailed();
                            }
                        })
        );
    }

    private void saveFetchTime() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.putLong("wallpaper_data_time", System.currentTimeMillis());
    }

    /**
     * A stored 0, the default when the key is missing, counts as never fetched.
     */
    private boolean isFetchExpired() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        long dateTaken = preferenceStore.getLong("wallpaper_data_time", 0L);

        if (dateTaken == 0) {
            return true;
        }

        long currTimeMs = System.currentTimeMillis();
        // 48 hours in milliseconds: 1000*60*60*48 = 172,800,000, which fits in an int before
        // widening to long.
        long expiredTimeMs = 1000 * 60 * 60 * 48;

        // E.g. a fetch 47 hours ago gives 169,200,000 ms, under the limit, so the cached file is
        // reused.
        return currTimeMs - dateTaken >= expiredTimeMs;
    }

    @Override
    public void setWallpaperAt(int index) {
        if (wallpaperModel.hasData()) {
            // index is passed on to the view with that category's wallpapers; the show-all and
            // favorites paths pass -1 instead.
            getView().showWallpapers(index, wallpaperModel.getWallPapers(index));
        } else {
            loadWallpaperData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    getView().showWallpapers(index, wallpaperModel.getWallPapers(index));
                }
            });
        }
    }

    @Override
    public void showAllWallpapers() {
        if (wallpaperModel.hasData()) {
            getView().showWallpapers(-1, wallpaperModel.getAllWallPapers());
        } else {
            loadWallpaperData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    getView().showWallpapers(-1, wallpaperModel.getAllWallPapers());
                }
            });
        }
    }

    @Override
    public int findWallpaperPosition(int categoryIndex, int wallpaperIndex) {
        // Maps a position inside one category to its position in the full list, as the model
        // computes it.
        return wallpaperModel.getGlobalIndex(categoryIndex, wallpaperIndex);
    }

    @Override
    public void addWallpaper(WallPaperBean wallPaperBean) {
        // Each of these three methods passes the bean straight to one model call: add to unlock,
        // remove to like, update to unlike.
        wallpaperModel.unlock(wallPaperBean);
    }

    @Override
    public void removeWallpaper(WallPaperBean wallPaperBean) {
        wallpaperModel.like(wallPaperBean);
    }

    @Override
    public void updateWallpaper(WallPaperBean wallPaperBean) {
        wallpaperModel.unlike(wallPaperBean);
    }

    @Override
    public void showFavoriteWallpapers() {
        if (wallpaperModel.hasData()) {
            getView().showWallpapers(-1, wallpaperModel.getLikedWallPapers());
        } else {
            loadWallpaperData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    getView().showWallpapers(-1, wallpaperModel.getLikedWallPapers());
                }
            });
        }
    }
}
