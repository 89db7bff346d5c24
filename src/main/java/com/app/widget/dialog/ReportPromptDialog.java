/*
 * A frameless DialogFragment that tells the user a report was received; its single button closes
 * it.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

/**
 * Tells the user that the report was received.
 */
public class ReportPromptDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It uses the same frameless theme as ReceiveLetterDialog, so the two prompts look alike.
        setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.report_prompt_dialog, container, false);
        v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss avoids an exception when the button is tapped after the
                // host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return v;
    }
}
