/*
 * Wraps one reusable Dialog whose title, first line, second line and button text are rewritten on
 * every show call, and then reports the button press to the listener. The caller builds it once,
 * sets the listener, and may call show repeatedly. The type and url fields keep the arguments of
 * the latest show until the next one, so the press always reports the most recent call.
 */
package com.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.util.cache.YYPreferences;

/**
 * 爱情留言提示框：类型 1 为留言卡提示，类型 2 为付费提示（url 为支付页）。
 */
public class LMsgHintDialog implements View.OnClickListener {

    private Dialog dialog;
    private TextView title;
    private TextView textOne;
    private TextView textTwo;
    private Button btnSure;
    /**
     * Holds the argument of the latest show so that onClick can hand it back; it is still 0 until
     * show first runs.
     */
    private int type;
    private String url;
    private LMsgHintDialogSureClickListener listener;

    public LMsgHintDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.nearby_alert_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.nearby_lmsg_hint_dialog);
        title = (TextView) dialog.findViewById(R.id.tv_lmsg_dialog_title);
        textOne = (TextView) dialog.findViewById(R.id.tv_lmsg_dialog_one);
        textTwo = (TextView) dialog.findViewById(R.id.tv_lmsg_dialog_two);
        btnSure = (Button) dialog.findViewById(R.id.btn_lmsg_dialog_sure);
        btnSure.setOnClickListener(this);
    }

    public void setLMsgHintDialogSureClickListener(LMsgHintDialogSureClickListener listener) {
        this.listener = listener;
    }

    public void show(int type, String url) {
        this.type = type;
        this.url = url;
        if (type == 1) {
            title.setText(R.string.str_nearby_get_card);
            // The card state is read from stored preferences at each show. Only the exact string
            // "1" counts as having a card; null or any other value shows the finished text and
            // hides the second line.
            boolean hasCard = "1".equals(YYPreferences.getInstance_2().getlMsgCard());
            textOne.setText(hasCard ? R.string.str_nearby_get_card_hint_one : R.string.str_nearby_crad_finish_one);
            textTwo.setVisibility(hasCard ? View.VISIBLE : View.GONE);
            btnSure.setText(R.string.str_nearby_send_lmsg);
        } else {
            title.setText(R.string.str_youyuan_dialog_title);
            textOne.setText(R.string.str_nearby_crad_finish_one);
            textTwo.setVisibility(View.GONE);
            btnSure.setText(R.string.str_nearby_buy_member);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // screen or calls show again starts from a closed dialog.
        dialog.dismiss();
        if (listener != null) {
            listener.onLMsgHintDialogSureClickListener(type, url);
        }
    }

    public interface LMsgHintDialogSureClickListener {
        void onLMsgHintDialogSureClickListener(int type, String url);
    }
}
