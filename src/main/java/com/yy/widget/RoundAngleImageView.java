/*
 * Clips everything the ImageView draws to a rounded rectangle the size of the view. The corner
 * radii come from the roundWidth (x) and roundHeight (y) attributes. The clip path is rebuilt from
 * the current size on each draw. The canvas is saved and restored around the clip so it does not
 * affect later drawing.
 */
package com.yy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.R;

/** An ImageView clipped to rounded corners of roundWidth x roundHeight. */
public class RoundAngleImageView extends ImageView {

    private float mRoundWidth;
    private float mRoundHeight;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
        // getDimension returns pixels. The default is 5dp, which is 15px at a density of 3.
        mRoundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, 5 * density);
        mRoundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, 5 * density);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw because the view's size can change between draws.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRoundWidth, mRoundHeight, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
