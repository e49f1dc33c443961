/*
 * Text view whose look is chosen by an integer style read from the FontTextView styleable at
 * construction. Styles 2 to 6 are applied by TextAnimator; 0, 1 and any other value leave the view
 * unchanged.
 */
package com.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixrotec.scanning.R;

import defaultpackage.TextAnimator;

public class FontTextView extends AppCompatTextView {

    public static final int STYLE_0 = 0;
    public static final int STYLE_DEFAULT_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;

    private int fontStyle;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        // Index 0 is the first attribute in the FontTextView styleable; STYLE_0 is used when it is
        // unset.
        fontStyle = a.getInteger(0, STYLE_0);
        // The TypedArray must be recycled after reading.
        a.recycle();
        setFontStyle(fontStyle);
    }

    /**
     * May be called later to apply another style, but it does not update the fontStyle field.
     */
    public void setFontStyle(int fontStyle) {
        switch (fontStyle) {
            case STYLE_2:
                TextAnimator.applyStyle2(this);
                break;
            case STYLE_3:
                TextAnimator.applyStyle3(this);
                break;
            case STYLE_4:
                TextAnimator.applyStyle4(this);
                break;
            case STYLE_5:
                TextAnimator.applyStyle5(this);
                break;
            case STYLE_6:
                TextAnimator.applyStyle6(this);
                break;
            default:
                break;
        }
    }
}
