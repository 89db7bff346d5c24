/*
 * Configures the shared button-step fragment with this step's layout and seven answer buttons. The
 * tapped text is saved as the job, and the host is then asked to show intercepterwomaninfo_step_3.
 */
package com.app.ui.fragment;

import com.app.R;

/**
 * Step 2 of the profile wizard: the job.
 */
public class InterceptWomanInfoFragment2 extends InterceptWomanInfoStepFragment {

    /**
     * A public no-arg constructor, so the system can recreate the fragment; the layout and button
     * ids are fixed here rather than passed as arguments.
     */
    public InterceptWomanInfoFragment2() {
        super(R.layout.interceptwomaninfo_step2_fragment,
                R.id.interceptwomaninfo_step2_fragment_btn1, R.id.interceptwomaninfo_step2_fragment_btn2,
                R.id.interceptwomaninfo_step2_fragment_btn3, R.id.interceptwomaninfo_step2_fragment_btn4,
                R.id.interceptwomaninfo_step2_fragment_btn5, R.id.interceptwomaninfo_step2_fragment_btn6,
                R.id.interceptwomaninfo_step2_fragment_btn7);
    }

    @Override
    protected void answer(String text) {
        callBack.setJob(text);
        callBack.replaceFragment(R.id.intercepterwomaninfo_step_3);
    }
}
