/*
 * Lets the user pick one of six service conditions, numbered 1 to 6 by position in CONDITION_IDS,
 * and preselects the one held in the cached config. Submit turns the checked button into its
 * number and sends it. On success that number is written into the app's cached MatchmakerCfg, so
 * later reads of the config see it without a refetch.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.MatchmakerCfg;
import com.app.model.request.ModifyServiceConditionRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.ModifyServiceConditionResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;

/**
 * 修改红娘服务条件（条件 1-6 对应六个选项）
 */
public class SettingLoverWomanConditionActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    /**
     * The button at position i stands for condition i + 1.
     */
    private static final int[] CONDITION_IDS = {R.id.setting_lover_woman_condition_rb_1, R.id.setting_lover_woman_condition_rb_2,
            R.id.setting_lover_woman_condition_rb_3, R.id.setting_lover_woman_condition_rb_4,
            R.id.setting_lover_woman_condition_rb_5, R.id.setting_lover_woman_condition_rb_6};

    private RadioGroup conditionGroup;
    /**
     * Holds the number sent by save(), so onSuccess caches the same value the server accepted.
     */
    private int condition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lover_woman_condition_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.setting_lover_modify_service_condition);
        actionBar.setRightBtnName(R.string.str_submit, new ActionBarFragment.IActionBarRightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        conditionGroup = (RadioGroup) findViewById(R.id.setting_lover_woman_condition_rg);
        MatchmakerCfg cfg = getMatchmakerCfg();
        // A missing config or an out-of-range value leaves nothing checked. For example, condition
        // 3 checks CONDITION_IDS[2].
        if (cfg != null && cfg.getCondition() >= 1 && cfg.getCondition() <= CONDITION_IDS.length) {
            conditionGroup.check(CONDITION_IDS[cfg.getCondition() - 1]);
        }
    }

    private MatchmakerCfg getMatchmakerCfg() {
        GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
        return config != null ? config.getMatchmakerCfg() : null;
    }

    private void save() {
        // Reset on every submit so an earlier value is never resent. If no button matches the
        // checked id, it stays 0 and the hint is shown.
        condition = 0;
        for (int i = 0; i < CONDITION_IDS.length; i++) {
            if (CONDITION_IDS[i] == conditionGroup.getCheckedRadioButtonId()) {
                condition = i + 1;
            }
        }
        if (condition == 0) {
            Tools.showToast(getString(R.string.setting_lover_woman_condition_text_1));
        } else {
            RequestApiData.getInstance().modifyServiceCondition(new ModifyServiceConditionRequest(condition),
                    ModifyServiceConditionResponse.class, this);
        }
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
        if (object instanceof ModifyServiceConditionResponse) {
            ModifyServiceConditionResponse response = (ModifyServiceConditionResponse) object;
            // The message is shown for any reply; only isSucceed 1 updates the cache and closes.
            Tools.showToast(response.getMsg());
            if (response.getIsSucceed() == 1) {
                GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
                if (config != null) {
                    // The config object is created if missing so the new value is kept. With no
                    // config at all, the cache is left alone but the screen still closes.
                    if (config.getMatchmakerCfg() == null) {
                        config.setMatchmakerCfg(new MatchmakerCfg());
                    }
                    config.getMatchmakerCfg().setCondition(condition);
                }
                finish();
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        // Failures show strMsg exactly as received.
        Tools.showToast(strMsg);
    }
}
