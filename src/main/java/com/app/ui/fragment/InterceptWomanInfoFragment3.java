/*
 * Configures the shared button-step fragment with six answer buttons. The tapped text is saved as
 * the stature, and the host then moves to intercepterwomaninfo_step_3's successor,
 * intercepterwomaninfo_step_4.
 */
package com.app.ui.fragment;

import com.app.R;

/**
 * Step 3 of the profile wizard: the height.
 */
public class InterceptWomanInfoFragment3 extends InterceptWomanInfoStepFragment {

    public InterceptWomanInfoFragment3() {
        super(R.layout.interceptwomaninfo_step3_fragment,
                R.id.interceptwomaninfo_step3_fragment_btn1, R.id.interceptwomaninfo_step3_fragment_btn2,
                R.id.interceptwomaninfo_step3_fragment_btn3, R.id.interceptwomaninfo_step3_fragment_btn4,
                R.id.interceptwomaninfo_step3_fragment_btn5, R.id.interceptwomaninfo_step3_fragment_btn6);
    }

    @Override
    protected void answer(String text) {
        // The answer is stored before the host replaces this fragment.
        callBack.setStature(text);
        callBack.replaceFragment(R.id.intercepterwomaninfo_step_4);
    }
}
