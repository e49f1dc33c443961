package com.ixrotec.scanning.template.bean;

/** A handle on a collage border that resizes the cells on both sides: where it is and which way it drags. */
public class DragPoint {

    /** The direction the border moves. */
    public enum Orientation {
        horizontal, vertical
    }

    public float x;
    public float y;
    public Orientation orientation;

    public DragPoint(float x, float y, Orientation orientation) {
        this.x = x;
        this.y = y;
        this.orientation = orientation;
    }
}
