/*
 * Configures the shared button-step fragment with nine answer buttons. The tapped text is saved as
 * the hobby, and the host is then asked to show intercepterwomaninfo_step_6.
 */
package com.app.ui.fragment;

import com.app.R;

/**
 * Step 5 of the profile wizard: a hobby.
 */
public class InterceptWomanInfoFragment5 extends InterceptWomanInfoStepFragment {

    /**
     * A public no-arg constructor, so the system can recreate the fragment; all ids are fixed in
     * code.
     */
    public InterceptWomanInfoFragment5() {
        super(R.layout.interceptwomaninfo_step5_fragment,
                R.id.interceptwomaninfo_step5_fragment_btn1, R.id.interceptwomaninfo_step5_fragment_btn2,
                R.id.interceptwomaninfo_step5_fragment_btn3, R.id.interceptwomaninfo_step5_fragment_btn4,
                R.id.interceptwomaninfo_step5_fragment_btn5, R.id.interceptwomaninfo_step5_fragment_btn6,
                R.id.interceptwomaninfo_step5_fragment_btn7, R.id.interceptwomaninfo_step5_fragment_btn8,
                R.id.interceptwomaninfo_step5_fragment_btn9);
    }

    @Override
    protected void answer(String text) {
        callBack.setHobby(text);
        callBack.replaceFragment(R.id.intercepterwomaninfo_step_6);
    }
}
