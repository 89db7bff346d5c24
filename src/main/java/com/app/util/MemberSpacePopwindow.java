/*
 * Shows a drop-down menu under an anchor view with follow, block and report actions for one
 * member. The content is inflated from a layout and sized from dimension resources. A touch
 * listener dismisses the popup when a touch lands outside its first child. Labels reflect the
 * member's current follow and block state. Follow and block call back into the host only when the
 * context is a MemberSpaceActivity, and report opens a dialog under the same condition. Every
 * action dismisses the popup afterwards.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.R;
import com.app.model.User;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.widget.dialog.ReportDialog;
import com.wbtech.ums.UmsAgent;

public class MemberSpacePopwindow {
    public static void showPopupWindow(final Context context, View v,
                                       final User member) {

        final PopupWindow window = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_top_view,
                null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1024, 1024);
        view.setLayoutParams(params);
        window.setContentView(view);
        // A touch on the root view outside its first child's frame (in the root's coordinates)
        // dismisses the popup, so a tap on the margin around the menu closes it.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (v instanceof ViewGroup) {
                    ViewGroup view = (ViewGroup) v;
                    View layoutView = view.getChildAt(0);
                    if (layoutView != null) {
                        float yf = event.getY();
                        float xf = event.getX();
                        Rect rect = new Rect(layoutView.getLeft(),
                                layoutView.getTop(), layoutView.getRight(),
                                layoutView.getBottom());
                        if (!rect.contains((int) xf, (int) yf)) {
                            window.dismiss();
                        }
                        rect.setEmpty();
                    }
                }

                // Returning false leaves the event unconsumed, so the menu rows still receive
                // their clicks.
                return false;
            }
        });
        int count = 3;
        // The height is one row dimension times count, so a 48px row gives a 144px popup.
        int height = ((int) context.getResources().getDimension(R.dimen.popwindow_top_height)) * count;
        int width = (int) context.getResources().getDimension(R.dimen.popwindow_top_weight);
        // PopupWindow needs a background drawable before outside touches can dismiss it on older
        // Android releases.
        ColorDrawable colorDrawable = new ColorDrawable();
        window.setBackgroundDrawable(colorDrawable);
        window.setHeight(height);
        window.setWidth(width);
        window.update();
        window.setOutsideTouchable(true);
        // A focusable popup takes key events, so the back key closes it.
        window.setFocusable(true);
        window.showAsDropDown(v, 0, 0);
        // The rows are looked up after showing the popup, which works because their text and
        // listeners only matter once the user sees and taps them.
        TextView followView = (TextView) view.findViewById(R.id.send_conversation);
        TextView blockView = (TextView) view.findViewById(R.id.neglect_not_read);
        TextView reportView = (TextView) view.findViewById(R.id.upgraded_members);
        /**
         * 会员设置关注状态
         */
        if (member != null) {
            int attentionTitleColor;
            // Only an isFollow value of 1 counts as followed; any other value gets the unfollowed
            // color and label.
            if (member.getIsFollow() == 1) {
                attentionTitleColor = context.getResources().getColor(R.color.popwindow_title_p);
            } else {
                attentionTitleColor = context.getResources().getColor(R.color.popwindow_title_n);
            }
            String attentionTitle;
            if (member.getIsFollow() == 1) {
                attentionTitle = "已关注";
            } else {
                attentionTitle = "关注";
            }
            followView.setTextColor(attentionTitleColor);
            followView.setText(attentionTitle);
        }

        /**
         * 拉黑状态
         */
        if (member != null) {
            // The label toggles between the unblock and block text according to isBlack.
            blockView.setText(member.isBlack() ? "取消拉黑" : "拉黑");
        }

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside a MemberSpaceActivity a tap only dismisses the popup.
                if (context instanceof MemberSpaceActivity) {
                    ((MemberSpaceActivity) context).setAttentionRequest();
                }
                window.dismiss();
            }
        });

        blockView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof MemberSpaceActivity) {
                    ((MemberSpaceActivity) context).getDragBlackList();
                }
                window.dismiss();
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded on every tap, even when no dialog is shown.
                UmsAgent.onCBtn(context, "reportBtnClick");
                if (member != null) {
                    if (context instanceof MemberSpaceActivity) {
                        // The dialog is prefilled with the member's nickname and shown through the
                        // activity's support fragment manager under the tag "dialog".
                        ReportDialog newFragment = ReportDialog.newInstance();
                        newFragment.setReportValue(member.getNickName());
                        newFragment.show(((MemberSpaceActivity) context).getSupportFragmentManager(), "dialog");
                    }

                }
                window.dismiss();
            }
        });
    }

}
