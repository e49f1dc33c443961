/*
 * Gives a dialog a list of presenters that lives as long as its view. The list is filled and
 * attached as the view is created, and detached and emptied as it is destroyed.
 */
package defaultpackage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with presenters, attached before the views are set up and detached with the view.
 */
public abstract class MvpDialogFragment extends BaseDialogFragment implements BaseView {

    private final List<BasePresenter> presenters = new ArrayList<>();

    public abstract void createPresenters(List<BasePresenter> presenters);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Presenters are created and attached before the superclass builds the view, so they are
        // ready during view setup.
        createPresenters(presenters);
        for (BasePresenter presenter : presenters) {
            presenter.attachView(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void handleError(Throwable throwable) {
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    public void onDestroyView() {
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
        // Emptying the list lets a recreated view create fresh presenters instead of attaching the
        // old ones twice.
        presenters.clear();
        super.onDestroyView();
    }
}
