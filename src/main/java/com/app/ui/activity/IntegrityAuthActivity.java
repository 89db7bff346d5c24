/*
 * onCreate only binds the views and click handling. The states are filled in onResume from the
 * current user, so returning from PhoneAuthActivity or IdentityAuthActivity shows any flag they
 * changed. onClick sends the phone button straight to PhoneAuthActivity and routes the identity
 * button through the readiness check.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.User;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;

/**
 * 诚信认证：手机认证和身份认证的状态与入口
 */
public class IntegrityAuthActivity extends YYBaseActivity implements View.OnClickListener {

    private TextView phoneState;
    private TextView identityState;
    private Button phoneButton;
    private Button identityButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integrity_auth_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.setting_integity_auth);
        phoneState = (TextView) findViewById(R.id.phone_auth_text2);
        identityState = (TextView) findViewById(R.id.identity_auth_text2);
        phoneButton = (Button) findViewById(R.id.phone_auth_button);
        identityButton = (Button) findViewById(R.id.identity_auth_button);
        phoneButton.setOnClickListener(this);
        identityButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = YYApplication.getInstance_2().getCurrentUser();
        // A missing current user counts as not verified for both.
        boolean phoneDone = user != null && user.getIsVerifyMobile() == 1;
        boolean identityDone = user != null && user.getIsVerifyIdentity() == 1;
        phoneState.setText(phoneDone ? R.string.setting_identity_finished : R.string.setting_integrity_auth_text_1);
        // After phone verification this button stays enabled and offers to verify again.
        phoneButton.setText(phoneDone ? R.string.setting_identity_re_go_to_the_certification : R.string.setting_identity_go_to_the_certification);
        identityState.setText(identityDone ? R.string.setting_identity_finished : R.string.setting_integrity_auth_text_2);
        identityButton.setText(identityDone ? R.string.setting_identity_finished : R.string.setting_identity_go_to_the_certification);
        // Once identity verification is done, its button is disabled, so its click branch can no
        // longer run.
        identityButton.setEnabled(!identityDone);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_auth_button) {
            UmsAgent.onCBtn(mContext, "phoneNumberIdentificationClick");
            startActivity(new Intent(mContext, PhoneAuthActivity.class));
        } else if (v.getId() == R.id.identity_auth_button) {
            User user = YYApplication.getInstance_2().getCurrentUser();
            if (user == null) {
                // Without a current user the tap does nothing.
                return;
            }
            // 手机已认证、有头像且资料完善度达 80% 才能直接身份认证，否则先去完成准备步骤
            if (user.getIsVerifyMobile() == 1 && user.getImage() != null && Tools.hasPortrait(user.getImage().getThumbnailUrl())
                    && user.getInfoLevel() >= 80) {
                startActivity(new Intent(mContext, IdentityAuthActivity.class));
            } else {
                // Reached when any condition fails. For example, a verified phone and a portrait
                // but an info level of 79 lands here. The null image check keeps getThumbnailUrl
                // from being called on null.
                startActivity(new Intent(mContext, IdtentityAuthBeforeActivity.class));
            }
        }
    }

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }
}
