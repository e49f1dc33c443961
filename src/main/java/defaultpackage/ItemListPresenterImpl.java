/*
 * Serves a list screen: getScores returns all FaceScores held by FileNameGenerator, and clear
 * reads images from a folder and hands them to the view on the main thread.
 */
package defaultpackage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class ItemListPresenterImpl extends BasePresenter<PreviousLookContract.PreviousLookView> implements PreviousLookContract.PreviousLookModel {


    public ItemListPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public List<FaceScores> getScores() {
        // Reads synchronously on the caller's thread.
        List<FaceScores> items = FileNameGenerator.getInstance().getAll();
        return items;
    }

    @Override
    public void clear() {
        // With no subscribeOn, the folder is read on the thread that calls clear; only the
        // delivery moves to the main thread.
        addDisposable(
                Observable.just("")
                        .map(s -> readItems(s))
                        .observeOn(SchedulerProvider.getInstance().mainThread())
                        .subscribe(result -> showItems(result),
                                e -> showLoadError(e))
        );
    }

    private static ArrayList readItems(String s) throws Exception {
        return BitmapLoader.getImagesInFolder(AppContextHolder.getContext(), s);
    }

    private void showItems(ArrayList result) throws Exception {
        getView().showImages(result);
    }

    private void showLoadError(Throwable e) throws Exception {
        // On failure the view receives null rather than an empty list.
        getView().showImages((List) null);
    }
}
