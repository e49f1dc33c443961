/*
 * Tests that dragging a sticker inside a 400 × 800 container moves it, and that dropping it near
 * the bottom edge removes it and notifies the listener. Touch events go straight to the
 * container's onTouchEvent.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import defaultpackage.AppContextHolder;
import defaultpackage.BitmapSticker;

@RunWith(RobolectricTestRunner.class)
public class TrashElementContainerViewTest {

    @Test
    public void aStickerDraggedOntoTheTrashStripIsRemoved() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        TrashElementContainerView container = new TrashElementContainerView(RuntimeEnvironment.getApplication());
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A fixed size puts the bottom edge at y = 800, which the second drag aims for.
        container.layout(0, 0, 400, 800);
        final List<String> heard = new ArrayList<>();
        // The dynamic proxy records the name of every listener call without implementing each
        // method.
        container.setEventListener((ElementContainerView.ElementEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {ElementContainerView.ElementEventListener.class},
                (proxy, method, args) -> heard.add(method.getName())));
        BitmapSticker sticker = new BitmapSticker(100, 100, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        container.addElement(sticker);
        // Idles so any posted work from addElement runs before the child count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());

        touch(container, MotionEvent.ACTION_DOWN, 200, 400);
        touch(container, MotionEvent.ACTION_MOVE, 220, 300);
        touch(container, MotionEvent.ACTION_UP, 220, 300);
        // The first drag moves by (+20, −100), and those deltas become the sticker's x and y; it
        // ends at y = 300, far from the bottom, so it stays.
        assertEquals(20f, sticker.getX(), 0.01f);
        assertEquals(-100f, sticker.getY(), 0.01f);
        assertEquals(1, container.getChildCount());

        touch(container, MotionEvent.ACTION_DOWN, 220, 300);
        touch(container, MotionEvent.ACTION_MOVE, 220, 780);
        // Ending at y = 780, 20 pixels above the bottom edge, removes the sticker.
        touch(container, MotionEvent.ACTION_UP, 220, 780);

        assertEquals(0, container.getChildCount());
        assertEquals("onElementRemoved", heard.get(heard.size() - 1));
    }

    /**
     * Calls onTouchEvent directly, so children never see the event; each event is recycled once
     * handled.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
