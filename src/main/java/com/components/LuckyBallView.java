/*
 * Draws six ball bitmaps with a number on each, laid out in three rows of two. Random fractions
 * chosen at construction fix each ball's place inside its cell. onMeasure turns the view size into
 * movement ranges, and onDraw scales the fractions by those ranges. The owner supplies the
 * numbers, the ball image and the text colour through setLuckNumberList, setLuckBallRes and
 * setTextColor.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ixrotec.scanning.R;

import defaultpackage.BallPosition;
import defaultpackage.DensityUtil;
import defaultpackage.TextAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckyBallView extends View {
    private static final int BALL_COUNT = 6;
    /**
     * One position per ball, each built from two nextFloat values in the range 0 to 1.
     */
    private List<BallPosition> ballPoints = new ArrayList<>();
    private int ballRes = R.drawable.ic_color_black;
    /**
     * Half the bitmap width, taken from the default ball at construction.
     */
    private int ballRadius;
    private int viewWidth;
    private int viewHeight;
    private Bitmap ballBitmap;
    private Paint ballPaint;
    private TextPaint textPaint;
    private Rect textBounds;
    private int textColor;
    private List<Integer> luckNumbers;
    /**
     * How far a ball can shift inside its cell: the cell width or height minus one ball diameter,
     * so the ball stays inside its cell.
     */
    private int xRange;
    private int yRange;

    public LuckyBallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBalls();
    }

    private void initBalls() {
        initPaints();

        textBounds = new Rect();
        ballBitmap = BitmapFactory.decodeResource(getResources(), ballRes);
        ballRadius = ballBitmap.getWidth() / 2;
        Random random = new Random();
        for (int i = 0; i < BALL_COUNT; i++) {
            BallPosition point = new BallPosition(random.nextFloat(), random.nextFloat());
            ballPoints.add(point);
        }
    }

    private void initPaints() {
        ballPaint = new Paint();
        textColor = getResources().getColor(R.color.white);
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtil.sp2px(14.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(TextAnimator.typeface);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Example: a width of 600 and a radius of 30 give xRange 300 - 60 = 240; a height of 900
        // gives yRange 300 - 60 = 240.
        xRange = viewWidth / 2 - ballRadius * 2;
        yRange = viewHeight / 3 - ballRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text;
        for (int i = 0; i < BALL_COUNT; i++) {
            // Without a number list, each redraw shows fresh random values from 0 to 50; with a
            // list, it must hold at least six entries.
            if (luckNumbers != null) {
                text = String.valueOf(luckNumbers.get(i));
            } else {
                Random random = new Random();
                text = String.valueOf(random.nextInt(51));
            }
            BallPosition point = ballPoints.get(i);
            int x;
            // Even balls use the left half and odd balls the right half; the row is i / 2. With
            // xRange 240, ball 3 at fraction 0.5 lands at x = 300 + 120 = 420 in row 1.
            if (i % 2 == 0) {
                x = (int) (xRange * point.getX());
            } else {
                x = viewWidth / 2 + (int) (xRange * point.getX());
            }
            int row = i / 2;
            int y = (int) (yRange * point.getY()) + row * viewHeight / 3;

            canvas.drawBitmap(ballBitmap, x, y, ballPaint);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Centres the text on the ball: CENTER alignment centres it horizontally at x +
            // ballRadius, and adding half the text height moves the baseline down to the middle.
            canvas.drawText(text, x + ballRadius, y + ballRadius + textBounds.height() / 2, textPaint);
        }
    }

    public void setLuckNumberList(List<Integer> luckNumberList) {
        // Keeps the caller's list itself, not a copy. postInvalidate schedules the redraw and may
        // be called off the UI thread.
        this.luckNumbers = luckNumberList;
        postInvalidate();
    }

    public void setLuckBallRes(int ballRes) {
        this.ballRes = ballRes;
        // Only swaps the bitmap; the new image appears at the next redraw, such as the one
        // setLuckNumberList schedules.
        this.ballBitmap = BitmapFactory.decodeResource(getResources(), this.ballRes);
    }

    public void setTextColor(int color) {
        // The new colour applies from the next draw.
        textPaint.setColor(color);
    }
}
