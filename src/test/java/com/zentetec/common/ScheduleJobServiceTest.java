/*
 * Follows ScheduleJobService.start through the platform JobScheduler to RecallService and back to
 * a listener registered beforehand. The listener always agrees to run and counts its onRun calls.
 * The test checks that exactly one job is pending and that it carries RecallService's id and
 * class. It then starts that service directly and polls until the count moves.
 */
package com.zentetec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PowerManager;

import com.zentetec.common.service.RecallService;
import com.zentetec.common.service.ScheduleJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import defaultpackage.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobServiceTest {

    @Test
    public void startSchedulesRecallJobWhichRunsRegisteredListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The power manager's shadow reports the device interactive for the rest of the test.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        AtomicInteger runs = new AtomicInteger();
        ScheduleJobService.JobListener listener = new ScheduleJobService.JobListener() {
            @Override
            public boolean shouldRun() {
                return true;
            }

            @Override
            public void onRun() {
                runs.incrementAndGet();
            }

            @Override
            public long getInterval() {
                return 0;
            }
        };
        // Registered before start, so the recall run can find it.
        ScheduleJobService.addJobListener(listener);

        ScheduleJobService.start(app);
        List<JobInfo> pending = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, pending.size());
        assertEquals(RecallService.JOB_ID, pending.get(0).getId());
        assertEquals(RecallService.class.getName(), pending.get(0).getService().getClassName());

        RecallService service = Robolectric.setupService(RecallService.class);
        // Parameters are null here, and true means the job keeps going after onStartJob returns,
        // with its work continuing in the background.
        assertTrue(service.onStartJob(null));
        // the recall task runs on AsyncTask's background thread
        for (int i = 0; i < 100 && runs.get() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Exactly one run is expected from a single onStartJob.
        assertEquals(1, runs.get());
        // Registration is static, so the listener is removed to keep it out of other tests.
        ScheduleJobService.removeJobListener(listener);
    }
}
