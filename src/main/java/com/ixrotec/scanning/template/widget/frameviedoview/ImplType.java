/*
 * Two constants naming a texture-view backend and a video-view backend.
 */
package com.ixrotec.scanning.template.widget.frameviedoview;

public enum ImplType {
    TEXTURE_VIEW,
    VIDEO_VIEW
}
