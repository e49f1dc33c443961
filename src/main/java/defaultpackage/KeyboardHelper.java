/*
 * Shows and hides the soft keyboard for an EditText through InputMethodManager, and stops the
 * input method manager from keeping a focused view after that view's window is gone. The keyboard
 * calls work in one of three ways: directly, after a delay on the view's own queue, or by handing
 * a task to ThreadPool. Queued tasks hold the EditText only through a WeakReference, so a view
 * that is collected first is skipped. fixInputMethodLeaks is called with the Application and
 * registers lifecycle callbacks that attach a FocusLeakFixer to each created Activity. That fixer
 * follows the focused view, waits for it to detach, and then checks the manager's served view on
 * the next idle pass of the main queue.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zentetec.common.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyboardHelper {

    /**
     * Queues a HideKeyboardTask on ThreadPool instead of hiding at once; a null context or view
     * returns with no effect.
     */
    public static void hideKeyboardInBackground(final Context context, EditText targetText) {
        if (null == targetText || null == context) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != targetText) {
            ThreadPool.execute(new HideKeyboardTask(imm, targetText));
        }
    }

    /**
     * Hides at once on the caller's thread, using the view's window token and no flags; null
     * arguments are ignored.
     */
    public static void hideKeyboard(final Context context, EditText targetText) {
        if (null == targetText || null == context) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != targetText) {
            imm.hideSoftInputFromWindow(targetText.getWindowToken(), 0);
        }
    }

    /**
     * Like hideKeyboard, but it tolerates a null service and prints and swallows any exception.
     * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
     */
    public static void hideKeyboardSafely(final Context context, EditText targetText) {
        if (null == targetText || null == context) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(targetText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboardDelayed(final Context context, final EditText targetText) {
        if (null == targetText || null == context) {
            return;
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != targetText) {
            // Focus is requested first, so the view is the focused target when the show runs 250
            // ms later on the view's message queue; until then the runnable holds the view
            // strongly.
            targetText.requestFocus();
            //设置延迟弹出键盘
            targetText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(targetText, 0);
                }
            }, 250);

        }
    }

    /**
     * Runnable behind hideKeyboardInBackground. It holds the manager strongly but the EditText
     * only weakly, so a task still waiting in the pool does not keep the view alive.
     */
    static class HideKeyboardTask implements Runnable {

        private InputMethodManager inputMethodManager;
        private WeakReference<EditText> targetText;

        public HideKeyboardTask(InputMethodManager inputMethodManager, EditText targetText) {
            this.inputMethodManager = inputMethodManager;
            this.targetText = new WeakReference<EditText>(targetText);
        }

        @Override
        public void run() {
            // Does nothing if the view has already been collected.
            if (null != targetText.get()) {
                inputMethodManager.hideSoftInputFromWindow(targetText.get().getWindowToken(), 0);
            }
        }
    }

    /**
     * Show counterpart of hideKeyboardInBackground; it queues a ShowKeyboardTask with the same
     * null guards.
     */
    public static void showKeyboardInBackground(Context context, EditText targetText) {
        if (null == targetText || null == context) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != targetText) {
            ThreadPool.execute(new ShowKeyboardTask(imm, targetText));
        }
    }

    /**
     * Runnable behind showKeyboardInBackground; it uses the same weak-reference rule as
     * HideKeyboardTask.
     */
    static class ShowKeyboardTask implements Runnable {

        private InputMethodManager inputMethodManager;
        private WeakReference<EditText> targetText;

        public ShowKeyboardTask(InputMethodManager inputMethodManager, EditText targetText) {
            this.inputMethodManager = inputMethodManager;
            this.targetText = new WeakReference<EditText>(targetText);
        }

        @Override
        public void run() {
            if (null != targetText.get()) {
                inputMethodManager.showSoftInput(targetText.get(), 0);
            }
        }
    }

    /**
     * Does nothing below API 15 or above 23. It uses reflection to look up mServedView, the mH
     * field used as a lock, finishInputLocked and focusIn on InputMethodManager. If any lookup
     * fails, the error is logged and no callbacks are registered. The same handles are shared by
     * every FocusLeakFixer created later.
     */
    @RequiresApi(api = 19)
    public static void fixInputMethodLeaks(Application application) {
        if (Build.VERSION.SDK_INT < 15 || Build.VERSION.SDK_INT > 23) {
            return;
        }
        final InputMethodManager inputMethodManager =
                (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        final Field servedViewLock;
        final Field servedView;
        final Method finishInputLockedMethod;
        try {
            servedView = InputMethodManager.class.getDeclaredField("mServedView");
            servedView.setAccessible(true);
            servedViewLock = InputMethodManager.class.getDeclaredField("mH");
            servedViewLock.setAccessible(true);
            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);

            final Method focusInMethod = InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
            focusInMethod.setAccessible(true);
        } catch (NoSuchMethodException | NoSuchFieldException ignored) {
            Log.e("IMMLeaks", "Unexpected reflection exception", ignored);
            return;
        }

        // Only onActivityCreated does work: each new Activity gets its own fixer, registered as a
        // global focus listener on its root view's tree observer. The other callbacks are empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                FocusLeakFixer fixer = new FocusLeakFixer(
                        inputMethodManager, servedViewLock, servedView,
                        finishInputLockedMethod);
                //获取焦点监听
                activity.getWindow().getDecorView().getRootView().getViewTreeObserver()
                        .addOnGlobalFocusChangeListener(fixer);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        });
    }

    /**
     * One object fills three roles (focus listener, attach-state listener, idle handler). Because
     * the same instance is registered in each place, every add is preceded by a remove, so it is
     * registered at most once per view and once in the idle queue.
     */
    static class FocusLeakFixer
            implements View.OnAttachStateChangeListener,
            ViewTreeObserver.OnGlobalFocusChangeListener, MessageQueue.IdleHandler {
        private final InputMethodManager inputMethodManager;
        private final Field servedViewLock;
        private final Field servedView;
        private final Method finishInputLockedMethod;

        FocusLeakFixer(InputMethodManager inputMethodManager,
                       Field servedViewLock,
                       Field servedView,
                       Method finishInputLockedMethod) {
            this.inputMethodManager = inputMethodManager;
            this.servedViewLock = servedViewLock;
            this.servedView = servedView;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        //全局焦点改变的监听
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A null new focus returns before anything is removed, so detachment of the previously
            // focused view is still watched.
            if (newFocus == null) {
                return;
            }
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            // Cancels an idle check still pending from an earlier detach before the new focus is
            // watched.
            Looper.myQueue().removeIdleHandler(this);
            //监听新焦点View的解除附加
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            //不作任何实现
        }

        /**
         * View解除附加后，在空闲时检查输入法持有的View
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            // The listener is dropped from the detached view. The idle handler is removed and then
            // added again, so several detaches before the next idle pass lead to a single check.
            v.removeOnAttachStateChangeListener(this);
            //清空空闲handler
            Looper.myQueue().removeIdleHandler(this);

            //空闲监听
            Looper.myQueue().addIdleHandler(this);
        }

        @RequiresApi(api = 19)
        @Override
        public boolean queueIdle() {
            // Returning false removes the handler after this one run; another detach is needed to
            // schedule a new check.
            checkServedView();
            return false;
        }

        @RequiresApi(api = 19)
        private void checkServedView() {
            try {
                // The served view is read, and finishInputLocked is called, while holding the
                // monitor of the object stored in mH.
                Object lock = servedViewLock.get(inputMethodManager);
                synchronized (lock) {
                    final View servedView = (View) this.servedView.get(inputMethodManager);
                    if (servedView != null) {
                        // getWindowVisibility returns GONE when a view is not attached to a
                        // window, so any other value is treated as attached.
                        boolean servedViewAttached = servedView.getWindowVisibility() != View.GONE;
                        if (servedViewAttached) {
                            //servedView附加状态
                            servedView.removeOnAttachStateChangeListener(this);
                            servedView.addOnAttachStateChangeListener(this);
                        } else {
                            // The view is detached, so its Activity is resolved. With no Activity
                            // or no window, finishInputLocked is invoked so the manager releases
                            // the view.
                            Activity activity = findActivity(servedView.getContext());

                            if (activity == null
                                    || activity.getWindow() == null) {
                                finishInputLockedMethod.invoke(inputMethodManager);
                                return;
                            }

                            // peekDecorView returns the existing decor view without creating one.
                            // If the decor is also detached, input is finished; otherwise focus
                            // moves to the decor view through requestFocusFromTouch, and the focus
                            // listener then follows the new focus.
                            View decorView = activity.getWindow().peekDecorView();
                            boolean windowAttached = decorView.getWindowVisibility() != View.GONE;
                            if (!windowAttached) {
                                finishInputLockedMethod.invoke(inputMethodManager);
                            } else {
                                decorView.requestFocusFromTouch();
                            }
                        }
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException ignored) {
                // Reflection failures are logged under the IMMLeaks tag and end this check.
                Log.e("IMMLeaks", "Unexpected reflection exception", ignored);
            }
        }

        /**
         * Unwraps ContextWrapper base contexts until an Activity appears. It returns null on
         * reaching an Application, a context that is not a wrapper, a wrapper whose base is
         * itself, or null. Example: a ContextThemeWrapper around an Activity yields that Activity
         * after one step.
         */
        private Activity findActivity(Context context) {
            while (!(context instanceof Application)) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                if (context instanceof ContextWrapper) {
                    Context baseContext = ((ContextWrapper) context).getBaseContext();
                    if (baseContext == context) {
                        return null;
                    }
                    context = baseContext;
                } else {
                    return null;
                }
            }
            return null;
        }
    }

}
