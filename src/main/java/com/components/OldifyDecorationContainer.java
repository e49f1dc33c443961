/*
 * A transparent overlay view that holds a list of bitmap sprites and paints them on screen or into
 * a bitmap. addDecoration positions each sprite and appends it. onDraw paints the sprites in
 * insertion order, but only after setCanDraw(true). getDecoration renders the same list into a
 * bitmap the size of the view. show and hide toggle visibility and redraw, and detaching from the
 * window releases every sprite.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import defaultpackage.ResourceBitmapSprite;

import java.util.ArrayList;
import java.util.List;

public class OldifyDecorationContainer extends View {
  
  private Paint paint;
  
  /**
   * View-sized rectangle set in onSizeChanged; getDecoration reads it, so it can only run after
   * the view has been given a size.
   */
  private RectF bounds;
  
  private List<ResourceBitmapSprite> decorations;
  private boolean canDraw;
  

  public OldifyDecorationContainer(Context context) {
    this(context,null);
  }

  public OldifyDecorationContainer(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs,0);
  }

  public OldifyDecorationContainer(Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init(){
    this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    decorations = new ArrayList<>();
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds = new RectF(0,0,w,h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(decorations == null || decorations.size()==0){
      return;
    }
    if (!canDraw) {
      return;
    }
    // Sprites draw in list order, so later ones cover earlier ones.
    for(ResourceBitmapSprite decoration : decorations){
      decoration.draw(canvas,paint);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if(decorations!=null && decorations.size()>0){
      for(ResourceBitmapSprite decoration : decorations){
        // Sprites are released here but stay in the list.
        decoration.release();
      }
    }
  }
  

  public void clearDecorations(){
    if(decorations==null){
      decorations = new ArrayList<>();
    }
    decorations.clear();
  }
  
 
  public void addDecoration(ResourceBitmapSprite decoration, float left, float top){
    // Moves the sprite to the given view coordinates before storing it.
    decoration.translateTo(left,top);
    this.decorations.add(decoration);
  }
  
  
  public Bitmap getDecoration(){
    if(decorations==null || decorations.size()==0){
      return null;
    }
    // The bitmap matches the view's size: a 1080 by 1920 view gives a 1080 by 1920 ARGB_4444
    // bitmap.
    Bitmap bitmap = Bitmap.createBitmap((int) bounds.width(),(int) bounds.height(),
        Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    for(ResourceBitmapSprite bitmapSprite : decorations){
      bitmapSprite.draw(canvas,paint);
    }
    return bitmap;
  }

  public void setCanDraw(boolean canDraw) {
    this.canDraw = canDraw;
  }


  public void show(){
    if(getVisibility() != VISIBLE){
      setVisibility(VISIBLE);
    }
    invalidate();
  }
  public void hide(){
    // Empties the sprite list without releasing the sprites.
    decorations.clear();
    if(getVisibility() == VISIBLE){
      setVisibility(INVISIBLE);
    }
    invalidate();
  }
}
