/*
 * A BaseNetFragment whose hooks all do nothing: it creates no presenters, reports layout id 0, and
 * ignores errors.
 */
package defaultpackage;

import android.view.View;

import java.util.List;

public class EmptyFragment extends BaseNetFragment {

    @Override
    protected void createPresenters(List<BasePresenter> list) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners(View contentView) {

    }

    @Override
    protected void setupViews(View v) {

    }

    @Override
    public void handleError(Throwable throwable) {

    }
}
