package defaultpackage;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter is handed to its screen's base class, which attaches the screen as its view after
 * creating it and detaches it, disposing the presenter's work, when the screen goes away.
 */
public class BasePresenter<V extends BaseView> {

    protected Context context;
    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    /** The attached screen, or null before it is attached and after it is gone. */
    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public boolean isReady() {
        return view != null;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
