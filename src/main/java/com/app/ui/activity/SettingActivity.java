/*
 * Builds the settings screen as a list whose rows come from one of four fixed byte-code arrays,
 * chosen by the current user's gender, paid status and matchmaker flag, and sends row taps to
 * other screens or to a version check. The version check goes out through RequestApiData with this
 * activity as callback. Its progress and result come back through onResponeStart, onSuccess and
 * onFailure, which show and dismiss a loading dialog and may offer a download. onCreate registers
 * the activity on the event bus and for a close broadcast, and onDestroy drops both. A
 * matchmaker-status event rebuilds the list, and a finish event or the broadcast closes the
 * screen.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.constants.Constants;
import com.app.event.EventMatchmakerService;
import com.app.event.FinishActivityEvent;
import com.app.model.User;
import com.app.model.response.CheckVersionResponse;
import com.app.service.DownloadService;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.SettingAdapter;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.dialog.CommonDiaLog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

/**
 * 设置
 */
public class SettingActivity extends YYBaseActivity implements NewHttpResponeCallBack {
    /**
     * Row codes shared by the item arrays, SettingAdapter and the click switch in listener. Each
     * value must stay distinct because the switch dispatches on it, and the order of codes inside
     * an array is the order of rows on screen.
     */
    public static final byte SETTING_USER_INFO = 0;// 用户信息
    public static final byte SETTING_INTEGRITY_AUTH = 1;// 诚信认证
    public static final byte SETTING_ABOUT = 3;// 关于

    public static final byte SETTING_CHECK_UPDATE = 4;// 检测版本

    public static final byte SETTING_AVOID_INTERFERENCE = 5;// 规避干扰

    public static final byte SETTING_REPLY = 6;// 回复设置

    public static final byte SETTING_LOVER_WOMEN = 7;// 红娘设置

    public static final byte SETTING_CUSTOM_CALL = 8;// 定制通话


    /**
     * Assigned in init, which onCreate calls before listener, so listener can rely on both views
     * existing.
     */
    private ListView settingListView;
    private Button changeUserButton;

    // 普通男用户设置界面
    private static final byte[] SETTING_MAN_ITEM = new byte[]{
            SETTING_USER_INFO,
            SETTING_INTEGRITY_AUTH,
            SETTING_ABOUT,
            SETTING_CHECK_UPDATE};

    // 付费男用户设置界面
    private static final byte[] SETTING_MAN_ITEM_PAY = new byte[]{
            SETTING_USER_INFO,
            SETTING_INTEGRITY_AUTH,
            SETTING_CUSTOM_CALL,
            SETTING_ABOUT,
            SETTING_CHECK_UPDATE};

    // 女用户的设置界面
    private static final byte[] SETTING_WOMAN_ITEM = new byte[]{
            SETTING_USER_INFO,
            SETTING_INTEGRITY_AUTH,
            SETTING_AVOID_INTERFERENCE,
            SETTING_REPLY,
            SETTING_ABOUT,
            SETTING_CHECK_UPDATE};

    // 红娘用户的设置界面
    private static final byte[] SETTING_WOMAN_ITEM_LOVER = new byte[]{
            SETTING_USER_INFO,
            SETTING_INTEGRITY_AUTH,
            SETTING_AVOID_INTERFERENCE,
            SETTING_REPLY,
            SETTING_LOVER_WOMEN,
            SETTING_ABOUT,
            SETTING_CHECK_UPDATE};

    /**
     * Order matters here: the content view must be set before the action bar fragment and the list
     * are looked up, and init must run before listener because listener attaches to the views that
     * init finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // Registers the two onEventMainThread handlers below; the matching unregister is in
        // onDestroy.
        EventBusHelper.getDefault().register(this);
        final ActionBarFragment fragment = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        fragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        fragment.setTitleName(R.string.str_setting);
        IntentFilter filter = new IntentFilter("com.youyuan.CLOSE_ACTIVITY");
        // Registered with Constants.RECEIVER_PERMISSION, so only senders holding that permission
        // can deliver the close broadcast; the receiver is unregistered in onDestroy.
        registerReceiver(closeActivityReceiver, filter, Constants.RECEIVER_PERMISSION, null);
        init();
        listener();
    }

    private void init() {
        settingListView = (ListView) findViewById(R.id.setting_listview);
        View footerView = View
                .inflate(getApplicationContext(),
                        R.layout.setting_layout_footerview, null);
        changeUserButton = (Button) footerView.findViewById(R.id.setting_change_user_button);
        // The footer holding the change-user button is added before any adapter is set, so it sits
        // below whichever item list is chosen.
        settingListView.addFooterView(footerView);
        // With no current user no adapter is set and the list stays empty. Gender 0 takes the male
        // arrays, where paid users also get the custom-call row (five rows instead of four). Any
        // other gender takes the female arrays, and an isMatchmakerUser of 1 adds the
        // matchmaker-settings row (seven rows instead of six).
        User currentUser = YYApplication.getInstance_2().getCurrentUser();
        if (currentUser != null) {
            if(currentUser.getGender() == 0){
                if (Tools.isPay()) //男用户是付费用户
                {
                    SettingAdapter adapter = new SettingAdapter(
                            getApplicationContext(), SETTING_MAN_ITEM_PAY);
                    settingListView.setAdapter(adapter);
                } else {
                    SettingAdapter adapter = new SettingAdapter(
                            getApplicationContext(), SETTING_MAN_ITEM);
                    settingListView.setAdapter(adapter);
                }
            }else {
                // 判单是否是红娘用户
                if (currentUser.getIsMatchmakerUser() == 1) { // 是红娘用户
                    SettingAdapter adapter = new SettingAdapter(
                            getApplicationContext(), SETTING_WOMAN_ITEM_LOVER);
                    settingListView.setAdapter(adapter);
                } else {
                    SettingAdapter adapter = new SettingAdapter(
                            getApplicationContext(), SETTING_WOMAN_ITEM);
                    settingListView.setAdapter(adapter);
                }

            }
        }


    }

    private void listener() {
        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemClickEvent = "";
                // The adapter item is unboxed as a Byte and matched against the row codes; each
                // case records an analytics tag and opens the matching screen.
                switch ((Byte) parent.getAdapter().getItem(position)) {
                    case SETTING_USER_INFO:// 用户信息设置
                        itemClickEvent = "settingUserInfoClick";
                        Intent intent = new Intent(getApplicationContext(),
                                SettingUserInfoActivity.class);
                        startActivity(intent);
                        break;
                    case SETTING_INTEGRITY_AUTH:// 诚信认证
                        itemClickEvent = "settingIntegrityAuthClick";
                        Intent integrityAuthIntent = new Intent(
                                getApplicationContext(), IntegrityAuthActivity.class);
                        startActivity(integrityAuthIntent);
                        break;
                    case SETTING_AVOID_INTERFERENCE:// 规避干扰
                        itemClickEvent = "settingAvoidInterferenceClick";
                        Intent avoidInterferenceIntent = new Intent(
                                getApplicationContext(),
                                AvoidInterferenceActivity.class);
                        startActivity(avoidInterferenceIntent);
                        break;
                    case SETTING_REPLY:// 回复设置
                        itemClickEvent = "settingReplyClick";
                        Intent settingReplyIntent = new Intent(
                                getApplicationContext(),
                                SettingReplyActivity.class);
                        startActivity(settingReplyIntent);
                        break;
                    case SETTING_LOVER_WOMEN:// 红娘设置
                        itemClickEvent = "settingLoverWomenClick";
                        Intent loverWomanIntent = new Intent(
                                getApplicationContext(),
                                SettingLoverWomanActivity.class);
                        startActivity(loverWomanIntent);
                        break;
                    case SETTING_CUSTOM_CALL:// 定制通话
                        itemClickEvent = "settingCustomCallClick";
                        Intent customCallIntent = new Intent(
                                getApplicationContext(),
                                CustomCallActivity.class);
                        startActivity(customCallIntent);
                        break;
                    case SETTING_ABOUT:// 关于
                        itemClickEvent = "settingAboutClick";
                        Intent aboutIntent = new Intent(getApplicationContext(),
                                AboutActivity.class);
                        startActivity(aboutIntent);
                        break;
                    case SETTING_CHECK_UPDATE:// 检测升级
                        itemClickEvent =  "settingCheckUpdateClick";
                        // Starts the asynchronous version check with this activity as callback;
                        // nothing opens here, and the result is handled in onSuccess or onFailure.
                        RequestApiData.getInstance().checkVersion(CheckVersionResponse.class, SettingActivity.this);
                        break;
                }
                // A code with no case leaves the tag empty, so a generic tag is logged instead and
                // every tap reports exactly one event.
                if (StringUtils.isEmpty(itemClickEvent)) {
                    itemClickEvent = "listItemClick";
                }
                UmsAgent.onCBtn(mContext, itemClickEvent);
            }
        });

        changeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = getString(R.string.str_logout_describe);
                String title = getString(R.string.str_notification_message);
                String okOrCancel = getString(R.string.str_notification_desc);
                String ok = getString(R.string.str_ok);
                String cancel = getString(R.string.str_cancel);
                // Dialog style 5 takes the five strings in this order: description, title, prompt,
                // confirm label, cancel label. Only confirming logs the tap and calls
                // restartLogin; the cancel callback is empty.
                DialogFragment dialog = CommonDiaLog.newInstance(5, new String[]{type, title, okOrCancel, ok, cancel}, new CommonDiaLog.DialogListener() {
                    @Override
                    public void onClickOk() {
                        UmsAgent.onCBtn(mContext, "changeUserBtnClick");
                        restartLogin();
                    }

                    @Override
                    public void onClickCancal() {

                    }
                });

                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Handles the status change that SettingLoverWomanActivity posts after a successful
     * unsubscribe. It only ever swaps between the two female arrays: isMatchmakerUser false drops
     * the matchmaker row and true restores it, without reopening the screen.
     */
    public void onEventMainThread(EventMatchmakerService event) {
        if (event != null) {
            if (event.isMatchmakerUser) {
                SettingAdapter adapter = new SettingAdapter(
                        getApplicationContext(), SETTING_WOMAN_ITEM_LOVER);
                settingListView.setAdapter(adapter);
            } else {
                SettingAdapter adapter = new SettingAdapter(
                        getApplicationContext(), SETTING_WOMAN_ITEM);
                settingListView.setAdapter(adapter);
            }
        }
    }

    /**
     * Closes this screen whenever a FinishActivityEvent is posted on the bus.
     */
    public void onEventMainThread(FinishActivityEvent item) {
        finish();
    }

    private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's action check, so only that action finishes the activity.
            if ("com.youyuan.CLOSE_ACTIVITY".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught
        // and logged to keep teardown from crashing.
        try {
            unregisterReceiver(closeActivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponeStart(final String apiName) {
        // The loading dialog is shown only for the version check. The back-cancel listener below
        // is still attached to any loading dialog that exists, but it cancels the request only
        // when the API is the version check.
        if ("/setting/checkVersion".equals(apiName)) {
            showLoadingDialog("请稍后...");
        }

        LoadingDialog mLoadingDialog = getLoadingDialog();
        if (mLoadingDialog != null) {
            mLoadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    if ("/setting/checkVersion".equals(apiName)) {
                        // Removes the pending version-check task for this callback when the user
                        // backs out of the loading dialog.
                        RequestApiData.getInstance().removeAsyncTask(SettingActivity.this, apiName);
                    }
                }
            });
        }
    }

    /**
     * Left empty: this screen shows no progress for its requests beyond the loading dialog.
     */
    @Override
    public void onLoading(String apiName,long  totalBytes, long remainingBytes) {

    }

    @Override
    public void onSuccess(String apiName, Object object) {
        // The loading dialog is dismissed first so it never stays over the update prompt or the
        // toast.
        dismissLoadingDialog();
        if (object instanceof CheckVersionResponse) {
            final CheckVersionResponse response = (CheckVersionResponse) object;
            // An isUpdate of 1 offers the update with the server's update text. Any other value,
            // such as 0, shows a toast saying the app is already the latest version.
            if (response != null && response.getIsUpdate() == 1) {
                DialogFragment newFragment = CommonDiaLog.newInstance(2, new String[]{getResources().getString(R.string.str_youyuan_dialog_title), response.getUpdateInfo()},
                        new CommonDiaLog.DialogListener() {
                            @Override
                            public void onClickOk() {
                                String url = response.getUrl();
                                // Confirming starts DownloadService with the trimmed URL; with an
                                // empty URL the confirm button does nothing.
                                if (!StringUtils.isEmpty(url)) {
                                    Intent intent = new Intent(SettingActivity.this, DownloadService.class);
                                    intent.putExtra("url", url.trim());
                                    startService(intent);
                                }
                            }

                            @Override
                            public void onClickCancal() {

                            }
                        });

                newFragment.show(getSupportFragmentManager(), "dialog");
            } else {
                Tools.showToast("已是最新版本");
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
        // Failure clears the loading dialog and shows strMsg as a toast.
        dismissLoadingDialog();
        Tools.showToast(strMsg);
    }
}
