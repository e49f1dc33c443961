/*
 * Registers one set of activity lifecycle callbacks when the application is created and forwards
 * four events (created, started, stopped and destroyed) to overridable methods that do nothing
 * here, so a subclass reacts to activities by overriding them rather than registering callbacks
 * itself. The registration happens inside onCreate after super.onCreate, so a subclass that
 * overrides onCreate must call super or no event is forwarded.
 */
package com.zentetec.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands each activity's lifecycle on to the dispatch*Inner hooks that subclasses override.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Done once per application object, so each activity event reaches the hooks exactly once.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                dispatchActivityCreatedInner(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                dispatchActivityStartedInner(activity);
            }

            // Resumed, paused and save-state events arrive but are dropped, so a subclass needing
            // them must register its own callbacks.
            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                dispatchActivityStoppedInner(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                dispatchActivityDestroyedInner(activity);
            }
        });
    }

    /**
     * savedInstanceState is null for a fresh activity and non-null when it is recreated from saved
     * state.
     */
    public void dispatchActivityCreatedInner(Activity activity, Bundle savedInstanceState) {
    }

    public void dispatchActivityStartedInner(Activity activity) {
    }

    public void dispatchActivityStoppedInner(Activity activity) {
    }

    public void dispatchActivityDestroyedInner(Activity activity) {
    }
}
