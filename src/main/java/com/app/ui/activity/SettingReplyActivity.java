/*
 * Lets the member choose whether automatic replies go to everyone (type 1) or only to members who
 * meet the conditions (type 2), and shows whether a voice reply exists. The choice is read from
 * the app-wide config's ReplyCfg. It is sent to the server when the member taps the row that is
 * not checked. It is written back into that same ReplyCfg, and the boxes change, only after the
 * server reports success. requestType carries the tapped type from onClick to onSuccess. The voice
 * row opens TranscribeVoiceActivity, and onResume rereads the voice URL so the label is current
 * after returning from it.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.ReplyCfg;
import com.app.model.request.SetReplyRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.SetReplyResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

/**
 * 回复设置：回复所有人或只回复符合条件的人；语音回复
 */
public class SettingReplyActivity extends YYBaseActivity implements View.OnClickListener, NewHttpResponeCallBack {

    /**
     * Reply types as sent in SetReplyRequest and kept in ReplyCfg; onCreate shows any stored value
     * other than 2 as type 1.
     */
    private static final int REPLY_ALL = 1;
    private static final int REPLY_CONDITION = 2;

    private CheckBox allPeopleCb;
    private CheckBox conditionPeopleCb;
    private TextView audioState;
    /**
     * Type of the request in flight, read back in onSuccess to update the config and the boxes; a
     * second tap before the answer overwrites it.
     */
    private int requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_reply_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.setting_reply);

        allPeopleCb = (CheckBox) findViewById(R.id.setting_reply_all_people_cb);
        conditionPeopleCb = (CheckBox) findViewById(R.id.setting_reply_condition_people_cb);
        audioState = (TextView) findViewById(R.id.settting_reply_audio_tv_2);
        findViewById(R.id.setting_reply_all_people_layout).setOnClickListener(this);
        findViewById(R.id.setting_reply_condition_people_layout).setOnClickListener(this);
        findViewById(R.id.settting_reply_audio_layout_bottom).setOnClickListener(this);
        ReplyCfg cfg = getReplyCfg();
        // A missing config or ReplyCfg is shown as reply-to-all.
        showReplyType(cfg != null && cfg.getReplyType() == REPLY_CONDITION ? REPLY_CONDITION : REPLY_ALL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than only in onCreate, so coming back from a voice upload
        // shows the new state.
        ReplyCfg cfg = getReplyCfg();
        boolean hasVoice = cfg != null && !StringUtils.isEmpty(cfg.getVoiceUrl());
        audioState.setText(hasVoice ? R.string.settting_reply_audio_tv_2 : R.string.setting_reply_audio);
    }

    private ReplyCfg getReplyCfg() {
        GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
        return config != null ? config.getReplyCfg() : null;
    }

    /**
     * Exactly one box ends up checked for type 1 or 2; any other value would uncheck both.
     */
    private void showReplyType(int type) {
        allPeopleCb.setChecked(type == REPLY_ALL);
        conditionPeopleCb.setChecked(type == REPLY_CONDITION);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settting_reply_audio_layout_bottom) {
            startActivity(new Intent(mContext, TranscribeVoiceActivity.class));
            return;
        }
        // Any id other than the condition row, which here is the all-people row, maps to
        // REPLY_ALL.
        int type = id == R.id.setting_reply_condition_people_layout ? REPLY_CONDITION : REPLY_ALL;
        boolean checked = type == REPLY_CONDITION ? conditionPeopleCb.isChecked() : allPeopleCb.isChecked();
        // Tapping the row that is already checked sends nothing. The boxes change only in
        // onSuccess, so a failed request leaves the old choice on screen.
        if (!checked) {
            requestType = type;
            RequestApiData.getInstance().setReply(new SetReplyRequest(type), SetReplyResponse.class, this);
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
        if (object instanceof SetReplyResponse) {
            SetReplyResponse response = (SetReplyResponse) object;
            Tools.showToast(response.getMsg());
            // On a non-success answer the server message is still toasted, but neither the config
            // nor the boxes change.
            if (response.getIsSucceed() == 1) {
                GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
                if (config != null) {
                    ReplyCfg cfg = config.getReplyCfg();
                    // The ReplyCfg is created when the config had none, so the choice is kept in
                    // memory for the next visit.
                    if (cfg == null) {
                        cfg = new ReplyCfg();
                        config.setReplyCfg(cfg);
                    }
                    cfg.setReplyType(requestType);
                }
                showReplyType(requestType);
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        Tools.showToast(strMsg);
    }
}
