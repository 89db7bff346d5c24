/*
 * onCreate fills the fields from the first saved account. The login button validates the input and
 * sends a LoginRequest carrying the caller's type extra. On success, the account is saved,
 * isCheckVersion is called, and HomeActivity opens with all of this screen's extras before this
 * one finishes. On failure, only a message is shown.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.app.model.request.LoginRequest;
import com.app.model.response.LoginResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 * 账号密码登录
 */
public class LoginActivity extends YYBaseActivity implements NewHttpResponeCallBack, View.OnClickListener {

    private EditText accountView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        accountView = (EditText) findViewById(R.id.input_account);
        passwordView = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.login_regist_button).setOnClickListener(this);
        YYAccountDb.getInstance(mContext).getAccountList(new YYAccountDb.IGetDBCallBack<List<AccountInfo>>() {
            @Override
            public void callBack(List<AccountInfo> result) {
                // Fills only while the account field is still empty, so anything typed before the
                // callback runs is kept. The first entry of the list is used, in the order
                // YYAccountDb returns.
                if (result != null && result.size() > 0 && StringUtils.isEmpty(accountView.getText().toString())) {
                    accountView.setText(result.get(0).getAccount());
                    passwordView.setText(result.get(0).getPassword());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            String account = accountView.getText().toString().trim();
            // The password is trimmed too, so leading and trailing spaces are dropped both from
            // the request and from what saveAccount stores.
            String password = passwordView.getText().toString().trim();
            if (StringUtils.isEmpty(account)) {
                Tools.showToast(getString(R.string.str_input_account_hint));
            } else if (StringUtils.isEmpty(password)) {
                Tools.showToast(getString(R.string.str_input_password_hint));
            } else {
                // The type extra defaults to 0 when the caller did not set it.
                RequestApiData.getInstance().login(new LoginRequest(account, password,
                        getIntent().getIntExtra("type", 0)), LoginResponse.class, this);
            }
        } else if (v.getId() == R.id.login_regist_button) {
            startActivity(new Intent(mContext, RegisterActivity.class));
            // This screen finishes, so pressing back from RegisterActivity does not return here.
            finish();
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        showLoadingDialog("正在登录...");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        // A response that arrives after the screen began finishing only closes the dialog.
        if (!isFinishing() && object instanceof LoginResponse) {
            saveAccount(((LoginResponse) object).getUser());
            isCheckVersion();
            Intent intent = new Intent(mContext, HomeActivity.class);
            // Copies every extra of the launching intent, type included, into the HomeActivity
            // intent.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        // Falls back to a fixed message when strMsg is empty.
        Tools.showToast(StringUtils.isEmpty(strMsg) ? "登录失败，请稍后重试" : strMsg);
    }

    /**
     * Stores what the fields hold when the response arrives. The member id is added only when the
     * response has a user, along with a timestamp in yyyy-MM-dd HH:mm:ss form.
     */
    private void saveAccount(User user) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccount(accountView.getText().toString().trim());
        accountInfo.setPassword(passwordView.getText().toString().trim());
        if (user != null) {
            accountInfo.setMemberId(user.getId());
        }
        accountInfo.setTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
        YYAccountDb.getInstance(mContext).saveAccountInfo(accountInfo);
    }
}
