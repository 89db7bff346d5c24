/*
 * Collects a nickname as the first step of a multi-step flow and hands it to the host activity.
 * The button click checks the text, passes it through the InterceptWomanInfoListener the host
 * provides, asks the host to show the step-two fragment, and then hides the keyboard.
 */
package com.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.R;
import com.app.listener.InterceptWomanInfoListener;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.util.string.StringUtils;

public class InterceptWomanInfoFragment1 extends Fragment implements
		View.OnClickListener {

	private EditText nickName;
	private InterceptWomanInfoListener callBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement InterceptWomanInfoListener; any other activity makes this cast
		// throw.
		callBack = (InterceptWomanInfoListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.interceptwomaninfo_step1_fragment, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View v) {
		nickName = (EditText) v
				.findViewById(R.id.interceptwomaninfo_step1_fragment_input);
		Button nickNameOk = (Button) v
				.findViewById(R.id.interceptwomaninfo_step1_fragment_button);
		nickNameOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UmsAgent.onCBtn(getActivity(), "sureSaveClick");
		goFragment2();
	}

	private void goFragment2() {
		String nick = nickName.getText().toString();
		// Empty input shows a prompt to enter a nickname, and one-character input shows a
		// minimum-length prompt. For example, "A" is rejected while "Al" moves on to step two.
		if (StringUtils.isEmpty(nick)) {
			Tools.showToast("请填写昵称");
		} else {
			if (nick.length() >= 2) {
				callBack.setNickName(nick);
				callBack.replaceFragment(R.id.intercepterwomaninfo_step_2);
				closeSoftInput();
			} else {
				Tools.showToast("昵称不能少于2个字符");
			}
		}
	}

	private void closeSoftInput() {
		// peekDecorView returns null when the window has no decor view yet. In that case there is
		// no window token, so the keyboard is left alone.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
