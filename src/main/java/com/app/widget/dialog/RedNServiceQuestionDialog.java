/*
 * A DialogFragment meant to be shown through its two-argument show, which keeps the caller's
 * context. Confirming starts RedNQuestionsActivity, for a result when that context is an activity,
 * and then dismisses. Cancelling only dismisses.
 */
package com.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.app.R;
import com.app.ui.activity.RedNQuestionsActivity;
import com.app.ui.activity.RedNServiceActivity;

/**
 * 领取红娘服务成功后，提示去回答红娘服务问题。
 */
public class RedNServiceQuestionDialog extends DialogFragment {

    /**
     * Set only by show(manager, context). It is null when the inherited show is used or after the
     * fragment is recreated; in that case the click falls back to the host activity.
     */
    private Context mContext;

    public static RedNServiceQuestionDialog newInstance() {
        return new RedNServiceQuestionDialog();
    }

    public void show(FragmentManager manager, Context context) {
        mContext = context;
        show(manager, "dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the view is returned, because window features must
        // be set before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.redn_service_question_dialog, container, false);
        view.findViewById(R.id.redn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = mContext != null ? mContext : getActivity();
                Intent intent = new Intent(context, RedNQuestionsActivity.class);
                // The request code is taken from RedNServiceActivity, so the calling activity can
                // match the returned result by that code.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, RedNServiceActivity.QUESTION_SAVE_OK);
                } else {
                    context.startActivity(intent);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.redn_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
