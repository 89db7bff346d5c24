package com.yy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose drawables BaseActivity.destroyViewGroupAndGC leaves in place. */
public class CannotRecycledImageView extends ImageView {

    /**
     * The two-argument constructor lets layouts inflate this view from XML.
     */
    public CannotRecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
