/* Stand-in for the com.ox GPUImage fork's GPUImageTextureFilter (no public artifact): a
 * two-input filter that lays a texture image over the picture in GL. Rule: how the fork blends the
 * texture is not known and is not a few-line formula, so here the pixels pass through unchanged
 * and the texture given with setBitmap is not used. */
package com.ox.gpuimage;

public class GPUImageTextureFilter extends GPUImageTwoInputFilter {
}
