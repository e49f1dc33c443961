package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as a user would under Robolectric: the stand-in server, the device's camera and
 * permissions, the next screen each screen started, taps, and waiting for timers and for the
 * app's background work.
 */
final class AppFlow {

    /** One frame of the main thread's clock. */
    private static final long FRAME_MS = 20;

    private AppFlow() {
    }

    /** The stand-in server (started once per sandbox), and the camera and permissions granted. */
    static StandInServer prepareDevice() throws Exception {
        SHOWN.clear();
        RESUMED.clear();
        StandInServer server = StandInServer.start(Files.createTempDirectory("standin").toFile());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportFlow.forgetFileProviderRoots();
        return server;
    }

    /** Lets the main thread's timers run for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread and gives background threads time until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
            idle(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Screens shown and their controllers; the ones on screen (resumed) are marked. */
    private static final Map<Activity, ActivityController<?>> SHOWN = new HashMap<>();
    private static final Set<Activity> RESUMED = new HashSet<>();
    private static ShadowActivity.IntentForResult request;

    /** Shows the activity for the intent, as the system does when it is started. */
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SHOWN.put(controller.get(), controller);
        RESUMED.add(controller.get());
        idle(FRAME_MS);
        return controller.get();
    }

    /** Shows {@code next} in front of {@code from}: {@code from} is paused before and stopped after. */
    private static <T extends Activity> T inFront(Activity from, Class<T> type, Intent intent) {
        ActivityController<?> previous = RESUMED.remove(from) ? SHOWN.get(from) : null;
        if (previous != null) {
            previous.pause();
        }
        T shown = show(type, intent);
        if (previous != null) {
            previous.stop();
        }
        return shown;
    }

    /** Shows the activity that {@code from} started last, which must be of type {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return inFront(from, type, intent);
    }

    /** Shows the activity that {@code from} started for a result, which must be of type {@code type}. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(from.getClass().getSimpleName() + " started nothing for a result", request);
        // The same start is also on the list of plain starts.
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return inFront(from, type, request.intent);
    }

    /** {@code finished} has finished with its result: {@code to} comes back and receives it. */
    static void returnResult(Activity finished, Activity to) {
        assertTrue(finished.isFinishing());
        ActivityController<?> controller = SHOWN.get(to);
        controller.restart();
        shadowOf(to).receiveResult(request.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        if (!to.isFinishing()) {
            controller.resume();
            RESUMED.add(to);
        }
    }

    /**
     * Closes every screen still shown, as the system does when the app's task goes: their
     * animations (the home's card effects loop while the home is shown) end with them.
     */
    static void closeAll() {
        for (Map.Entry<Activity, ActivityController<?>> shown : SHOWN.entrySet()) {
            if (RESUMED.contains(shown.getKey())) {
                shown.getValue().pause().stop();
            }
            shown.getValue().destroy();
        }
        SHOWN.clear();
        RESUMED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view (the click is delivered and the debounce reset runs). */
    static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        idle(FRAME_MS);
    }

    /** The dialog the activity shows under the tag, or null. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static File tempDir() throws Exception {
        return Files.createTempDirectory("photos").toFile();
    }
}
