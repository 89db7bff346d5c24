/*
 * Lets a gesture go to the children when its horizontal travel from the touch-down point exceeds
 * its vertical travel; otherwise ScrollView decides as usual.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves mostly sideways moves to its children, so a horizontal list inside it
 * still scrolls.
 */
public class ScrollViewExtend extends ScrollView {

    /**
     * Touch-down point, compared with each later move.
     */
    private float downX;
    private float downY;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: down at (100,100) and a move to (130,110) gives 30 > 10, so the child keeps
            // the gesture; a tie goes to ScrollView.
            if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
