/*
 * Lets the user bind a phone number by requesting an SMS code and submitting it with the number.
 * When verification fails with certain status codes, a dialog offers either to clear the form or
 * to start an unbind lookup. The field cmd carries the mode sent with each verifyPhone request: it
 * starts at 0, becomes 1 after a successful findBindNum, and returns to 0 after every verifyPhone
 * reply or failure. All three requests report back through NewHttpResponeCallBack; onSuccess tells
 * them apart by response type, while onResponeStart and onFailure go by API name.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.event.EventPhoneAuth;
import com.app.model.User;
import com.app.model.request.FindBindNumRequest;
import com.app.model.request.GetVerifyCodeRequest;
import com.app.model.request.VerifyPhoneRequest;
import com.app.model.response.FindBindNumResponse;
import com.app.model.response.GetVerifyCodeResponse;
import com.app.model.response.VerifyPhoneResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.dialog.CommonDiaLog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

public class PhoneAuthActivity extends YYBaseActivity implements NewHttpResponeCallBack {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phone_auth_layout);

        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);

        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmsAgent.onCBtn(mContext, "btnBack");
                        finish();
                    }
                });
        actionBarFragment.setTitleName(R.string.setting_integrity_auth_phone_auth);
        // The cached current user decides whether the bound number is shown; a null user or an
        // empty mobile hides both the label and that line.
        User user = YYApplication.getInstance_2().getCurrentUser();
        authedInformation = (TextView) findViewById(R.id.authed_information);
        phoneNumberEdittext = (EditText) findViewById(R.id.phone_number_edittext);
        securityIdEdittext = (EditText) findViewById(R.id.security_id_edittext);
        securityButton = (Button) findViewById(R.id.security_button);
        if (user != null && !StringUtils.isEmpty(user.getMobile())) {
            ((TextView) findViewById(R.id.phone_auth_text2)).setVisibility(View.VISIBLE);
            authedInformation.setVisibility(View.VISIBLE);
            authedInformation.setText(getResources().getString(R.string.setting_identity_phone_number) + ":\t" + user.getMobile());
        }else{
            ((TextView) findViewById(R.id.phone_auth_text2)).setVisibility(View.GONE);
            authedInformation.setVisibility(View.GONE);
        }
        securityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "getShortMessageAuthenticationClick");
                // Only presence and a minimum of 11 characters are checked here; longer or
                // non-digit input is sent as is, and the server's -18 status is handled in
                // onFailure.
                String phoneNumber = phoneNumberEdittext.getText().toString();
                if ("".equals(phoneNumber)) {
                    Tools.showToast(R.string.setting_identity_please_input_number);
                } else if (phoneNumber.length() < 11) {
                    Tools.showToast(R.string.setting_identity_input_count_error);
                } else {
                    RequestApiData.getInstance().getVerifyCode(
                            new GetVerifyCodeRequest(phoneNumber),
                            GetVerifyCodeResponse.class, PhoneAuthActivity.this);
                }
            }
        });
        Button submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit needs only a non-empty code; the phone number is read from its field
                // again at send time.
                if ("".equals(securityIdEdittext.getText().toString())) {
                    Tools.showToast(R.string.setting_identity_input_security_code);
                } else {
                    UmsAgent.onCBtn(mContext, "sureSaveClick");
                    RequestApiData.getInstance().verifyPhone(
                            new VerifyPhoneRequest(phoneNumberEdittext.getText().toString(),
                                    securityIdEdittext.getText().toString(), cmd),
                            VerifyPhoneResponse.class, PhoneAuthActivity.this);
                }
            }
        });
    }

    private TextView authedInformation = null;
    private EditText phoneNumberEdittext;
    private EditText securityIdEdittext;
    private Button securityButton;

    @Override
    public void onResponeStart(String aPIName) {
        // The three APIs show the same wait dialog; any other API shows none.
        if ("/setting/getVerifyCode".equals(aPIName)) {
            showLoadingDialog("请稍后");
        } else if ("/setting/verifyPhone".equals(aPIName)) {
            showLoadingDialog("请稍后");
        }else if("/setting/findBindNum".equals(aPIName)){
            showLoadingDialog("请稍后");
        }
        // The back-cancel listener is attached to whatever dialog exists, but it removes the async
        // task only for these three APIs.
        LoadingDialog loadingDialog =  getLoadingDialog();
        if(loadingDialog != null) {
            final String apiName=aPIName;
            loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialogInterface) {
                    if ("/setting/getVerifyCode".equals(apiName)) {
                        RequestApiData.getInstance().removeAsyncTask(PhoneAuthActivity.this, apiName);
                    } else if ("/setting/verifyPhone".equals(apiName)) {
                        RequestApiData.getInstance().removeAsyncTask(PhoneAuthActivity.this, apiName);
                    }else if("/setting/findBindNum".equals(apiName)){
                        RequestApiData.getInstance().removeAsyncTask(PhoneAuthActivity.this, apiName);
                    }
                }
            });
        }
    }

    @Override
    public void onLoading(String aPIName, long count, long current) {

    }

    @Override
    public void onSuccess(String aPIName, Object iBaseResponse) {
        // The dialog closes first for every reply; the branches below select by the response's
        // class, not by aPIName.
        dismissLoadingDialog();
        if(iBaseResponse instanceof GetVerifyCodeResponse){
            GetVerifyCodeResponse getVerifyCodeResponse= (GetVerifyCodeResponse) iBaseResponse;
            // A code request only shows the server message; nothing changes locally.
            Tools.showToast(getVerifyCodeResponse.getMsg());
        }else if(iBaseResponse instanceof VerifyPhoneResponse) {
            VerifyPhoneResponse verifyPhoneResponse = (VerifyPhoneResponse) iBaseResponse;
            Tools.showToast(verifyPhoneResponse.getMsg());
            // The mode resets after any verifyPhone reply, successful or not, so unbind mode
            // applies to one submit only.
            cmd=0;
            if(verifyPhoneResponse.getIsSucceed()==1){
                // On success the cached user gets the number from the field and is marked
                // verified, and EventPhoneAuth carries the same number to subscribers before this
                // screen closes.
                User user= YYApplication.getInstance_2().getCurrentUser();
                if(user!=null){
                    user.setMobile(phoneNumberEdittext.getText().toString());
                    user.setIsVerifyMobile(1);
                }
                EventBusHelper.getDefault().post(new EventPhoneAuth( phoneNumberEdittext.getText().toString()));
                finish();
            }
        }else if(iBaseResponse instanceof FindBindNumResponse){

            FindBindNumResponse findBindNumResponse= (FindBindNumResponse) iBaseResponse;
            // Unbind mode is set only when the lookup succeeds; the message is shown either way.
            if(findBindNumResponse.getIsSucceed()==1){
                cmd=1;
            }
            Tools.showToast(findBindNumResponse.getMsg());
        }
    }

    @Override
    public void onFailure(String aPIName, Throwable paramThrowable, int statusCode,
                          String strMsg) {
        dismissLoadingDialog();
        // For verifyPhone, -17, -6 and -16 open the same dialog, -18 and -15 show fixed messages,
        // and any other status shows the server text or a generic message when that text is empty.
        if ("/setting/verifyPhone".equals(aPIName)) {
            if (statusCode == -17) {
                showPhoneAuthDialog();
            } else if (statusCode == -6) {
                showPhoneAuthDialog();
            } else if (statusCode == -16) {
                showPhoneAuthDialog();
            } else if (statusCode == -18) { //号码不是数字
                Tools.showToast("号码不是数字");
            } else if (statusCode == -15) { //验证码有误
                Tools.showToast("验证码有误");
            } else if (!StringUtils.isEmpty(strMsg)) {
                Tools.showToast(strMsg);
            } else {
                Tools.showToast("加载失败");
            }
            cmd=0;//每次失败都初始化命令

        } else {
            // Failures of getVerifyCode and findBindNum show the server message as given and leave
            // cmd unchanged.
            Tools.showToast(strMsg);
        }

    }

    //0:认证，1：解绑
    private int cmd=0;

    /**
     * The string array holds the title, the message, an empty entry and the two button labels, all
     * but the empty one taken from resources.
     */
    private void showPhoneAuthDialog() {
        CommonDiaLog
                .newInstance(
                        2,
                        new String[]{
                                getResources().getString(
                                        R.string.str_youyuan_dialog_title),
                                getResources().getString(
                                        R.string.setting_identity_phone_auth_dialog_text),
                                "",
                                getResources().getString(
                                        R.string.setting_identity_phone_relogin),
                                getResources().getString(
                                        R.string.setting_identity_phone_unbind)},
                        new CommonDiaLog.DialogListener() {
                            @Override
                            public void onClickOk() {
                                // Ok clears both fields so a new number and code can be entered
                                // from scratch.
                                phoneNumberEdittext.setText("");
                                securityIdEdittext.setText("");
                            }

                            @Override
                            public void onClickCancal() {

                                // Cancel clears only the code and sends findBindNum for the number
                                // still in the field; its success sets cmd to 1, so the next
                                // submit, with a new code, runs in unbind mode.
                                securityIdEdittext.setText("");
                                //解绑
                                RequestApiData
                                        .getInstance()
                                        .findBindNum(new FindBindNumRequest(phoneNumberEdittext.getText().toString()),FindBindNumResponse.class,
                                                PhoneAuthActivity.this
                                        );
                            }

                        }).show(getSupportFragmentManager(), "dialog");
    }
}
