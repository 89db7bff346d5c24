/*
 * Shows a message input dialog in two modes and reports the result through
 * BandInputBoxClickListener. show(type, uid) first calls dismiss, which resets the template
 * position and clears the text, and then sets up the dialog. Type 1 is a reply box: the counter is
 * hidden and the left button closes the dialog. Type 2 is a send box: the left button steps
 * through the built-in message templates, each shown as the hint. The confirm button reads the
 * text, dismisses the dialog, and then passes type, text, uid and a template flag to the listener.
 */
package com.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

public class BandInputBoxDialog implements View.OnClickListener {
	/**
	 * The template currently shown as the hint in send mode.
	 */
	private String template = "";
	private Activity activity;
	private TextView title;
	private EditText et_content;
	private TextView tv_size;
	private LinearLayout ll_size;
	Dialog dialog;
	private Button btn_cancel;
	private Button btn_sure;
	private int type;
	private String uid;
	/**
	 * Position in msgBuiltLists of the shown template; dismiss resets it to 0, which matches the
	 * msgBuiltLists[0] that show puts up first.
	 */
	private int msgIndex;
	private String[] msgBuiltLists;
	private BandInputBoxClickListener bandInputBoxClickListener;
	
	public BandInputBoxDialog(Activity activity) {
		this.activity=activity;
		// Loaded once here; show loads it again if it is null or empty.
		msgBuiltLists = activity.getResources().getStringArray(R.array.msg_built);
		dialog = new Dialog(activity, R.style.nearby_alert_dialog);
		// Touches outside the dialog do not close it, so it closes only through its buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.nearby_band_input_box_dialog);
		
		title = (TextView) dialog.findViewById(R.id.tv_input_title);
		et_content = (EditText) dialog.findViewById(R.id.et_input_dialog_content);
		tv_size = (TextView) dialog.findViewById(R.id.tv_input_dialog_size);
		ll_size = (LinearLayout) dialog.findViewById(R.id.ll_size);
		btn_cancel = (Button) dialog.findViewById(R.id.btn_input_dialog_cancel);
		btn_sure = (Button) dialog.findViewById(R.id.btn_input_dialog_sure);
		
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		
		// 增加键盘输入内容监听器
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// While the box is empty the counter shows the trimmed hint length, which is what
				// confirm in send mode would send; otherwise it shows the typed length.
				if (length == 0) {
					String hintStr = et_content.getHint().toString().trim();
					tv_size.setText(String.valueOf(hintStr.length()));
				} else {
					tv_size.setText(String.valueOf(s.length()));
				}
			}
		});
		//屏蔽搜索键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the search key so it does nothing while the dialog is
				// open; every other key is passed on.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}
	
	public void setBandInputBoxClickListener(BandInputBoxClickListener bandInputBoxClickListener){
		this.bandInputBoxClickListener=bandInputBoxClickListener;
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_input_dialog_cancel) {
			// Only types 1 and 2 are handled; with any other type this button does nothing.
			switch (type) {
			case 1:
				dismiss();
				break;
			case 2:
				// Steps to the next template and wraps around: with three templates, index 2
				// becomes 3, which is not below the length, so it goes back to 0.
				msgIndex = msgIndex + 1;
				if (msgIndex >= msgBuiltLists.length) {
					msgIndex = 0;
				}
				template = msgBuiltLists[msgIndex];
				// Clearing the text fires the watcher while the old hint is still set, so the
				// counter is set again below once the new hint is in place.
				et_content.setText("");
				et_content.setHint(template);
				tv_size.setText(String.valueOf(template.length()));
				break;
			}
		} else if (id == R.id.btn_input_dialog_sure) {
			// Read before dismiss(), because dismiss clears the field.
			String msg_conten = et_content.getText().toString().trim();
			String hintStr = et_content.getHint().toString().trim();
			LogUtils.i("Test", "hintStr:"+hintStr);
			boolean isTemplate = false;
			// In send mode (type 2), blank or whitespace-only input sends the hint text and reports
			// isTemplate as 1 to the listener.
			if(type==2 && StringUtils.isEmpty(msg_conten)){
				isTemplate=true;
				msg_conten=hintStr;
			}
			dismiss();
			if(bandInputBoxClickListener!=null){
				LogUtils.i("Test", "msg_conten:"+msg_conten);
				LogUtils.i("Test", "isTemplate:"+isTemplate);
				bandInputBoxClickListener.onBandInputBoxClickListener(type, msg_conten,uid,isTemplate?1:0);
			}
		}
	}

	/**
	 * 
	 * @param type
	 *            1:回复消息 2:发送消息
	 */
	public void show(int type,String uid) {
		// Dismissing first resets msgIndex and empties the box, so each show starts at the first
		// template with no text.
		this.dismiss();
		this.type = type;
		this.uid=uid;
		switch (type) {
		case 1:
			title.setText(activity.getString(R.string.reply_msg));
			et_content.setText("");
			btn_cancel.setText(activity.getString(R.string.str_cancel));
			btn_sure.setText(activity.getString(R.string.str_reply));
			ll_size.setVisibility(View.GONE);
			break;
		case 2:
			if(msgBuiltLists==null || msgBuiltLists.length==0){
				msgBuiltLists=activity.getResources().getStringArray(R.array.msg_built);
			}
			title.setText(activity.getString(R.string.send_msg));
			template = msgBuiltLists[0];
			et_content.setHint(template);
			// Set directly because the watcher runs on text changes only, not on hint changes.
			tv_size.setText(String.valueOf(template.length()));
			btn_cancel.setText(activity.getString(R.string.change_txt));
			btn_sure.setText(activity.getString(R.string.str_send));
			ll_size.setVisibility(View.VISIBLE);
			break;
		}
		dialog.show();
	}

	/**
	 * Unlike dismiss, this keeps msgIndex and any typed text for the next time the dialog appears.
	 */
	public void hide() {
		dialog.hide();
	}
	
	public void dismiss(){
		msgIndex=0;
		et_content.setText("");
		dialog.dismiss();
	}
	
	public interface BandInputBoxClickListener{
		public void onBandInputBoxClickListener(int type, String msg_conten,String uid,int isTemplate);
	}

}
