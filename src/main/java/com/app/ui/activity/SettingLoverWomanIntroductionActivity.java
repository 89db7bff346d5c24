/*
 * Edits the matchmaker dating text. The field is prefilled from the cached config, the text is
 * trimmed and sent on confirm, and on success it is written back into the app's cached
 * MatchmakerCfg.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.MatchmakerCfg;
import com.app.model.request.ModifyDatingTextRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.ModifyDatingTextResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

/**
 * 修改红娘的自我介绍（搭讪语）
 */
public class SettingLoverWomanIntroductionActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    private EditText introductionEdit;
    /**
     * Holds the trimmed text that was sent, so onSuccess stores exactly what the server accepted.
     */
    private String datingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lover_woman_introduction_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.setting_lover_woman_item_2);
        introductionEdit = (EditText) findViewById(R.id.edit_text);
        GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
        // Each link in the chain is checked, so a missing config or text leaves the field empty.
        if (config != null && config.getMatchmakerCfg() != null && config.getMatchmakerCfg().getDatingText() != null) {
            introductionEdit.setText(config.getMatchmakerCfg().getDatingText());
        }
        findViewById(R.id.setting_lover_woman_introduction_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means whitespace-only input counts as empty and is refused
                // locally without a request.
                datingText = introductionEdit.getText().toString().trim();
                if (StringUtils.isEmpty(datingText)) {
                    Tools.showToast(getString(R.string.setting_lover_woman_introduction_text_1));
                } else {
                    RequestApiData.getInstance().modifyDatingText(new ModifyDatingTextRequest(datingText),
                            ModifyDatingTextResponse.class, SettingLoverWomanIntroductionActivity.this);
                }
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
        if (object instanceof ModifyDatingTextResponse) {
            ModifyDatingTextResponse response = (ModifyDatingTextResponse) object;
            // The message is shown for any reply; only isSucceed 1 updates the cache and closes.
            Tools.showToast(response.getMsg());
            if (response.getIsSucceed() == 1) {
                GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
                if (config != null) {
                    // The config object is created if missing so the text is kept. With no config
                    // at all, nothing is cached but the screen still closes.
                    if (config.getMatchmakerCfg() == null) {
                        config.setMatchmakerCfg(new MatchmakerCfg());
                    }
                    config.getMatchmakerCfg().setDatingText(datingText);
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
