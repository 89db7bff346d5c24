/*
 * Keeps the wanted state (message, completion flag, icon) in fields and applies it through
 * bindViews. This lets showLoading and showComplete be called before the dialog's views exist:
 * bindViews returns early until onCreate has found the views, and then onCreate applies whatever
 * was set. Any cancel reaches the IOnBackCancelListener through the cancel listener set in the
 * constructor, and touching outside the dialog does not cancel it.
 */
package com.yy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.R;
import com.yy.util.string.StringUtils;

/** The wait dialog of a request: a spinner and a message, or a completion icon and message. */
public class LoadingDialog extends Dialog {

    public interface IOnBackCancelListener {
        void onBackCancel(DialogInterface dialog);
    }

    private ProgressBar mProgressBar;
    private ImageView mCompleteView;
    private TextView mMessageView;
    private String mMessage;
    private Drawable mCompleteIcon;
    private boolean isComplete = false;
    private IOnBackCancelListener mBackCancelListener;

    public LoadingDialog(Context context) {
        super(context, R.style.YouYuanTheme_Dialog);
        // Cancelable, so the back key cancels the dialog and the cancel listener below forwards
        // it. A cancel() call from code takes the same path.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mBackCancelListener != null) {
                    mBackCancelListener.onBackCancel(dialog);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_dialog_progressBar);
        mCompleteView = (ImageView) findViewById(R.id.loading_dialog_complete);
        mMessageView = (TextView) findViewById(R.id.loading_message);
        bindViews();
    }

    public void setOnBackCancelListener(IOnBackCancelListener listener) {
        mBackCancelListener = listener;
    }

    /** Shows the spinner with the message (the default text when it is empty). */
    public void showLoading(String message) {
        isComplete = false;
        mCompleteIcon = null;
        // A null or empty message falls back to the loading_text resource.
        mMessage = StringUtils.isEmpty(message) ? getContext().getString(R.string.loading_text) : message;
        bindViews();
    }

    /** Shows the completion icon with the message in place of the spinner. */
    public void showComplete(String message, Drawable icon) {
        isComplete = true;
        mCompleteIcon = icon;
        // Unlike showLoading, no default is applied here, so a null message shows empty text.
        mMessage = message;
        bindViews();
    }

    public boolean isComplete() {
        return isComplete;
    }

    private void bindViews() {
        // A null view means onCreate has not run yet. All three views are found in the same step,
        // so this one check covers them all.
        if (mMessageView == null) {
            return;
        }
        mMessageView.setText(mMessage);
        mProgressBar.setVisibility(isComplete ? View.GONE : View.VISIBLE);
        mCompleteView.setImageDrawable(mCompleteIcon);
        // The icon shows only when complete and non-null. showComplete with a null icon therefore
        // shows just the message, with no spinner.
        mCompleteView.setVisibility(isComplete && mCompleteIcon != null ? View.VISIBLE : View.GONE);
    }
}
