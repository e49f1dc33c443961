/*
 * Wraps a support FragmentTransaction begun from the given FragmentManager and forwards operations
 * to it, also reporting add, replace, show and attach to VdsAgent. The standard overrides mostly
 * delegate to named helpers that return this. Chained calls therefore stay on the wrapper while
 * the inner transaction collects the operations. commit, commitAllowingStateLoss or commitSafely
 * then submits them, and addOrShow and commitSafely are conveniences built from the same helpers.
 */
package defaultpackage;

import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class TrackedFragmentTransaction extends FragmentTransaction {

    private final FragmentManager fragmentManager;
    /**
     * Holds every pending operation; the wrapper records none of them itself.
     */
    private final FragmentTransaction transaction;

    /**
     * Overrides forward to the named helpers, so both entry points share one path, including the
     * VdsAgent calls.
     */
    @Override
    public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment) {
        return addToContainer(containerViewId, fragment);
    }

    @Override
    public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment,
                                   @Nullable String tag) {
        return addToContainerWithTag(containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        return addByTag(fragment, tag);
    }

    @Override
    public FragmentTransaction addSharedElement(View sharedElement, String name) {
        return addSharedElementView(sharedElement, name);
    }

    @Override
    public FragmentTransaction addToBackStack(@Nullable String name) {
        // The chain returns the wrapper rather than the inner transaction, so later calls on it
        // are still tracked.
        return pushToBackStack(name);
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        return attachFragment(fragment);
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        return detachFragment(fragment);
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        return disallowBackStack();
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        return hideFragment(fragment);
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        return removeFragment(fragment);
    }

    @Override
    @NonNull
    public FragmentTransaction runOnCommit(@NonNull Runnable runnable) {
        return null;
    }

    @Override
    @NonNull
    public FragmentTransaction setPrimaryNavigationFragment(@Nullable Fragment fragment) {
        return null;
    }

    @Override
    @NonNull
    public FragmentTransaction setReorderingAllowed(boolean reorderingAllowed) {
        return null;
    }

    @Override
    public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment) {
        return replaceInContainer(containerViewId, fragment);
    }

    @Override
    public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment,
                                       @Nullable String tag) {
        return replaceInContainerWithTag(containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(@StringRes int res) {
        return setBreadCrumbShortTitleRes(res);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
        return setBreadCrumbShortTitleText(text);
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(@StringRes int res) {
        return setBreadCrumbTitleRes(res);
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
        return setBreadCrumbTitleText(text);
    }

    @Override
    public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit) {
        return setAnimations(enter, exit);
    }

    @Override
    public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit,
                                                   @AnimRes int popEnter, @AnimRes int popExit) {
        return setAnimationsFull(enter, exit, popEnter, popExit);
    }

    @Override
    public FragmentTransaction setTransition(int transition) {
        return setTransitionType(transition);
    }

    @Override
    public FragmentTransaction setTransitionStyle(@StyleRes int styleRes) {
        return setTransitionStyleRes(styleRes);
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        return showFragment(fragment);
    }

    public TrackedFragmentTransaction(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // There is one inner transaction per wrapper, and a committed transaction cannot be
        // committed again, so each wrapper is single-use.
        this.transaction = fragmentManager.beginTransaction();
    }

    /**
     * Commits the transaction, adding it to the back stack first when that is allowed.
     */
    public void commitSafely() {
        // After disallowBackStack the transaction is committed without a back-stack entry instead
        // of throwing; otherwise it is pushed unnamed first.
        if (isAddToBackStackAllowed()) {
            pushToBackStack(null).commit();
        } else {
            commit();
        }
    }

    public TrackedFragmentTransaction addOrShow(@IdRes int containerViewId,
                                                @NonNull Fragment fragment) {
        // A fragment that is already added is only shown, so repeated calls do not add it twice.
        if (!fragment.isAdded()) {
            addToContainer(containerViewId, fragment);
        } else {
            showFragment(fragment);
        }
        return this;
    }

    //------------------------------------ Fragment transaction api... -------------------------------------------//

    public TrackedFragmentTransaction addByTag(Fragment fragment, String tag) {
        // Java evaluates transaction.add before the hook, so the hook receives the inner
        // transaction, the same arguments and what add returned, with the operation already
        // recorded.
        VdsAgent.onFragmentTransactionAdd(transaction, fragment, tag, transaction.add(fragment, tag));
        return this;
    }

    public TrackedFragmentTransaction addToContainer(@IdRes int containerViewId, Fragment fragment) {
        // Follows the same pattern as addByTag, with the container id also passed to the hook.
        VdsAgent.onFragmentTransactionAdd(transaction, containerViewId, fragment, transaction.add(containerViewId, fragment));
        return this;
    }

    public TrackedFragmentTransaction addToContainerWithTag(@IdRes int containerViewId, Fragment fragment, @Nullable String tag) {
        VdsAgent.onFragmentTransactionAdd(transaction, containerViewId, fragment, tag, transaction.add(containerViewId, fragment, tag));
        return this;
    }

    public TrackedFragmentTransaction replaceInContainer(@IdRes int containerViewId, Fragment fragment) {
        // replace queues the removal of fragments already in the container plus the add, and the
        // hook runs after both are queued.
        VdsAgent.onFragmentTransactionReplace(transaction, containerViewId, fragment, transaction.replace(containerViewId, fragment));
        return this;
    }

    public TrackedFragmentTransaction replaceInContainerWithTag(@IdRes int containerViewId, Fragment fragment, @Nullable String tag) {
        VdsAgent.onFragmentTransactionReplace(transaction, containerViewId, fragment, tag, transaction.replace(containerViewId, fragment, tag));
        return this;
    }

    public TrackedFragmentTransaction removeFragment(Fragment fragment) {
        // remove, hide, detach and the setter helpers go straight to the inner transaction without
        // any hook.
        transaction.remove(fragment);
        return this;
    }

    public TrackedFragmentTransaction hideFragment(Fragment fragment) {
        // Only hideFragment skips null; the other helpers pass it through.
        if (fragment != null) {
            transaction.hide(fragment);
        }
        return this;
    }

    public TrackedFragmentTransaction showFragment(Fragment fragment) {
        // By the same argument order, the show is queued before the hook runs.
        VdsAgent.onFragmentShow(transaction, fragment, transaction.show(fragment));
        return this;
    }

    public TrackedFragmentTransaction detachFragment(Fragment fragment) {
        transaction.detach(fragment);
        return this;
    }

    public TrackedFragmentTransaction attachFragment(Fragment fragment) {
        // attach re-attaches a detached fragment's view, and like show it is queued before its
        // hook.
        VdsAgent.onFragmentAttach(transaction, fragment, transaction.attach(fragment));
        return this;
    }

    @Override
    public boolean isEmpty() {
        // True while nothing has been queued on the inner transaction.
        return transaction.isEmpty();
    }

    public TrackedFragmentTransaction setAnimations(@AnimRes int enter, @AnimRes int exit) {
        // Animations apply to operations added after this call, so it must come before add,
        // replace, show or hide.
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    public TrackedFragmentTransaction setAnimationsFull(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public TrackedFragmentTransaction addSharedElementView(View sharedElement, String name) {
        // The shared-element transition pairs this view with the view of the same name in the
        // incoming fragment.
        transaction.addSharedElement(sharedElement, name);
        return this;
    }

    public TrackedFragmentTransaction setTransitionType(int transition) {
        // Takes a FragmentTransaction TRANSIT_ constant such as TRANSIT_FRAGMENT_OPEN.
        transaction.setTransition(transition);
        return this;
    }

    public TrackedFragmentTransaction setTransitionStyleRes(@StyleRes int styleRes) {
        transaction.setTransitionStyle(styleRes);
        return this;
    }

    public TrackedFragmentTransaction pushToBackStack(@Nullable String name) {
        // Throws IllegalStateException after disallowBackStack; a null name leaves the entry
        // unnamed.
        transaction.addToBackStack(name);
        return this;
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        // Returns false after disallowBackStack, which is what commitSafely checks.
        return transaction.isAddToBackStackAllowed();
    }

    public TrackedFragmentTransaction disallowBackStack() {
        // Once this is set, pushToBackStack throws and commitSafely commits without pushing.
        transaction.disallowAddToBackStack();
        return this;
    }

    public TrackedFragmentTransaction setBreadCrumbTitleRes(@StringRes int res) {
        // Bread-crumb titles are stored with the back-stack entry, so they matter only when the
        // transaction is pushed.
        transaction.setBreadCrumbTitle(res);
        return this;
    }

    public TrackedFragmentTransaction setBreadCrumbTitleText(CharSequence text) {
        transaction.setBreadCrumbTitle(text);
        return this;
    }

    public TrackedFragmentTransaction setBreadCrumbShortTitleRes(@StringRes int res) {
        transaction.setBreadCrumbShortTitle(res);
        return this;
    }

    public TrackedFragmentTransaction setBreadCrumbShortTitleText(CharSequence text) {
        transaction.setBreadCrumbShortTitle(text);
        return this;
    }

    @Override
    public int commit() {
        // Returns the back-stack entry id when pushed and a negative number otherwise; commit runs
        // asynchronously and throws once the host's state has been saved.
        return transaction.commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        // Works like commit but is allowed after state is saved, at the cost of losing the change
        // if the activity is restored.
        return transaction.commitAllowingStateLoss();
    }

    @Override
    @Deprecated
    public void commitNow() {
    }

    @Override
    @Deprecated
    public void commitNowAllowingStateLoss() {
    }

    @Override
    public FragmentTransaction setAllowOptimization(boolean b) {
        return null;
    }

}
