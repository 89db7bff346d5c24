package com.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.R;
import com.app.listener.InterceptWomanInfoListener;
import com.wbtech.ums.UmsAgent;

/**
 * Step 2 of the profile wizard: the job. The tapped button's text is the answer.
 */
public class InterceptWomanInfoFragment2 extends Fragment implements View.OnClickListener {

    private static final int[] BUTTON_IDS = {R.id.interceptwomaninfo_step2_fragment_btn1,
            R.id.interceptwomaninfo_step2_fragment_btn2, R.id.interceptwomaninfo_step2_fragment_btn3,
            R.id.interceptwomaninfo_step2_fragment_btn4, R.id.interceptwomaninfo_step2_fragment_btn5,
            R.id.interceptwomaninfo_step2_fragment_btn6, R.id.interceptwomaninfo_step2_fragment_btn7};

    private InterceptWomanInfoListener callBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callBack = (InterceptWomanInfoListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.interceptwomaninfo_step2_fragment, container, false);
        for (int id : BUTTON_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        UmsAgent.onCBtn(getActivity(), "sureSaveClick");
        callBack.setJob(((Button) v).getText().toString());
        callBack.replaceFragment(R.id.intercepterwomaninfo_step_3);
    }
}
