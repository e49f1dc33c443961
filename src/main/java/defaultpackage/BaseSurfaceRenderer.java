package defaultpackage;

import com.ox.gl.view.ISurface;
import com.ox.gl.view.ISurfaceRenderer;

/** Base of the renderers a com.ox SurfaceView draws: keeps the surface and asks it for frames. */
public abstract class BaseSurfaceRenderer implements ISurfaceRenderer {

    protected ISurface surface;

    @Override
    public void setRenderSurface(ISurface surface) {
        this.surface = surface;
    }

    /** Asks the surface to draw a new frame. */
    protected void requestRender() {
        if (surface != null) {
            surface.requestRenderUpdate();
        }
    }
}
