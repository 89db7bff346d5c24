/*
 * Configures the shared button-step fragment with nine answer buttons. The tapped text is saved as
 * the character.
 */
package com.app.ui.fragment;

import com.app.R;

/**
 * Step 6 of the profile wizard: the character, the last one.
 */
public class InterceptWomanInfoFragment6 extends InterceptWomanInfoStepFragment {

    public InterceptWomanInfoFragment6() {
        super(R.layout.interceptwomaninfo_step6_fragment,
                R.id.interceptwomaninfo_step6_fragment_btn1, R.id.interceptwomaninfo_step6_fragment_btn2,
                R.id.interceptwomaninfo_step6_fragment_btn3, R.id.interceptwomaninfo_step6_fragment_btn4,
                R.id.interceptwomaninfo_step6_fragment_btn5, R.id.interceptwomaninfo_step6_fragment_btn6,
                R.id.interceptwomaninfo_step6_fragment_btn7, R.id.interceptwomaninfo_step6_fragment_btn8,
                R.id.interceptwomaninfo_step6_fragment_btn9);
    }

    @Override
    protected void answer(String text) {
        callBack.setCharacter(text);
        // Unlike the earlier steps, which pass a step id, this one passes the layout resource
        // ask_4_info_content_sayhello to replaceFragment.
        callBack.replaceFragment(R.layout.ask_4_info_content_sayhello);
    }
}
