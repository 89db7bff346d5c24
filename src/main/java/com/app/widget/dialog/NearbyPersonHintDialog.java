/*
 * A translucent Dialog stretched over the whole screen, whose content area closes it on a tap. Any
 * dismissal, whether by that tap or by the back key, clears the stored preference for this hint.
 */
package com.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.util.cache.YYPreferences;

/**
 * A one-time full-screen hint on the nearby tab pointing at the love message wall; a tap closes
 * it and it is not shown again.
 */
public class NearbyPersonHintDialog extends Dialog {

    public NearbyPersonHintDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_person_hint_dialog);
        // The window layout is widened after setContentView, so the translucent theme covers the
        // whole screen instead of wrapping the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.ll_hint_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The flag is cleared in the dismiss listener rather than in the click, so closing with
        // back also marks the hint as seen.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                YYPreferences.getInstance_2().setShowLmsgEnterHint(false);
            }
        });
    }
}
