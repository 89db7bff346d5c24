/*
 * Shows the matchmaker settings screen. Three buttons open the service-condition editor, the
 * self-introduction editor and a dialog describing the matchmaker service, and an unsubscribe
 * button ends the matchmaker service. Unsubscribing goes straight to the server only when the
 * user's identity is verified; otherwise the user is steered to an identity-verification screen.
 * The request reports back through onResponeStart, onSuccess and onFailure. On success the cached
 * user's matchmaker flag is cleared and EventMatchmakerService(false) is posted, so
 * SettingActivity removes its matchmaker row before this screen closes.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.event.EventMatchmakerService;
import com.app.model.MatchmakerCfg;
import com.app.model.User;
import com.app.model.response.UnsubscribeServiceResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.dialog.CommonDiaLog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.widget.LoadingDialog;

/**
 * 红娘设置界面
 */
public class SettingLoverWomanActivity extends YYBaseActivity implements NewHttpResponeCallBack {
    /**
     * All wiring happens here: first the action bar back button, then the four buttons, each
     * logging an analytics tag before acting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lover_woman_layout);
        final ActionBarFragment fragment = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        fragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        fragment.setTitleName(R.string.setting_lover_women);

        Button unsubscribe_btn = (Button) findViewById(R.id.setting_lover_woman_unsubscribe_button);
        unsubscribe_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read at click time rather than at creation, so a
                // verification completed in between is picked up. With no user the tap is ignored
                // and nothing is logged.
                final User user = YYApplication.getInstance_2().getCurrentUser();
                if (user != null) {
                    UmsAgent.onCBtn(mContext, "unsubscribeRedNServiceBtnClick");
                    // 判断用户是否完全上传认证资料
                    if (user.getIsVerifyIdentity() == 1) { // 已经认证完毕
                        // The result arrives asynchronously in this activity's onSuccess or
                        // onFailure.
                        RequestApiData.getInstance().unsubscribeService(UnsubscribeServiceResponse.class, SettingLoverWomanActivity.this);
                    } else {
                        // Dialog style 1 gets a title, the reminder text, an empty third string,
                        // and the yes and no labels, in that order.
                        DialogFragment newFragment = CommonDiaLog.newInstance(1, new String[]{
                                        getResources().getString(R.string.setting_lover_woman_unsubscribe_dialog_title),
                                        getResources().getString(R.string.setting_lover_woman_quit_reminder), "",
                                        getResources().getString(R.string.setting_lover_woman_unsubscribe_dialog_yes),
                                        getResources().getString(R.string.setting_lover_woman_unsubscribe_dialog_no)
                                },
                                new CommonDiaLog.DialogListener() {
                                    @Override
                                    public void onClickOk() {
                                        // 判断用户是否上传了认证资料
                                        if (user == null) {
                                            return;
                                        }

                                        // Users lacking a mobile number or a profile thumbnail, or
                                        // with infoLevel below 80, are sent to the
                                        // pre-verification screen. For example, infoLevel 75 with
                                        // both mobile and thumbnail set still goes there, while 80
                                        // goes to IdentityAuthActivity.
                                        if (user.getMobile() == null || user.getMobile().equals("") || user.getImage() == null
                                                || user.getImage().getThumbnailUrl() == null || "".equals(user.getImage().getThumbnailUrl())
                                                || user.getInfoLevel() < 80) {
                                            Intent intent = new Intent(getApplicationContext(), IdtentityAuthBeforeActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), IdentityAuthActivity.class);
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onClickCancal() {
                                    }
                                });
                        newFragment.show(getSupportFragmentManager(), "dialog");
                    }
                }
            }
        });

        // 修改服务条件
        Button item_1 = (Button) findViewById(R.id.setting_lover_woman_item_1);
        item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "modificationRedNServiceConditionBtnClick");
                Intent intent = new Intent(getApplicationContext(),
                        SettingLoverWomanConditionActivity.class);
                startActivity(intent);
            }
        });

        // 修改自我介绍
        Button item_2 = (Button) findViewById(R.id.setting_lover_woman_item_2);
        item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "modificationRedNSelfHelpBtnClick");
                Intent intent = new Intent(getApplicationContext(),
                        SettingLoverWomanIntroductionActivity.class);
                startActivity(intent);
            }
        });

        // 查看红娘服务
        Button item_3 = (Button) findViewById(R.id.setting_lover_woman_item_3);
        item_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service text comes from the server config's matchmaker section when it is
                // present and non-empty; otherwise a bundled string is used.
                MatchmakerCfg config = YYApplication.getInstance_2().getConfigInfo().getMatchmakerCfg();
                String content;
                if (config != null && config.getServiceResult() != null && !"".equals(config.getServiceResult())) {
                    content = config.getServiceResult();
                } else {
                    content = getResources().getString(R.string.setting_lover_woman_modify_look_hongniang_service);
                }

                // Dialog style 3 shows only a title and a body, and both listener callbacks are
                // empty.
                DialogFragment newFragment = CommonDiaLog.newInstance(3, new String[]{getResources().getString(R.string.setting_lover_woman_item_3),
                                content},
                        new CommonDiaLog.DialogListener() {
                            @Override
                            public void onClickOk() {
                            }

                            @Override
                            public void onClickCancal() {
                            }
                        });
                newFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }

    @Override
    public void onResponeStart(final String apiName) {
        // Only the unsubscribe request shows a loading dialog, and backing out of it removes that
        // pending request.
        if ("/setting/unsubscribeService".equals(apiName)) {
            showLoadingDialog("请稍后");
        }

        LoadingDialog mLoadingDialog = getLoadingDialog();
        if (mLoadingDialog != null) {
            mLoadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    if ("/setting/unsubscribeService".equals(apiName)) {
                        RequestApiData.getInstance().removeAsyncTask(SettingLoverWomanActivity.this, apiName);
                    }
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long totalBytes, long remainingBytes) {

    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        if (object instanceof UnsubscribeServiceResponse) {
            UnsubscribeServiceResponse response = (UnsubscribeServiceResponse) object;
            // The server message is shown whether or not the unsubscribe succeeded.
            Tools.showToast(response.getMsg());
            // On success (isSucceed 1) the cached user is updated first. The event then tells
            // SettingActivity to rebuild its list without the matchmaker row, and only after that
            // does this screen finish.
            if (response.getIsSucceed() == 1) {
                User user = YYApplication.getInstance_2().getCurrentUser();
                if (user != null) {
                    user.setIsMatchmakerUser(0);
                }
                EventBusHelper.getDefault().post(new EventMatchmakerService(false));
                finish();
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
        // Failure clears the loading dialog and shows strMsg as a toast; the screen stays open, so
        // the user can tap unsubscribe again.
        dismissLoadingDialog();
        Tools.showToast(strMsg);
    }
}
