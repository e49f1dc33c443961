package com.ixrotec.scanning.template.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The collage editor's layout: holds the template's cells (CollageImageView) and their borders. */
public class MagazineCollageRelativeLayout extends RelativeLayout {

    public MagazineCollageRelativeLayout(Context context) {
        super(context);
    }

    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
