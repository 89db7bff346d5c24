/*
 * show() makes the view visible with a 15-second countdown in its close label, ticking once a
 * second through the view's own message queue. The view hides at zero, when the label is tapped,
 * or when the record button opens the voice recording screen. isShow reports plain visibility.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.ui.activity.TranscribeVoiceActivity;

/**
 * The prompt above the home tabs asking a woman to record a voice greeting; it closes itself
 * after a countdown.
 */
public class WomanVoiceUploadDialog extends LinearLayout {

    private static final int SHOW_SECONDS = 15;

    private final TextView timeTextView;
    private int secondsLeft;
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Decrement first: show() already displays 15, so the first tick shows 14 and the
            // fifteenth tick closes.
            secondsLeft--;
            if (secondsLeft <= 0) {
                close();
            } else {
                timeTextView.setText("关闭(" + secondsLeft + ")");
                postDelayed(this, 1000);
            }
        }
    };

    public WomanVoiceUploadDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.up_load_woman_voice_layout, this);
        timeTextView = (TextView) findViewById(R.id.time_text_view);
        timeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(R.id.at_once_txt_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                getContext().startActivity(new Intent(getContext(), TranscribeVoiceActivity.class));
            }
        });
    }

    public void show() {
        // Dropping any pending tick lets show() restart from 15 without two countdowns running.
        removeCallbacks(countdown);
        secondsLeft = SHOW_SECONDS;
        timeTextView.setText("关闭(" + secondsLeft + ")");
        setVisibility(View.VISIBLE);
        postDelayed(countdown, 1000);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void close() {
        // Stopping the tick keeps a hidden prompt from counting down.
        removeCallbacks(countdown);
        setVisibility(View.GONE);
    }
}
