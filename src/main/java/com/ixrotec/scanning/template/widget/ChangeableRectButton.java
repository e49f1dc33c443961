package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/** The template detail page's rectangular "watch an ad" button. */
public class ChangeableRectButton extends AppCompatButton {

    public ChangeableRectButton(Context context) {
        super(context);
    }

    public ChangeableRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
