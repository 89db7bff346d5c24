/*
 * Lets the user edit a custom greeting, filled in from the cached SayHelloCfg, and submit it as a
 * SetSayHelloRequest with this activity as the callback. A loading dialog covers the request, and
 * pressing back removes the pending request. On a successful reply the text in the field is cached
 * back into SayHelloCfg and the screen closes.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.SayHelloCfg;
import com.app.model.request.SetSayHelloRequest;
import com.app.model.response.SetSayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.widget.LoadingDialog;

/**
 * 玩命打招呼自定义页面
 */
public class CustomCallActivity extends YYBaseActivity implements NewHttpResponeCallBack {

	private EditText customCallEdittext; //编辑
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_call_layout);

		ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
			public void onClick(View view) { 
				// Logs the back click to the analytics agent before closing.
				UmsAgent.onCBtn(CustomCallActivity.this.mContext, "btnBack");
				CustomCallActivity.this.finish();
			}
		});

		actionBar.setTitleName(R.string.setting_custom_call);
		
		customCallEdittext = (EditText) findViewById(R.id.custom_call_edittext);
		Button customCallSubmitButton = (Button) findViewById(R.id.custom_call_submit_button);
		
		customCallSubmitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				UmsAgent.onCBtn(CustomCallActivity.this.mContext, "sureSaveClick");
				String text = customCallEdittext.getText().toString();
				// Empty text is rejected before the length check.
				if("".equals(text)){
					Tools.showToast(R.string.custom_call_edit_text_not_null);
				}else if(text.length() < 20){ //必须输入至少20个字的自定义话语
					Tools.showToast(R.string.custom_call_edit_text_few);
				}else{
					RequestApiData.getInstance().setSayHello(new SetSayHelloRequest(text), SetSayHelloResponse.class, CustomCallActivity.this);
				}
			}
		});
		
		SayHelloCfg sayHelloCfg = YYApplication.getInstance_2().getConfigInfo().getSayHelloCfg();
		// A null config or null content leaves the field as laid out.
		if(sayHelloCfg != null && sayHelloCfg.getContent() != null){
			customCallEdittext.setText(sayHelloCfg.getContent());
		}
	}
	
	@Override
	protected boolean canShowHeadMenu() {
		return true;
	}

	public void onResponeStart(final String apiName) { 
		if("/setting/setSayHello".equals(apiName)){
			showLoadingDialog("请稍后");
		}
		
		// Only the greeting API shows the dialog, and back-cancel removes only that request.
		LoadingDialog loadingDialog = getLoadingDialog();
		if(loadingDialog != null){
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
				public void onBackCancel(DialogInterface dialog) {
					if("/setting/setSayHello".equals(apiName)){
						RequestApiData.getInstance().removeAsyncTask(CustomCallActivity.this, apiName);
					}
				}
			});
		}
	}

	public void onLoading(String apiName, long total, long current) {
		
	}

	public void onSuccess(String apiName, Object object) {
		dismissLoadingDialog();
		if(object instanceof SetSayHelloResponse){
			SetSayHelloResponse setSayHelloResponse = (SetSayHelloResponse) object;
			Tools.showToast(setSayHelloResponse.getMsg());
			// The server message is shown first; only a success result updates the cache and
			// closes.
			if(setSayHelloResponse.getIsSucceed() == 1){
				
				SayHelloCfg sayHelloCfg = YYApplication.getInstance_2().getConfigInfo().getSayHelloCfg();
				if(sayHelloCfg == null){
					sayHelloCfg = new SayHelloCfg();
				}
				
				// Saves what the field holds now, which is the submitted text unless it was edited
				// during the request.
				sayHelloCfg.setContent(customCallEdittext.getText().toString());
				YYApplication.getInstance_2().getConfigInfo().setSayHelloCfg(sayHelloCfg);
				finish();
			}
		}
	}

	/**
	 * On failure the screen stays open with the text kept, so the user can resubmit.
	 */
	public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
		dismissLoadingDialog();
		Tools.showToast(strMsg);
	}

}
