/*
 * Pixel spacings computed by DensityUtil.dpToPx from 3, 4 and 8 when the class loads.
 * AppContextHolder must already hold a context by then.
 */
package defaultpackage;

/**
 * 尺寸常量
 */
public class SpacingConstants {

    /**
     * 间隔
     */
    public static final int SPACE_SMALL = DensityUtil.dpToPx(AppContextHolder.getContext(), 3.0F);
    public static final int SPACE_MEDIUM = DensityUtil.dpToPx(AppContextHolder.getContext(), 4.0F);
    public static final int SPACE_LARGE = DensityUtil.dpToPx(AppContextHolder.getContext(), 8.0F);
}
