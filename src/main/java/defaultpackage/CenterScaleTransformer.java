/*
 * Shrinks ViewPager pages vertically by their distance from the centered slot, measured from
 * layout and scroll rather than from the position argument.
 */
package defaultpackage;

import android.support.v4.view.ViewPager;
import android.view.View;

//使中间高, 所以设置一个 ViewPager Transformer
//实现这个接口
public class CenterScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;


    @Override
    public void transformPage( View page, float position )
    {
        ViewPager parent = ((ViewPager) page.getParent());
        //ViewPager的横向滚动量
        int valueX = parent.getScrollX();
        //视图宽度 - 左右padding的距离 = 可见距离
        int horizontalSpace = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        //根据 page 相对中间的位置来计算偏移量
        float offsetX = ( (page.getLeft() - valueX)
                - ( parent.getMeasuredWidth() - page.getWidth() )/2.0f ) / ((float) horizontalSpace);
        //根据 offsetX 来设置纵向缩放
        if( offsetX < -1 )
        {//视图超出左侧屏幕
            page.setScaleY(MIN_SCALE);
        }else if( offsetX <= 1 )
        {//视图还在可视范围内
            // Example: a parent 1000 wide with 100 padding on each side gives horizontalSpace 800;
            // an 800-wide page at left 100 with scroll 0 gives offset (100 - 100) / 800 = 0 and
            // scale 1.0, and an offset of 0.5 gives 0.9 + 0.5 * 0.1 = 0.95.
            page.setScaleY(MIN_SCALE + (1-Math.abs( offsetX ))*(1 - MIN_SCALE));
        }else
        {
            page.setScaleY(MIN_SCALE );
        }
    }

}
