/*
 * Sets wallpapers from WallPagerDetailActivity and then runs the wallpaper services' engines.
 * WallpaperTestEnv.setUp returns a folder whose category subfolders supply the detail pages. The
 * detail is opened by startWithPosition from a plain host activity, and set_wallpaper shows the
 * WallPaperFunctionFragment sheet, whose tv_set produces the live-wallpaper chooser intent;
 * confirming is simulated with receiveResult. Each test then builds the matching service and calls
 * its engine's lifecycle methods by hand against a RecordingHolder, whose RecordingCanvas keeps
 * the bitmap and matrix of the last drawBitmap, to check what was drawn or played.
 */
package com.ixrotec.scanning.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.components.WallPagerDetailActivity;
import com.ixrotec.scanning.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import defaultpackage.AppPrefs;
import defaultpackage.WallpaperState;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailSetTest {

    /**
     * Tests write wallpaper files under this folder before the detail activity opens, so the
     * activity lists them on start.
     */
    private File wallpapers;

    @Before
    public void setUp() throws Exception {
        wallpapers = WallpaperTestEnv.setUp();
    }

    /** A served still is set as the live wallpaper, and the engine draws it. */
    @Test
    public void setsAServedStillAsLiveWallpaperAndTheEngineDrawsIt() throws Exception {
        WallpaperTestEnv.jpeg(new File(wallpapers, "landscape/lake.jpg"), 360, 640, 0x2266CC);
        // Two landscape files give a pager count of 2, and the first is the 360x640 image.
        WallpaperTestEnv.jpeg(new File(wallpapers, "landscape/peak.jpg"), 300, 500, 0x883311);

        // a wallpaper grid opens the first landscape wallpaper (category 6) the way the app does
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        WallPagerDetailActivity.startWithPosition(grid, 0, 6, "AllWallpaper");
        Intent open = shadowOf(grid).getNextStartedActivity();
        WallPagerDetailActivity detail = Robolectric.buildActivity(WallPagerDetailActivity.class, open).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Waits until the list has loaded and the first page's bitmap is decoded.
        WallpaperTestEnv.waitFor("the served list and the first image", () -> WallpaperTestEnv.shownBitmap(pager) != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(360, WallpaperTestEnv.shownBitmap(pager).getWidth());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.set_wallpaper).getVisibility());

        // set -> the function sheet -> "set as wallpaper" opens the system's live-wallpaper chooser
        detail.findViewById(R.id.set_wallpaper).performClick();
        WallpaperTestEnv.waitFor("the function sheet", () ->
                detail.getSupportFragmentManager().findFragmentByTag("WallPaperFunctionFragment") != null);
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("WallPaperFunctionFragment");
        sheet.getDialog().findViewById(R.id.tv_set).performClick();
        Intent chooser = WallpaperTestEnv.nextChooser(shadowOf(detail));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());

        // the user confirms in the chooser
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        // The kept bitmap is the full 360x640 image, not a screen-sized copy.
        Bitmap chosen = WallpaperState.getInstance().getCachedBitmap();
        assertEquals(360, chosen.getWidth());
        assertEquals(640, chosen.getHeight());

        // the system then runs the service's engine on the home screen's surface
        LiveWallpaperService wallpaperService = Robolectric.buildService(LiveWallpaperService.class).create().get();
        RecordingHolder holder = new RecordingHolder(1080, 1920);
        // The anonymous engine hands out the recording holder and reports isPreview false, as for
        // the installed wallpaper rather than the chooser's preview.
        LiveWallpaperService.LiveWallpaperEngine engine = wallpaperService.new LiveWallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public boolean isPreview() {
                return false;
            }
        };
        // Called in the order the system uses: create, surface created, surface sized to
        // 1080x1920, then redraw needed, so a drawing has happened by the last call.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onSurfaceRedrawNeeded(holder);

        // The engine draws the very Bitmap instance that was cached when the wallpaper was chosen.
        assertSame(chosen, holder.canvas.drawn);
        // 360x640 fills 1080x1920 exactly at scale 3
        float[] corners = {0, 0, 360, 640};
        // Mapping the image corners through the recorded matrix gives (0,0) to (0,0) and (360,640)
        // to (1080,1920), since 1080/360 and 1920/640 are both 3.
        holder.canvas.matrix.mapPoints(corners);
        assertEquals(0f, corners[0], 0.01f);
        assertEquals(0f, corners[1], 0.01f);
        assertEquals(1080f, corners[2], 0.01f);
        assertEquals(1920f, corners[3], 0.01f);
    }

    /** With a video: the served clip is downloaded, offered to the video wallpaper service and kept; its engine plays it. */
    @Test
    public void setsAServedVideoAsVideoWallpaperAndTheEnginePlaysIt() throws Exception {
        // The download is compared byte for byte with these bytes.
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};
        WallpaperTestEnv.jpeg(new File(wallpapers, "vivid/m1/clip_P.jpg"), 90, 160, 0x44AA44);
        Files.write(new File(wallpapers, "vivid/m1/clip.mp4").toPath(), clip);
        // Storage permissions are granted up front, so the download runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        WallPagerDetailActivity.startWithPosition(grid, 0, 2, "AllWallpaper");
        WallPagerDetailActivity detail = Robolectric.buildActivity(WallPagerDetailActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        WallpaperTestEnv.waitFor("the served list", () -> detail.findViewById(R.id.set_wallpaper).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.set_wallpaper).performClick();
        // Idling the looper once is enough here for the sheet's fragment transaction to commit
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("WallPaperFunctionFragment");
        sheet.getDialog().findViewById(R.id.tv_set).performClick();

        Intent chooser = WallpaperTestEnv.nextChooser(shadowOf(detail));
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallpaperService.class.getName(), service.getClassName());
        // The clip is expected in a WallPaper folder under external storage, with its served name.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "WallPaper/clip.mp4");
        assertArrayEquals(clip, Files.readAllBytes(downloaded.toPath()));

        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(downloaded.getAbsolutePath(), AppPrefs.getWallpaperVideoPath());

        // the system runs the video service's engine on the home screen
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getAbsolutePath()), new MediaInfo(4000, 0));
        VideoWallpaperService videoService = Robolectric.buildService(VideoWallpaperService.class).create().get();
        SurfaceHolder screen = new RecordingHolder(1080, 1920) {
            // A real Surface is returned so that getSurface is not null when the engine hands it
            // to its player.
            private final Surface surface = new Surface(new SurfaceTexture(1));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        VideoWallpaperService.VideoEngine engine = videoService.new VideoEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return screen;
            }
        };
        engine.onSurfaceCreated(screen);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // player is a private field of VideoEngine, the superclass of this anonymous engine, so it
        // is read by reflection.
        Field playerField = engine.getClass().getSuperclass().getDeclaredField("player");
        playerField.setAccessible(true);
        MediaPlayer player = (MediaPlayer) playerField.get(engine);
        assertEquals(DataSource.toDataSource(downloaded.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        // Hiding the wallpaper must pause playback.
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
    }

    /** The home screen's surface: a canvas that records the bitmap drawn on it and how. */
    static final class RecordingCanvas extends Canvas {
        /**
         * The bitmap from the latest matrix drawBitmap call, null until one happens.
         */
        Bitmap drawn;
        /**
         * set copies the values, so later changes to the engine's own matrix do not alter the
         * record.
         */
        final Matrix matrix = new Matrix();

        RecordingCanvas(Bitmap target) {
            super(target);
        }

        /**
         * Only this overload records; it still draws, so the target bitmap is painted as well.
         */
        @Override
        public void drawBitmap(Bitmap bitmap, Matrix m, Paint paint) {
            drawn = bitmap;
            matrix.set(m);
            super.drawBitmap(bitmap, m, paint);
        }
    }

    /**
     * Every lock returns the same canvas and unlock does nothing. Callbacks are ignored, so the
     * engine only sees the lifecycle calls the test makes, and getSurface returns null unless a
     * subclass overrides it.
     */
    static class RecordingHolder implements SurfaceHolder {
        final RecordingCanvas canvas;
        private final Rect frame;

        RecordingHolder(int width, int height) {
            canvas = new RecordingCanvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            // The frame matches the canvas bitmap, so getSurfaceFrame reports the same size the
            // test passes to onSurfaceChanged.
            frame = new Rect(0, 0, width, height);
        }

        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return canvas; }
        @Override public Canvas lockCanvas(Rect dirty) { return canvas; }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return frame; }
        @Override public Surface getSurface() { return null; }
    }
}
