/*
 * Keeps the bar's wanted state in fields so setters work before or after the view exists: each
 * setter stores its values and calls an apply method, which returns early while the views are
 * null, and onCreateView replays all three apply methods on the freshly inflated views. Click
 * handlers are bound once and read the current listener field at click time.
 */
package com.yy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.R;

/**
 * The screens' own title bar: a title, a left (back) button and a right button showing an image
 * or a text. The buttons stay hidden until given an image, a text or a visibility.
 */
public class ActionBarFragment extends Fragment {

    public interface IActionBarLeftOnClickListener {
        void onClick(View v);
    }

    public interface IActionBarRightBtnOnClickListener {
        void onClick(View v);
    }

    private TextView mTitleView;
    private Button mLeftBtn;
    private Button mRightBtn;

    private String mTitle;
    private int mTitleRes;
    private int mLeftImageRes;
    private int mLeftVisibility = View.GONE;
    private int mRightImageRes;
    private int mRightNameRes;
    private int mRightStyleRes;
    /**
     * -1 keeps the layout's own margin; 0 or more replaces it.
     */
    private int mRightMarginRight = -1;
    private int mRightVisibility = View.GONE;
    private IActionBarLeftOnClickListener mLeftListener;
    private IActionBarRightBtnOnClickListener mRightListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_bar_title, container, false);
        mTitleView = (TextView) view.findViewById(R.id.title_name);
        mLeftBtn = (Button) view.findViewById(R.id.btn_left);
        mRightBtn = (Button) view.findViewById(R.id.btn_right);
        // The listener field is read on each click, so a later setter swaps the action without
        // rebinding; with a null listener the click does nothing.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftListener != null) {
                    mLeftListener.onClick(v);
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onClick(v);
                }
            }
        });
        applyTitle();
        applyLeftBtn();
        applyRightBtn();
        return view;
    }

    public void setTitleName(int resId) {
        mTitleRes = resId;
        // A title resource wins when non-zero, so setting one kind of title clears the other.
        mTitle = null;
        applyTitle();
    }

    public void setTitleName(String title) {
        mTitle = title;
        mTitleRes = 0;
        applyTitle();
    }

    public void setLeftBtnImage(int resId, IActionBarLeftOnClickListener listener) {
        mLeftImageRes = resId;
        mLeftListener = listener;
        // Only this setter changes the left visibility, so once given an image the button stays
        // shown.
        mLeftVisibility = View.VISIBLE;
        applyLeftBtn();
    }

    public void setRightBtnImage(int resId, IActionBarRightBtnOnClickListener listener) {
        mRightImageRes = resId;
        mRightNameRes = 0;
        mRightListener = listener;
        mRightVisibility = View.VISIBLE;
        applyRightBtn();
    }

    public void setRightBtnName(int resId, IActionBarRightBtnOnClickListener listener) {
        mRightNameRes = resId;
        mRightImageRes = 0;
        mRightListener = listener;
        mRightVisibility = View.VISIBLE;
        applyRightBtn();
    }

    /** Text appearance of the right button's name. */
    public void setRightBtnStyle(int styleRes) {
        mRightStyleRes = styleRes;
        applyRightBtn();
    }

    /** Right margin of the right button, in pixels. */
    public void setRightBtnMarginRight(int marginRight) {
        mRightMarginRight = marginRight;
        applyRightBtn();
    }

    public void setRightBtnVisible(int visibility) {
        mRightVisibility = visibility;
        applyRightBtn();
    }

    private void applyTitle() {
        if (mTitleView == null) {
            return;
        }
        if (mTitleRes != 0) {
            mTitleView.setText(mTitleRes);
        } else {
            mTitleView.setText(mTitle);
        }
    }

    private void applyLeftBtn() {
        if (mLeftBtn == null) {
            return;
        }
        // With a zero image the layout's background is kept and only the visibility is applied.
        if (mLeftImageRes != 0) {
            mLeftBtn.setBackgroundResource(mLeftImageRes);
        }
        mLeftBtn.setVisibility(mLeftVisibility);
    }

    private void applyRightBtn() {
        if (mRightBtn == null) {
            return;
        }
        // The text appearance is applied on every apply call, before the text, whenever a style
        // was given.
        if (mRightStyleRes != 0) {
            mRightBtn.setTextAppearance(mRightBtn.getContext(), mRightStyleRes);
        }
        // An image and a name exclude each other: each setter zeroes the other, and the image
        // branch clears the text so the background alone shows; with both zero, text and
        // background are left as they were.
        if (mRightImageRes != 0) {
            mRightBtn.setText("");
            mRightBtn.setBackgroundResource(mRightImageRes);
        } else if (mRightNameRes != 0) {
            mRightBtn.setText(mRightNameRes);
            // A fully transparent colour replaces the image background so only the text shows.
            mRightBtn.setBackgroundColor(0x00000000);
        }
        if (mRightMarginRight >= 0) {
            // The cast needs the button's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRightBtn.getLayoutParams();
            lp.rightMargin = mRightMarginRight;
            mRightBtn.setLayoutParams(lp);
        }
        // Visibility is applied last, so setRightBtnVisible(View.GONE) after setRightBtnImage
        // hides the button while keeping its image for a later setRightBtnVisible(View.VISIBLE).
        mRightBtn.setVisibility(mRightVisibility);
    }
}
