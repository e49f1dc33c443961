/*
 * Gives callers one entry point for periodic JobListener callbacks and picks the mechanism by
 * platform version. On Android 7.0 and later, adding and removing forward to RecallService and
 * start schedules RecallService's JobScheduler job. Below that, listeners are kept here and start
 * launches this IntentService, whose onHandleIntent re-arms a one-shot AlarmManager broadcast and
 * then runs listeners. The alarm broadcast, or ACTION_USER_PRESENT, reaches SchelduleJobReceiver,
 * which starts the service again. Both paths share the last-run time in default SharedPreferences
 * and the same screen-on and minimum-interval gate.
 */
package com.zentetec.common.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zentetec.common.utils.thread.ThreadPool;

import defaultpackage.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能描述：通用job服务，负责管理多个job的统一执行
 */
public class ScheduleJobService extends IntentService {

    /**
     * Action of the alarm broadcast, built from the package name so SchelduleJobReceiver can match
     * it.
     */
    private static final String ACTION = AppContextHolder.getPackageName() + ".schedulejbo.action";

    public static final String LAST_RUN_KEY = "LAST_RUN_SCHEDULE_SERVICE_TIME";
    /**
     * Captured once when the class loads; getLastRunTime never returns anything earlier, so
     * listeners first run at least one minimum interval after the process starts.
     */
    private static final long startTime = System.currentTimeMillis();
    /**
     * Keeps start from scheduling again within this process; stop resets it.
     */
    private static boolean started = false;

    /**
     * 注册的定时任务，执行间隔取所有任务中最小的getInterval，最长5分钟
     * <p>
     * 屏幕亮着且shouldRun返回true时执行onRun
     */
    public interface JobListener {
        boolean shouldRun();

        void onRun();

        long getInterval();
    }

    private static List<JobListener> jobListeners = new CopyOnWriteArrayList<>();

    public ScheduleJobService() {
        super(ScheduleJobService.class.getSimpleName());
    }

    public ScheduleJobService(String name) {
        super(name);
    }

    public static void addJobListener(JobListener listener) {
        // From 7.0 on, only RecallService holds listeners, so this class's list stays empty and
        // its getMinInterval returns the 300,000 ms default there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RecallService.addJobListener(listener);
        } else {
            if (listener != null && !jobListeners.contains(listener)) {
                jobListeners.add(listener);
            }
        }
    }

    public static void removeJobListener(JobListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RecallService.removeJobListener(listener);
        } else {
            if (listener != null) {
                jobListeners.remove(listener);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Cancelling first drops any alarm still pending, then the next is armed one minimum
        // interval from now before listeners run.
        cancelAlarm();
        scheduleAlarm();
        performTasks();
    }

    public static synchronized void start(Context context, boolean force) {
        // On 7.0 and later the first call also schedules again after 3,000 ms through ThreadPool;
        // that later call cancels and replaces the job scheduled just below.
        if (!started && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上, 执行RecallService5分钟逻辑
            ThreadPool.runDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleJob(AppContextHolder.getContext());
                }
            }, 3 * 1000);
        }

        // force reschedules even after a successful start; if starting throws, started stays false
        // so a later call retries.
        if (!started || force) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    scheduleJob(context);
                } else {
                    context.startService(new Intent(context, ScheduleJobService.class));
                }
            } catch (Exception e) {
                return;
            }
            started = true;
        }
    }

    public static void start(Context context) {
        start(context, false);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder jobBuilder = new JobInfo.Builder(RecallService.JOB_ID, new ComponentName(context,
                RecallService.class));
        cancelPendingJobs(scheduler);
        // First run after at least 5,000 ms and no later than 35,000 ms; RecallService then
        // reschedules itself at five-minute spacing.
        jobBuilder.setMinimumLatency(5 * 1000);
        jobBuilder.setOverrideDeadline(5 * 1000 + 30 * 1000);
        jobBuilder.setPersisted(true);
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        scheduler.schedule(jobBuilder.build());
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void cancelPendingJobs(JobScheduler scheduler) {
        // cancel takes only an id, so every match cancels the same single job.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == RecallService.JOB_ID) {
                scheduler.cancel(RecallService.JOB_ID);
            }
        }
    }

    public static void stop(Context context) {
        if (started) {
            // On 7.0 and later, cancelling the job id ends the RecallService chain; below that,
            // stopping the service and cancelling the alarm ends the alarm loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(RecallService.JOB_ID);
            } else {
                context.stopService(new Intent(context, ScheduleJobService.class));
                cancelAlarm();
            }
            started = false;
        }
    }

    public static class SchelduleJobReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            Intent serviceIntent = new Intent(context, ScheduleJobService.class);
            // Alarm broadcasts and screen unlocks both start the service; any other action is
            // ignored.
            if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(ACTION)) {
                try {
                    context.startService(serviceIntent);
                } catch (Exception ignore) {
                    // startService failed
                }
            }

        }
    }

    public void performTasks() {
        PowerManager powerManager = (PowerManager) AppContextHolder.getContext()
                .getSystemService(Context.POWER_SERVICE);
        // With the screen off, the alarm just armed in onHandleIntent is cancelled, so the loop
        // pauses until ACTION_USER_PRESENT starts the service again.
        if (powerManager.isScreenOn()) {
            long lastRun = getLastRunTime();
            if (System.currentTimeMillis() - lastRun < getMinInterval()) {
                return;
            }
            saveLastRunTime(System.currentTimeMillis());
            for (JobListener listener : jobListeners) {
                if (listener.shouldRun()) {
                    listener.onRun();
                }
            }
        } else {
            cancelAlarm();
        }
    }

    public static void saveLastRunTime(long time) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        // commit writes synchronously, so the time is stored before listeners run.
        preferences.edit().putLong(LAST_RUN_KEY, time).commit();
    }

    public static long getLastRunTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        // A missing value defaults to startTime, and anything older is raised to it: stored 1,000
        // with startTime 5,000 returns 5,000.
        long lastRun = preferences.getLong(LAST_RUN_KEY, startTime);
        if (startTime > lastRun) {
            lastRun = startTime;
        }
        return lastRun;
    }

    private static void scheduleAlarm() {
        AlarmManager service = (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ACTION);
        Context context = AppContextHolder.getContext();
        VdsAgent.onPendingIntentGetBroadcastBefore(context, 0, i, 0);
        // Request code 0 and the same action make this PendingIntent match the one built in
        // cancelAlarm, which is what lets that method cancel it.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i, 0);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, 0, i, 0, pending);
        // RTC does not wake the device, so a sleeping device receives the alarm only on its next
        // wake-up.
        service.set(AlarmManager.RTC, System.currentTimeMillis() + getMinInterval(), pending);
    }

    private static void cancelAlarm() {
        Intent intent = new Intent(ACTION);
        Context context = AppContextHolder.getContext();
        VdsAgent.onPendingIntentGetBroadcastBefore(context, 0, intent, 0);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, 0, intent, 0, sender);
        AlarmManager am = (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    private static long getMinInterval() {
        // Capped at 300,000 ms; a smaller listener interval wins, so intervals of 60,000 and
        // 120,000 give 60,000.
        long min = 5 * 60 * 1000;
        for (JobListener listener : jobListeners) {
            if (listener.getInterval() < min) {
                min = listener.getInterval();
            }
        }
        return min;
    }
}
