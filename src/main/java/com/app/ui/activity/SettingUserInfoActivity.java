/*
 * Shows the logged-in member's account, password and id, taken from the application's current
 * user. When that user's password is empty, the password view is filled later from the locally
 * stored account list, using the first entry whose account equals the user's. With no current
 * user, all three views keep what the layout gives them.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.app.ui.YYBaseActivity;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 * 用户信息：账号、密码、ID
 */
public class SettingUserInfoActivity extends YYBaseActivity {

    /**
     * Kept as a field rather than a local so that the database callback can write to it.
     */
    private TextView passwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user_info_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.setting_user_info);

        TextView accountView = (TextView) findViewById(R.id.setting_userinfo_username);
        passwdView = (TextView) findViewById(R.id.setting_userinfo_passwd);
        TextView idView = (TextView) findViewById(R.id.setting_user_info_id);
        // Final so that the anonymous callback can compare accounts against it.
        final User user = YYApplication.getInstance_2().getCurrentUser();
        if (user != null) {
            accountView.setText(user.getAccount());
            passwdView.setText(user.getPassword());
            idView.setText(user.getId());
            // 登录返回的用户不带密码时，取本机保存的该账号密码
            if (StringUtils.isEmpty(user.getPassword())) {
                // The answer comes through a callback, so until it arrives the view shows the
                // empty password.
                YYAccountDb.getInstance(mContext).getAccountList(new YYAccountDb.IGetDBCallBack<List<AccountInfo>>() {
                    @Override
                    public void callBack(List<AccountInfo> list) {
                        if (list != null) {
                            for (AccountInfo info : list) {
                                // Entries with a null account are skipped, and the loop stops at
                                // the first match, so a duplicate account further down is never
                                // used.
                                if (info.getAccount() != null && info.getAccount().equals(user.getAccount())) {
                                    passwdView.setText(info.getPassword());
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }
}
