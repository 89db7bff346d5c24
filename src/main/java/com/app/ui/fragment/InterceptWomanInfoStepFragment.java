package com.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.listener.InterceptWomanInfoListener;
import com.wbtech.ums.UmsAgent;

/**
 * A step of the women's profile wizard that is answered by tapping one of its buttons: the tapped
 * button's text is the answer.
 */
public abstract class InterceptWomanInfoStepFragment extends Fragment implements View.OnClickListener {

    protected InterceptWomanInfoListener callBack;
    private final int layoutId;
    private final int[] buttonIds;

    protected InterceptWomanInfoStepFragment(int layoutId, int... buttonIds) {
        this.layoutId = layoutId;
        this.buttonIds = buttonIds;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement InterceptWomanInfoListener, or this cast throws
        // ClassCastException on attach.
        callBack = (InterceptWomanInfoListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        // If an id is missing from the layout, findViewById returns null and this call throws.
        for (int id : buttonIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        UmsAgent.onCBtn(getActivity(), "sureSaveClick");
        // The answer is the button's visible text, so edited or translated labels change what is
        // stored. Every view in buttonIds must be a Button for this cast.
        answer(((Button) v).getText().toString());
    }

    /** Hands the answer to the wizard and moves it on. */
    protected abstract void answer(String text);
}
