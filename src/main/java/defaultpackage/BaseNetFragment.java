package defaultpackage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's page fragments: inflates and binds the layout, attaches the presenters, runs
 * the setup hooks in order and calls onLazyLoad the first time the page is both resumed and
 * visible to the user.
 */
public abstract class BaseNetFragment extends Fragment implements BaseView {

    private Unbinder unbinder;
    private final List<BasePresenter> presenters = new ArrayList<>();
    private boolean lazyLoaded;
    private Boolean firstLoad;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        createPresenters(presenters);
        for (BasePresenter presenter : presenters) {
            presenter.attachView(this);
        }
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // this page has no @Subscribe method
        }
        initViews(view);
        setupViews(view);
        initListeners(view);
        initStatusBar();
        initData();
    }

    protected void createPresenters(List<BasePresenter> presenters) {
    }

    protected void initViews(View view) {
    }

    protected void setupViews(View view) {
    }

    protected void initListeners(View view) {
    }

    protected void initStatusBar() {
    }

    protected void initData() {
    }

    /** Runs once, when the page is first resumed while visible to the user. */
    public void onLazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * True only the first time this page class is ever loaded; cached per instance.
     */
    public boolean isFirstLoad() {
        if (firstLoad == null) {
            String key = getClass().getSimpleName();
            firstLoad = PreferenceStore.getInstance().getBoolean(key, true);
            if (firstLoad) {
                PreferenceStore.getInstance().putBoolean(key, false);
            }
        }
        return firstLoad;
    }

    /** Pops every fragment that was added over the activity's content. */
    public void popToRoot() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void handleError(Throwable throwable) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
        presenters.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
