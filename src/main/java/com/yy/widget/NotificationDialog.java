/*
 * Shows a YYNotification's title, HTML message and one button per text in the list given to
 * setListButtonText. Button clicks, with their position, and cancels are reported to a single
 * listener. When a listener is set, a click leaves dismissing to it; without one, the click
 * dismisses the dialog. The notification and listener live only in fields, not in arguments, so a
 * copy the system recreates has neither and closes itself in onCreate.
 */
package com.yy.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.R;
import com.yy.model.YYNotification;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/** A notice with a title, an HTML message and a row of buttons. */
public class NotificationDialog extends DialogFragment {

    public interface IOnClikDialogButtonListener {
        void OnClick(NotificationDialog dialog, YYNotification notification, View v, int buttonPosition);

        void onCancel(NotificationDialog dialog);
    }

    private YYNotification mNotification;
    private ArrayList<String> mListButtonText;
    private IOnClikDialogButtonListener mListener;

    public static NotificationDialog newInstance(YYNotification notification) {
        NotificationDialog dialog = new NotificationDialog();
        // Set on the field rather than in the arguments bundle, so it is lost when the fragment is
        // recreated.
        dialog.mNotification = notification;
        return dialog;
    }

    /**
     * Must be called before the view is created, because onCreateView builds the buttons from this
     * list at that time.
     */
    public void setListButtonText(ArrayList<String> listButtonText, IOnClikDialogButtonListener listener) {
        mListButtonText = listButtonText;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.YouYuanTheme_Dialog);
        // Recreated by the system without its notice and listener: nothing to show.
        if (mNotification == null) {
            // No dialog window is created for the empty copy, and it is removed without waiting
            // for state to be saved.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_dialog_layout, container, false);
        // The bare layout is returned so the emptied copy still yields a view, with nothing bound
        // into it.
        if (mNotification == null) {
            return view;
        }
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        View divider = view.findViewById(R.id.dialog_title_divider);
        String title = mNotification.getNotifTitle();
        // An empty or null title hides both the title and its divider.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        String message = mNotification.getNotifMessage();
        // A null message shows as empty text; otherwise it is parsed as HTML, so markup such as
        // line breaks renders.
        messageView.setText(message == null ? "" : Html.fromHtml(message));

        LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);
        if (mListButtonText != null) {
            int count = mListButtonText.size();
            for (int i = 0; i < count; i++) {
                Button button = (Button) inflater.inflate(R.layout.dialog_button, buttonLayout, false);
                button.setText(mListButtonText.get(i));
                // Only the last button gets the right-side background. With three texts the
                // buttons are left, left, right, and a single button gets right.
                button.setBackgroundResource(i == count - 1 ? R.drawable.dialog_button_right_selector
                        : R.drawable.dialog_button_left_selector);
                final int position = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.OnClick(NotificationDialog.this, mNotification, v, position);
                        } else {
                            dismiss();
                        }
                    }
                });
                buttonLayout.addView(button);
            }
        }
        // Hidden when the list is null or empty, so no blank button row takes space.
        if (buttonLayout.getChildCount() == 0) {
            buttonLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only on a cancel such as the back key, not when dismiss() is called.
        if (mListener != null) {
            mListener.onCancel(this);
        }
    }
}
