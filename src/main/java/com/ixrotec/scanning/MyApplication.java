/*
 * Application entry point that, in onCreate, stores itself in a static field, sets up the context
 * holder and MMKV, and runs the full initApp setup only if a stored mark says setup ran before.
 * initApp is guarded so that it runs once per instance. It sets that mark, then sets up Retrofit
 * and the modules, schedules a delayed task, registers activity tracking and two broadcast
 * receivers, and installs a global RxJava error handler. The activity callbacks keep a count of
 * live BaseActivity instances and the time of the last activity stop, which is cleared when that
 * count returns to zero.
 */
package com.ixrotec.scanning;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import defaultpackage.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.zentetec.common.app.BaseApplication;
import com.zentetec.common.utils.thread.ThreadPool;
import com.tencent.mmkv.MMKV;
import com.components.MarketGuideReceiver;
import com.components.NetworkChangeReceiver;

import defaultpackage.CrashHandler;
import defaultpackage.AppContextHolder;
import defaultpackage.Logger;
import defaultpackage.LogHelper;
import defaultpackage.RetrofitManager;
import defaultpackage.ChannelInstaller;
import defaultpackage.MagazineManager;
import defaultpackage.AppPrefs;
import defaultpackage.ActivityTracker;
import defaultpackage.ModuleInitializer;

public class MyApplication extends BaseApplication {

    public static final int PROCESS_NONE = -1;
    public static final int PROCESS_MAIN = 0;
    public static final int PROCESS_TWO = 2;
    public static final int PROCESS_FOUR = 4;
    public static final int PROCESS_FIVE = 5;

    public static final String PROCESS_NAME_SECONDARY = "process2";


    public static final String FILE_DOWNLOADER_TAG = "filedownloader";
    public static final String LEAK_CANARY_TAG = "leakcanary";

    /**
     * Assigned in onCreate, so anything reading it before the platform calls onCreate gets null.
     */
    public static MyApplication instance = null;

    public static MyApplication getInstance() {
        return instance;
    }

    private String channelName;
    private String processName;

    /**
     * Becomes true on the first initApp call and is never reset, so later calls return at once.
     */
    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    public void initApp() {
        if (initialized) {
            return;
        }
        // Set before any setup step so that a reentrant call made from inside those steps returns
        // at once. The persisted mark makes onCreate run initApp by itself on later launches.
        initialized = true;
        AppPrefs.markKepAeInit();

        CrashHandler.setListener(new CrashHandler.Listener() {
            @Override
            public void onCrash(Thread t, Throwable e) {
            }
        });
        RetrofitManager.getInstance().initRetrofits();
        ModuleInitializer.init(this, PROCESS_TWO, 0, null);

        // Only queues the task. MagazineManager init runs 1.5 s later on the thread pool, after
        // the receivers and the RxJava handler below are registered.
        scheduleDelayedTask();
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        registerReceiver(new MarketGuideReceiver(), new IntentFilter(getPackageName() + ".ACTION_START_MARKET"));
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        setupRxJavaErrorHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init(getApplicationContext());
        MMKV.initialize(this);
        // On a launch where the stored mark is not set, setup waits until something calls initApp
        // explicitly.
        if (AppPrefs.isKepAeInit()) {
            initApp();
        }
    }

    public int getDefaultMode() {
        return 0;
    }

    /**
     * Counts only BaseActivity instances: it goes up on create and down on destroy.
     */
    private int activeActivityCount = 0;

    @Override
    public void dispatchActivityCreatedInner(Activity activity, Bundle savedInstanceState) {
        // Only BaseActivity subclasses are counted, so other activities never affect the zero test
        // in dispatchActivityDestroyedInner.
        if (activity instanceof BaseActivity) {
            activeActivityCount++;
        }
        super.dispatchActivityCreatedInner(activity, savedInstanceState);
    }

    @Override
    public void dispatchActivityStartedInner(Activity activity) {
        super.dispatchActivityStartedInner(activity);
    }

    /**
     * Written on every activity stop, of any type. Cleared by resetStopTime, or when the last
     * BaseActivity is destroyed.
     */
    private static long stoppedAtMillis;

    public static void resetStopTime() {
        stoppedAtMillis = 0L;
    }

    @Override
    public void dispatchActivityStoppedInner(Activity activity) {
        // Recorded for every activity type, unlike the counter, so a stop of any activity
        // overwrites the previous time.
        stoppedAtMillis = System.currentTimeMillis();
        super.dispatchActivityStoppedInner(activity);
    }

    @Override
    public void dispatchActivityDestroyedInner(Activity activity) {
        if (activity instanceof BaseActivity) {
            activeActivityCount--;
            // When the last BaseActivity is destroyed, the stop time is cleared, so a later reader
            // sees 0 instead of the time of that final stop.
            if (activeActivityCount == 0) {
                stoppedAtMillis = 0L;
            }
        }
        super.dispatchActivityDestroyedInner(activity);
    }

    private long lastActivityMillis;

    private void scheduleDelayedTask() {
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                runDelayedTasks();
            }
        }, 1500L);
    }


    private static void runDelayedTasks() {
        MagazineManager.getInstance().init();
    }

    private void setupRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only the message is logged. Because a handler is set, RxJava sends errors it
                // cannot deliver here instead of to the thread's default uncaught handler.
                Logger.e("setRxJavaErrorHandler:", throwable.getMessage());
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed this early so that classes in secondary dex files can load
        // before onCreate runs.
        MultiDex.install(this);
    }

    public void saveUserChannel(String userChannel) {
        // A null or empty channel is ignored and nothing is logged.
        if (TextUtils.isEmpty(userChannel)) {
            return;
        }
        LogHelper.log("user_channel", userChannel);
    }

    private static boolean isSpecialChannel;

    public static boolean updateSpecialChannelFlag() {
        String channel = ChannelInstaller.getChannel();
        // True only when the installer channel exactly matches one of five fixed names; a null
        // channel gives false. The result is cached for isSpecialChannelFlagged, which returns
        // false until this has run once.
        isSpecialChannel = TextUtils.equals(channel, "yyb") || TextUtils.equals(channel, "huawei") ||
                TextUtils.equals(channel, "xiaomi") || TextUtils.equals(channel, "oppo") || TextUtils.equals(channel, "vivo");
        return isSpecialChannel;
    }

    public static boolean isSpecialChannelFlagged() {
        return isSpecialChannel;
    }

}
