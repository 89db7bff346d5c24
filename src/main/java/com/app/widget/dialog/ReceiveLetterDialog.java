/*
 * The factory stores the type in the arguments bundle, and onCreateView reads it to choose the
 * title, the text and whether the buy button shows. The buy button opens the purchase page through
 * the hosting activity when the config allows it. Both buttons close the dialog even if the host
 * has already saved its state.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.YYBaseActivity;

/**
 * The message helper's dialog for an advert's type: 1 offers the letter service and opens its
 * purchase page, other types only introduce the helper.
 */
public class ReceiveLetterDialog extends DialogFragment {

    public static ReceiveLetterDialog newInstance(int type) {
        ReceiveLetterDialog dialog = new ReceiveLetterDialog();
        Bundle bundle = new Bundle();
        // The "type" key must match the one read in onCreateView. The value lives in the arguments
        // rather than in a field, so the framework restores it when it recreates the fragment.
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame is drawn, so the theme and the layout alone decide how the dialog looks.
        setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.receiving_letter_treasure, container, false);
        // This requires creation through newInstance, which puts in place the arguments read here.
        boolean isOffer = getArguments().getInt("type") == 1;
        TextView title = (TextView) v.findViewById(R.id.receiving_letter_treasure_dialog_title);
        TextView text = (TextView) v.findViewById(R.id.receiving_letter_treasure_dialog_0);
        View buyBtn = v.findViewById(R.id.receiving_letter_treasure_dialog_btn_1);
        title.setText(isOffer ? R.string.receiving_letter_treasure_dialog_title
                : R.string.receiving_letter_treasure_introduce_dialog);
        text.setText(isOffer ? R.string.receiving_letter_treasure_dialog_text_0
                : R.string.receiving_letter_treasure_introduce_dialog_text1);
        // The button is hidden rather than removed, so its click listener below is still attached
        // but can only be reached for type 1.
        buyBtn.setVisibility(isOffer ? View.VISIBLE : View.GONE);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
                // The purchase page opens only when the config, its pay section and a
                // YYBaseActivity host all exist. Otherwise the tap just closes the dialog.
                if (config != null && config.getPayUrlCfg() != null && getActivity() instanceof YYBaseActivity) {
                    ((YYBaseActivity) getActivity()).showWebViewActivity(
                            config.getPayUrlCfg().getBuyServiceUrl(), getString(R.string.receiving_letter_treasure_dialog_title));
                }
                // dismissAllowingStateLoss does not throw when the tap comes after the host has
                // saved its state; the cost is that the dismissal may not be recorded in that
                // state.
                dismissAllowingStateLoss();
            }
        });
        v.findViewById(R.id.receiving_letter_treasure_dialog_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        return v;
    }
}
