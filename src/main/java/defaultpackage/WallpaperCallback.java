/*
 * Contract for a renderer that handles a wallpaper engine's creation, drawing, orientation and
 * teardown; drawFrame reports whether it drew.
 */
package defaultpackage;

import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceHolder;

public interface WallpaperCallback {
    void onOrientationChanged(Engine engine, SurfaceHolder holder, boolean landscape);

    void onEngineCreated(Engine engine);

    void onEngineDestroyed(Engine engine);

    boolean drawFrame(Engine engine, SurfaceHolder holder);
}
