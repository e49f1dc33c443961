/*
 * Declares the contract of an editable image view driven by matrices: it exposes a base matrix,
 * scale, source and display rects, crop parameters, and a clip path and region. It takes edits
 * such as rotate, translate, flip, fit and bounds, and renders to bitmaps at a time or alpha.
 * Through the gesture listener it extends, implementations also receive multi-touch events.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Implementations must handle the callbacks of MultiTouchGestureDetector.GestureListener as well
 * as the methods below.
 */
public abstract interface ImageMatrixController
  extends MultiTouchGestureDetector.GestureListener
{
  public abstract Matrix getBaseMatrix();
  
  public abstract CropParams getCropParams();
  
  public abstract float getScaleFactor();
  
  public abstract float getScale();
  
  public abstract RectF getSourceRect();
  
  public abstract RectF getDisplayRect();
  
  public abstract boolean isEditable();
  
  public abstract float[] mapToImage(float px, float py);
  
  public abstract boolean isInChange();
  
  public abstract void rotateBy(int degrees);
  
  public abstract Bitmap renderAtTime(long time);
  
  public abstract Bitmap renderWithAlpha(int alpha);
  
  public abstract void onTouchEnd();
  
  public abstract void clearTouchState();
  
  public abstract void fitToView();
  
  public abstract void requestRedraw();
  
  public abstract void resetMatrices();
  
  public abstract void setBounds(RectF src, RectF dst);
  
  public abstract void setCropParams(CropParams cropParams);
  
  public abstract void setFilterName(String filterName);
  
  public abstract void setChanging(boolean changing);
  
  public abstract void setCanTranslate(boolean canTranslate);
  
  public abstract void setClipPath(Path path);
  
  public abstract Path getClipPath();
  
  public abstract void translateBy(float dx, float dy);
  
  public abstract void setImageBitmap(Bitmap bitmap);
  
  public abstract void setPreviewBitmap(Bitmap bitmap);
  
  public abstract void setFlipHorizontal(boolean horizontal);
  
  /**
   * Fills the caller's array and returns a flag; the shape of the result matches
   * CollageImageView.computeBoundsOffset.
   */
  public abstract boolean computeBoundsOffset(float[] offset);
  
  public abstract Region getClipRegion();
}
