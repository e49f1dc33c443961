package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;
import com.tencent.mmkv.MMKV;

import defaultpackage.AppContextHolder;
import defaultpackage.DebouncedClickListener;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.FaceApiRoute;
import standin.StandInServer;

/**
 * Drives a feature as a user would under Robolectric: the home's openFunction (onFunctionClick
 * from a home card), the photo screen's gallery answered with a photo the test made, the adjust
 * screen and the face scan, up to the screen the feature opens next.
 */
final class ReportFlow {

    /** A phone-sized screen: the adjust screen's face box needs room above and below it. */
    static final String PHONE = "w411dp-h891dp-xxhdpi";

    private ReportFlow() {
    }

    /** The app's context and settings, the stand-in server, the camera and permissions, and the photo library. */
    static StandInServer prepare() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // Frames come only as the test's clock advances, so endless scan animations do not keep
        // the main looper busy.
        ShadowChoreographer.setPaused(true);
        StandInServer server = StandInServer.start(Files.createTempDirectory("standin").toFile());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetFileProviderRoots();
        ReportGallery.PHOTOS.clear();
        ReportGallery.SAVED.clear();
        ReportGallery.PICTURES.clear();
        Robolectric.setupContentProvider(ReportGallery.class, MediaStore.AUTHORITY);
        return server;
    }

    /** A 600 x 800 JPEG: a skin-coloured oval face on a blue wall (the wall alone without face). */
    static File photo(File dir, String name, boolean face) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 110, 200));
        if (face) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(180, 200, 420, 520, paint);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Opens the home and the feature with the given id, as its home card does; returns the screen it started. */
    static <T extends Activity> T openFunction(int id, Class<T> first) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = controller.get();
        // The home is drawn and settles (its recommendation popup opens) before a card is tapped.
        idle(100);
        main.onFunctionClick(new FaceScanBean(id), "HomepageFunCard");
        idle(0);
        T opened = next(main, first);
        // The feature's screen covers the home, which stops it: its cards' effect animations and
        // its window's layout passes (the app bar's offset listener restarts the effects) end.
        controller.pause().stop();
        return opened;
    }

    /**
     * Taps the photo screen's gallery button and answers the picker it opened, through
     * Robolectric's activity-result shadow, with the photo the way the picker returns one.
     */
    static void pickFromGallery(TakePhotoActivity camera, File photo) {
        tap(camera.findViewById(R.id.icon_gallery));
        // The app's list of starts for a result holds earlier screens' starts too.
        ShadowActivity.IntentForResult pick = null;
        for (ShadowActivity.IntentForResult next = shadowOf(camera).getNextStartedActivityForResult();
             next != null; next = shadowOf(camera).getNextStartedActivityForResult()) {
            if (PhotoSelectActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                pick = next;
            }
        }
        assertNotNull("the gallery was not opened", pick);
        assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's start is also in the app's list of started activities; it is taken off.
        shadowOf(camera).getNextStartedActivity();
        Intent picked = new Intent().putExtra(PhotoSelectActivity.EXTRA_PATH_KEY, photo.getAbsolutePath());
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        idle(0);
    }

    /** Confirms the photo on the adjust screen and returns the screen it opened (the scan or a report). */
    static <T extends Activity> T adjust(TakePhotoActivity camera, Class<T> then) throws InterruptedException {
        PhotoAdjustActivity adjust = next(camera, PhotoAdjustActivity.class);
        ImageView photo = adjust.findViewById(R.id.adjust_view);
        waitUntil("the photo to adjust", () -> photo.getDrawable() != null);
        idle(500);
        tap(adjust.findViewById(R.id.btn_adjust_done));
        waitUntil("the next screen", () -> shadowOf(adjust).peekNextStartedActivity() != null);
        return next(adjust, then);
    }

    /** Lets the scan run and returns the report it opened. */
    static <T extends Activity> T scanned(ScanningActivity scan, Class<T> report) throws InterruptedException {
        waitUntil("the report to open", () -> {
            idle(100);
            return shadowOf(scan).peekNextStartedActivity() != null;
        });
        return next(scan, report);
    }

    /** The whole pipeline for a one-face feature: home card, gallery photo, adjust, scan, report. */
    static <T extends Activity> T toReport(int id, File photo, Class<T> report) throws InterruptedException {
        TakePhotoActivity camera = openFunction(id, TakePhotoActivity.class);
        pickFromGallery(camera, photo);
        ScanningActivity scan = adjust(camera, ScanningActivity.class);
        return scanned(scan, report);
    }

    /**
     * Draws the activity's window once, as a frame on screen would; views that drive their work
     * from onDraw (the two-photo screen's face scan) move on.
     */
    static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(frame));
            // Its pixels are native memory, which a garbage collection would free only late.
            frame.recycle();
        }
    }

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

    /** Builds and shows the activity that {@code from} started last, which must be a {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves the report's result into the photo library, then opens the share sheet with it. */
    static void saveAndShare(FragmentActivity report) throws InterruptedException {
        int saved = ReportGallery.SAVED.size();
        int toasts = ShadowToast.shownToastCount();
        assertTrue(report.findViewById(R.id.tv_save).isShown() && report.findViewById(R.id.tv_share).isShown());
        tap(report.findViewById(R.id.tv_save));
        waitUntil("the save", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(report.getString(R.string.image_edit_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, ReportGallery.SAVED.size());
        tap(report.findViewById(R.id.tv_share));
        waitUntil("the share sheet", () -> report.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareDialog);
    }

    /**
     * The report's title bar shows at the top with its title; a touch on its back arrow, where it
     * shows (a view laid over the bar would take the touch), closes the report.
     */
    static void backByArrow(Activity report) {
        idle(100);
        View arrow = report.findViewById(R.id.btn_back);
        int[] at = new int[2];
        arrow.getLocationInWindow(at);
        View decor = report.getWindow().getDecorView();
        assertTrue("the title bar is off screen", arrow.isShown() && at[1] >= 0 && at[1] < decor.getHeight() / 4);
        assertTrue(((TextView) report.findViewById(R.id.tv_title)).getText().length() > 0);
        float x = at[0] + arrow.getWidth() / 2f;
        float y = at[1] + arrow.getHeight() / 2f;
        clicksEnabled();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted behind the next frame's layout pass.
        idle(100);
        assertTrue("the back arrow did not close the report", report.isFinishing());
    }

    /** Lays the list out and clicks the item at the adapter position. */
    static void clickItem(RecyclerView list, int position) {
        clickItemChild(list, position, View.NO_ID);
    }

    /** Lays the list out and clicks the item's child view with the id (the item itself for NO_ID). */
    static void clickItemChild(RecyclerView list, int position, int childId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        tap(childId == View.NO_ID ? holder.itemView : holder.itemView.findViewById(childId));
    }

    static void tap(View view) {
        assertNotNull(view);
        clicksEnabled();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click debounces (the app's and ButterKnife's) are static flags, set again by a task
     * posted to the clicked view; a view that left the screen before that task ran would keep
     * every later click blocked.
     */
    private static void clicksEnabled() {
        try {
            Field flag = DebouncedClickListener.class.getDeclaredField("clickEnabled");
            flag.setAccessible(true);
            flag.setBoolean(null, true);
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The support FileProvider keeps each authority's roots in a static cache, made from the
     * folders of the test that first shared a file; every test's application has folders of its own.
     */
    static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static File tempDir() throws Exception {
        return Files.createTempDirectory("photos").toFile();
    }

    /** Makes the face API's next request at the path fail with a 500. */
    static void failing(StandInServer server, String path) {
        if (FAILING.add(path)) {
            server.add(new StandInServer.Route() {
                @Override
                public List<String> prefixes() {
                    return Collections.singletonList(path);
                }

                @Override
                public StandInServer.Response answer(StandInServer.Request request) throws IOException {
                    if (failOnce.remove(path)) {
                        return new StandInServer.Response(500, "text/plain", new byte[]{'x'});
                    }
                    return new FaceApiRoute(server.root).answer(request);
                }
            });
        }
        failOnce.add(path);
    }

    private static final Set<String> FAILING = ConcurrentHashMap.newKeySet();
    private static final Set<String> failOnce = ConcurrentHashMap.newKeySet();
}
