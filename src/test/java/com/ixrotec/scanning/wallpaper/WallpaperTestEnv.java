package com.ixrotec.scanning.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import defaultpackage.AppContextHolder;
import defaultpackage.WallPaperManager;
import defaultpackage.WallpaperState;
import standin.StandInServer;

/**
 * Test setup shared by the wallpaper, favourite, settings and share tests: the app context, a
 * fresh wallpaper model and state (process singletons that outlive one test), the stand-in server
 * with an empty wallpaper folder, images written there, and waiting for the app's background work.
 */
public final class WallpaperTestEnv {

    private WallpaperTestEnv() {
    }

    /** Prepares the app and returns the server's wallpaper folder, emptied. */
    public static File setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        Glide.tearDown();
        clearSingleton(WallPaperManager.class);
        clearSingleton(WallpaperState.class);
        File root = StandInServer.start(Files.createTempDirectory("standin").toFile()).root;
        File wallpapers = new File(root, "wallpaper");
        delete(wallpapers);
        wallpapers.mkdirs();
        return wallpapers;
    }

    /** Writes a one-colour JPEG of the given size. */
    public static File jpeg(File file, int width, int height, int rgb) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Runs the main looper until the condition holds, letting worker threads finish; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for the screen to open the system's live-wallpaper chooser and returns that intent. */
    public static Intent nextChooser(ShadowActivity screen) {
        Intent[] found = new Intent[1];
        waitFor("the live-wallpaper chooser", () -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = screen.getNextStartedActivityForResult()) != null) {
                if (WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(next.intent.getAction())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The image of the wallpaper page the detail screen shows, once it has loaded; else null. */
    public static Bitmap shownBitmap(ViewPager pager) {
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        View root = page.getView();
        if (!(root instanceof ViewGroup) || ((ViewGroup) root).getChildCount() == 0
                || !(((ViewGroup) root).getChildAt(0) instanceof ImageView)) {
            return null;
        }
        Drawable drawable = ((ImageView) ((ViewGroup) root).getChildAt(0)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static void clearSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
