/*
 * Holds the width, height, rotation code and pixel format of an image buffer, fixed at
 * construction. Values are set through Builder, whose setters reject out-of-range input, or copied
 * from another instance by the public copy constructor.
 */
package defaultpackage;

import android.graphics.ImageFormat;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表示一个帧元数据
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;
    private final int format;

    /**
     * Rotation is a quarter-turn code from 0 to 3, not degrees: ROTATION_90 is 1 and ROTATION_270
     * is 3.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    /**
     * A source-only marker: it is not kept in class files and does not restrict values by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RotationAnnotation {
    }

    /**
     * Only these two ImageFormat values pass the Builder's format check.
     */
    public static final int FORMAT_YV12 = ImageFormat.YV12;
    public static final int FORMAT_NV21 = ImageFormat.NV21;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FormatAnnotation {
    }

    /**
     * 获取此图像缓冲区的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取此图像缓冲区的高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取图像的旋转
     */
    public int getRotation() {
        return rotation;
    }


    /**
     * 获取图像的格式
     */
    public int getFormat() {
        return format;
    }

    /**
     * FrameMetadata帮助类
     */
    public static class Builder {
        /**
         * Fields start at 0 and build() does not check them. Skipping setWidth or setHeight
         * therefore yields a zero size, and skipping setFormat yields format 0, which setFormat
         * itself would reject.
         */
        private int width;
        private int height;
        private int rotation;
        private int format;

        public Builder setWidth(int width) {
            // Zero and negative widths are rejected; setHeight applies the same rule to height.
            Preconditions.checkArgument(width > 0, "Image buffer width should be positive.");
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            Preconditions.checkArgument(height > 0, "Image buffer height should be positive.");
            this.height = height;
            return this;
        }

        public Builder setRotation(@RotationAnnotation int rotation) {
            Preconditions.checkArgument(rotation == ROTATION_0
                    || rotation == ROTATION_90
                    || rotation == ROTATION_180
                    || rotation == ROTATION_270);
            this.rotation = rotation;
            return this;
        }

        public Builder setFormat(@FormatAnnotation int format) {
            Preconditions.checkArgument(format == FORMAT_YV12 || format == FORMAT_NV21);
            this.format = format;
            return this;
        }

        public FrameMetadata build() {
            return new FrameMetadata(width, height, rotation, format);
        }
    }

    private FrameMetadata(int width, int height, int rotation, int format) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }

    /**
     * Copies all four values through the getters; a null argument throws NullPointerException.
     */
    public FrameMetadata(FrameMetadata metadata) {
        this.width = metadata.getWidth();
        this.height = metadata.getHeight();
        this.format = metadata.getFormat();
        this.rotation = metadata.getRotation();
    }

}
