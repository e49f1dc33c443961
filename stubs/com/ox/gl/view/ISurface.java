/* Stand-in for the com.ox GL view library's ISurface (no public artifact): the surface a renderer
 * draws on, as its renderer sees it. Rule: these stand-ins draw frames on a Canvas, not with
 * OpenGL ES (which does not run on a JVM); a renderer asks for a new frame with
 * requestRenderUpdate. */
package com.ox.gl.view;

public interface ISurface {

    void requestRenderUpdate();
}
