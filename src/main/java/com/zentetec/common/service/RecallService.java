/*
 * On Android 7.0 and later, runs registered ScheduleJobService.JobListener callbacks from a
 * self-rescheduling JobScheduler job. onStartJob launches a RecallTask on AsyncTask's serial
 * executor. Its background step calls each listener whose shouldRun is true, but only while the
 * screen is on and once the last-run time shared with ScheduleJobService is older than the
 * smallest listener interval. Back on the main thread it cancels pending jobs with JOB_ID,
 * schedules the next run about five minutes out and calls jobFinished.
 */
package com.zentetec.common.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import defaultpackage.AppContextHolder;
import defaultpackage.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.N)
public class RecallService extends JobService {

    /**
     * ScheduleJobService schedules the first run under this id; scheduling again with the same id
     * replaces any pending job.
     */
    public static final int JOB_ID = 1;
    /**
     * Copy-on-write so the background loop can iterate while listeners are added or removed on
     * other threads.
     */
    private static List<ScheduleJobService.JobListener> jobListeners = new CopyOnWriteArrayList<>();
    private AsyncTask<Void, Void, Void> recallTask;

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            recallTask = new RecallTask(getApplicationContext(), this, jobListeners, params);
            recallTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            // true tells the system the work continues asynchronously, so jobFinished must be
            // called later, which onPostExecute does.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if creating or starting the task threw; false ends the job at once and
        // schedules no follow-up here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (recallTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a stopped run schedules no next job.
            recallTask.cancel(true);
            recallTask = null;
        }
        // false: the system is not asked to reschedule this job.
        return false;
    }

    public static void addJobListener(ScheduleJobService.JobListener listener) {
        if (listener != null && !jobListeners.contains(listener)) {
            jobListeners.add(listener);
        }
    }

    public static void removeJobListener(ScheduleJobService.JobListener listener) {
        if (listener != null) {
            jobListeners.remove(listener);
        }
    }

    static class RecallTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak references keep the task from holding the service or context alive; if they are
         * cleared, scheduling and jobFinished are skipped.
         */
        private WeakReference<Context> contextRef;
        private WeakReference<JobService> serviceRef;
        private JobParameters params;
        private List<ScheduleJobService.JobListener> listeners;
        /**
         * Looked up lazily and cached by whichever of cancelJobs or scheduleJob runs first.
         */
        private JobScheduler scheduler;

        public RecallTask(Context context, JobService service, List<ScheduleJobService.JobListener> listeners, JobParameters params) {
            this.contextRef = new WeakReference<>(context);
            this.serviceRef = new WeakReference<>(service);
            this.listeners = listeners;
            this.params = params;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            runListenersIfIdle();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Cancelled only now: this running job is listed under the same id, and cancelling it
            // earlier would stop this task before it schedules the next one.
            cancelJobs();
            scheduleJob();
            JobService service = serviceRef.get();
            if (service != null) {
                // needsReschedule is false because the next run has just been scheduled
                // explicitly.
                service.jobFinished(params, false);
           }
        }

        private void cancelJobs() {
            Logger.log("test", "RecallService: cancel all job");
            if (scheduler == null) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            }
            for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
                if (jobInfo.getId() == RecallService.JOB_ID) {
                    scheduler.cancel(RecallService.JOB_ID);
                }
            }
        }

        private void runListenersIfIdle() {
            Logger.log("test", "JobExecutingService: handle job");
            PowerManager powerManager = (PowerManager) AppContextHolder.getContext()
                    .getSystemService(Context.POWER_SERVICE);
            // While the screen is off no listener runs and the last-run time stays unchanged, yet
            // onPostExecute still schedules the next job.
            if (powerManager.isScreenOn()) {
                long lastRun = ScheduleJobService.getLastRunTime();
                // Example: lastRun 1,000,000 ms, minimum interval 300,000 ms; at 1,200,000 the
                // difference 200,000 is smaller, so the task returns without calling listeners.
                if (System.currentTimeMillis() - lastRun < RecallService.getMinInterval()) {
                    return;
                }
                // Stored before the listeners run, so the next check measures from the start of
                // this run.
                ScheduleJobService.saveLastRunTime(System.currentTimeMillis());

                for (ScheduleJobService.JobListener listener : listeners) {
                    if (listener.shouldRun()) {
                        listener.onRun();
                    }
                }
            }
        }

        private void scheduleJob() {
            Logger.log("test", "RecallService: schedule job");
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (scheduler == null) {
                scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            }
            JobInfo.Builder jobBuilder = new JobInfo.Builder(JOB_ID, new ComponentName(context, RecallService.class));
            // Next run waits at least 300,000 ms (five minutes) and is forced by 330,000 ms even
            // if other constraints are unmet.
            jobBuilder.setMinimumLatency(5 * 60 * 1000);
            jobBuilder.setOverrideDeadline(5 * 60 * 1000 + 30 * 1000);
            // A persisted job survives a device reboot, which requires the RECEIVE_BOOT_COMPLETED
            // permission.
            jobBuilder.setPersisted(true);
            jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            scheduler.schedule(jobBuilder.build());
        }
    }

    /**
     * Starts at 300,000 ms and drops to the smallest listener interval: listeners of 60,000 and
     * 600,000 ms give 60,000, no listeners give 300,000. The job still fires about every five
     * minutes, so smaller values only loosen the gate in runListenersIfIdle.
     */
    private static long getMinInterval() {
        long min = 5 * 60 * 1000;
        for (ScheduleJobService.JobListener listener : jobListeners) {
            if (listener.getInterval() < min) {
                min = listener.getInterval();
            }
        }
        return min;
    }

}
