/*
 * Checks the entered name and ID number locally, then sends a VerifyIdentityRequest with this
 * activity as the callback. The loading dialog opens in onResponeStart and closes in both
 * onSuccess and onFailure. On success, the entered values and the verified flag are written into
 * the shared current user. IntegrityAuthActivity reads that user in onResume to show the finished
 * state once this screen closes.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.User;
import com.app.model.request.VerifyIdentityRequest;
import com.app.model.response.VerifyIdentityResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

/**
 * 身份认证：真实姓名 + 身份证号
 */
public class IdentityAuthActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    private EditText nameEdit;
    private EditText cardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_auth_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.setting_integrity_auth_identity_auth);
        nameEdit = (EditText) findViewById(R.id.sreal_name_edittext);
        cardEdit = (EditText) findViewById(R.id.id_card_edittext);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String cardNo = cardEdit.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    Tools.showToast(R.string.setting_identity_input_realname);
                } else if (cardNo.length() != 15 && cardNo.length() != 18) {
                    Tools.showToast(R.string.setting_identity_input_id_card);
                } else {
                    // The request carries the trimmed values. An empty name or a wrong length
                    // never reaches the server.
                    UmsAgent.onCBtn(mContext, "sureSaveClick");
                    RequestApiData.getInstance().verifyIdentity(new VerifyIdentityRequest(name, cardNo),
                            VerifyIdentityResponse.class, IdentityAuthActivity.this);
                }
            }
        });
        findViewById(R.id.identity_auth_soldier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the alternative screen on top, and this one stays in the back stack.
                startActivity(new Intent(mContext, SoldierAuthActivity.class));
            }
        });
    }

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }

    @Override
    public void onResponeStart(String apiName) {
        showLoadingDialog("请稍后");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        if (object instanceof VerifyIdentityResponse) {
            VerifyIdentityResponse response = (VerifyIdentityResponse) object;
            // msg is shown for both outcomes. When isSucceed is not 1, the screen stays open with
            // the inputs kept for another try.
            Tools.showToast(response.getMsg());
            if (response.getIsSucceed() == 1) {
                User user = YYApplication.getInstance_2().getCurrentUser();
                // With no current user the screen still closes, but nothing local is updated.
                if (user != null) {
                    // The values are read again from the fields at response time rather than kept
                    // from the request.
                    user.setName(nameEdit.getText().toString().trim());
                    user.setCardNo(cardEdit.getText().toString().trim());
                    user.setIsVerifyIdentity(1);
                }
                finish();
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        Tools.showToast(strMsg);
    }
}
