/* Stand-in for the com.ox GL view library's surface renderer type (no public artifact; the type
 * that SurfaceView.setSurfaceRenderer takes, implemented by the app's renderers). Rule: a frame is
 * drawn on a Canvas in onRenderFrame instead of with OpenGL ES, which does not run on a JVM. */
package com.ox.gl.view;

import android.graphics.Canvas;

public interface ISurfaceRenderer {

    /** Called when the renderer is set on a surface. */
    void setRenderSurface(ISurface surface);

    /** Draws one frame over the whole surface. */
    void onRenderFrame(Canvas canvas);
}
