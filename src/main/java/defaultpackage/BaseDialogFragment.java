package defaultpackage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialogs: inflates and binds the layout, then runs initViews, setupViews and
 * initData in that order.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void setupViews(View view);

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        setupViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    /** The key of this dialog's show-once flag. */
    public String getClassKey() {
        return getClass().getSimpleName();
    }

    public String getResourceKey(int viewId) {
        return getClassKey() + getResources().getResourceEntryName(viewId);
    }

    /**
     * True only the first time ever for this dialog and view (getResourceKey); it stores false
     * at once.
     */
    public boolean consumeResourceFlag(int viewId) {
        String key = getResourceKey(viewId);
        boolean first = PreferenceStore.getInstance().getBoolean(key, true);
        if (first) {
            PreferenceStore.getInstance().putBoolean(key, false);
        }
        return first;
    }

    /**
     * True only the first time this dialog is ever shown; it stores false at once.
     */
    public boolean consumeFirstShow() {
        String key = getClassKey();
        boolean first = PreferenceStore.getInstance().getBoolean(key, true);
        if (first) {
            PreferenceStore.getInstance().putBoolean(key, false);
        }
        return first;
    }
}
