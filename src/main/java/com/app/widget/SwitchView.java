/*
 * A drawn on/off switch: the background follows the open flag, and a square dot as wide as the
 * view is tall sits at the left or right edge. A click flips the state through setSwitchStatus and
 * then tells the listener.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.R;

/**
 * 开关：开为粉色底、圆点在右，关为灰色底、圆点在左。点击切换并通知监听器；setSwitchStatus 不通知。
 */
public class SwitchView extends View {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean open);
    }

    private boolean open = false;
    private OnSwitchChangeListener listener;
    private final Drawable bgOn;
    private final Drawable bgOff;
    private final Drawable dot;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgOn = getResources().getDrawable(R.drawable.switchbg_pink);
        bgOff = getResources().getDrawable(R.drawable.switchbg_gray);
        dot = getResources().getDrawable(R.drawable.switchbg_dot);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State changes before the listener runs, so the listener sees getSwitchStatus()
                // equal to the value it receives.
                setSwitchStatus(!open);
                if (listener != null) {
                    listener.onSwitchChanged(open);
                }
            }
        });
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public void setSwitchStatus(boolean open) {
        this.open = open;
        // Only redraws; onDraw reads the new flag.
        invalidate();
    }

    public boolean getSwitchStatus() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content size is the off background's intrinsic size; resolveSize lets an exact or
        // at-most spec override or cap it.
        setMeasuredDimension(resolveSize(bgOff.getIntrinsicWidth(), widthMeasureSpec),
                resolveSize(bgOff.getIntrinsicHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Drawable bg = open ? bgOn : bgOff;
        bg.setBounds(0, 0, w, h);
        bg.draw(canvas);
        // When open, the dot's left edge is w - h, e.g. a 100 by 40 view puts the dot at 60 to
        // 100.
        int left = open ? w - h : 0;
        dot.setBounds(left, 0, left + h, h);
        dot.draw(canvas);
    }
}
