package com.yy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that lets go of its image when it leaves the window, so list rows free their bitmaps. */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the super call. A row that is attached again shows nothing until its
        // image is set again.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
