/*
 * Configures the shared button-step fragment with five answer buttons. The tapped text is saved as
 * the income, and the host then moves to intercepterwomaninfo_step_5.
 */
package com.app.ui.fragment;

import com.app.R;

/**
 * Step 4 of the profile wizard: the income.
 */
public class InterceptWomanInfoFragment4 extends InterceptWomanInfoStepFragment {

    public InterceptWomanInfoFragment4() {
        super(R.layout.interceptwomaninfo_step4_fragment,
                R.id.interceptwomaninfo_step4_fragment_btn1, R.id.interceptwomaninfo_step4_fragment_btn2,
                R.id.interceptwomaninfo_step4_fragment_btn3, R.id.interceptwomaninfo_step4_fragment_btn4,
                R.id.interceptwomaninfo_step4_fragment_btn5);
    }

    @Override
    protected void answer(String text) {
        // The answer is stored before the fragment is replaced.
        callBack.setIncome(text);
        callBack.replaceFragment(R.id.intercepterwomaninfo_step_5);
    }
}
