/*
 * Shows a fixed bitmap as sticker content, stretched by FIT_XY to fill its ImageView.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class BitmapSticker extends StickerBase {
    private Bitmap bitmap;

    public BitmapSticker(float x, float y, Bitmap bitmap){
        super(x, y);
        initialized = true;
        this.bitmap = bitmap;
    }

    @Override
    public View createContentView() {
        ImageView view = new ImageView(AppContextHolder.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(this.bitmap);
        return view;
    }

    /**
     * Returns the inherited transform to scale 1, origin position and zero angle, then rebuilds
     * the matrix so the view reflects it.
     */
    public void reset(){
        this.scale = 1;
        this.x = 0f;
        this.y = 0f;
        this.angle = 0f;
        updateMatrix();
    }
}
