/*
 * Wraps a platform toast whose own view is replaced by a TextView with white text on the library's
 * background, padded horizontally twice as much as vertically and raised from the bottom centre by
 * a dimension resource. setText writes straight into that TextView, so a toast already showing
 * changes its text in place; setGravity and show pass through to the platform toast.
 */
package com.yy.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yy.R;

/** A toast drawn on the library's own rounded background, whose text can change while shown. */
public class Toast {

    private final android.widget.Toast mToast;
    private final TextView mTextView;

    private Toast(Context context, CharSequence text, int duration) {
        mToast = android.widget.Toast.makeText(context, text, duration);
        mTextView = new TextView(context);
        mTextView.setId(R.id.yy_toast_id);
        mTextView.setBackgroundResource(R.drawable.toast_bg);
        mTextView.setTextColor(0xffffffff);
        // 10 dp in pixels: at density 2.0 this is 20, giving 40 px left and right and 20 px top
        // and bottom.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding * 2, padding, padding * 2, padding);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(text);
        // The view from makeText is dropped, so what is shown comes only from mTextView.
        mToast.setView(mTextView);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset));
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(context, text, duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void show() {
        mToast.show();
    }
}
