/*
 * Registers a new account from a gender choice and an age picked in a dialog, then sends the user
 * to the home screen. Tapping a gender row records the gender and opens the age picker. Picking an
 * age sends the register request, and results return through the NewHttpResponeCallBack methods,
 * keyed by API path. Depending on flags in the response, registration may first fetch registration
 * questions, or a QQ login may first fetch recommendation data; each of those paths ends in
 * setData, which saves the account and starts HomeActivity. A close broadcast, registered while
 * this activity lives and sent on the way home, finishes this and every other screen listening for
 * it.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.constants.Constants;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.QQLoginRequest;
import com.app.model.request.RegisterRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetRegisterQAResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.QQLoginResponse;
import com.app.model.response.RegisterResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.fragment.YuanFenATabFragment;
import com.app.util.QQLogin;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.dialog.NewAgePickerDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

public class RegisterActivity extends YYBaseActivity implements NewHttpResponeCallBack, View.OnClickListener {
    private NewAgePickerDialog newAgePicker;
    private TextView registBottomTready;
    /**
     * User from the last register or QQ login response. It is kept so that the follow-up questions
     * or recommendation callback can save it and pass it on once that request finishes.
     */
    private User user = null;
    private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any screen registered for this action closes itself when the broadcast arrives.
            if ("com.youyuan.CLOSE_ACTIVITY".equals(intent.getAction())) {
                finish();
            }
        }
    };
    /** 性别 男 */
    private static final int GENDER_MEN = 0;
    /** 性别 女 */
    private static final int GENDER_WOMEN = 1;
    private RadioButton btnMen = null;
    private RadioButton btnMen2 = null;
    private RadioButton btnWomen = null;
    private RadioButton btnWomen2 = null;
    /**
     * Defaults to GENDER_MEN (0) until a gender row is tapped.
     */
    private int gender = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRestoreInstanceState(savedInstanceState);
        setContentView(R.layout.register_layout);
        initView();
        registCloseActivityReceiver();
    }

    private void registCloseActivityReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.youyuan.CLOSE_ACTIVITY");
        // Because a permission is given, only broadcasts from senders holding
        // Constants.RECEIVER_PERMISSION are delivered. The receiver is removed again in onDestroy.
        registerReceiver(closeActivityReceiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
    }

    private void initView() {
        newAgePicker = NewAgePickerDialog.newInstance();
        newAgePicker.setOnAgePickerDialogListener(new NewAgePickerDialog.IAgePickerDialogListener() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onValue(String ageStr) {
                // Only the first two characters are parsed, so a value starting with "25" gives
                // 25. A value that is shorter, or that does not start with two digits, throws
                // NumberFormatException. The request uses whatever gender is set at the moment of
                // the pick.
                int age = Integer.valueOf(ageStr.toString().substring(0, 2));
                RequestApiData.getInstance().register(new RegisterRequest(age, gender),
                        RegisterResponse.class, RegisterActivity.this);
            }
        });
        TextView userLogin = (TextView) findViewById(R.id.btn_login);
        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "loginBtnClick");
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                // The login screen replaces this one, so going back from it does not return here.
                finish();
            }
        });
        findViewById(R.id.btn_men_layout).setOnClickListener(this);
        findViewById(R.id.btn_women_layout).setOnClickListener(this);
        btnMen = (RadioButton) findViewById(R.id.btn_men);
        btnMen2 = (RadioButton) findViewById(R.id.btn_men_1);
        btnWomen = (RadioButton) findViewById(R.id.btn_women);
        btnWomen2 = (RadioButton) findViewById(R.id.btn_women_1);
    }

    private void setBottomTreadyEvent() {
        String matcher = getString(R.string.regist_bottom_text_1);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(matcher);
        // Colours the text from index 10 to its end.
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.login_action_area_regist_btn_text_color)), 10, matcher.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        registBottomTready.setText(mSpannableStringBuilder);
        registBottomTready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTreadyPage();
            }
        });
    }

    private void startTreadyPage() {
        showWebViewActivity("file:///android_asset/protocal.html", "使用协议");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(closeActivityReceiver);
    }

    @Override
    public void onResponeStart(String apiName) {
        if ("/user/register".equals(apiName)) {
            showLoadingDialog("正在注册");
        } else if ("/user/qqLogin".equals(apiName)) {
            showLoadingDialog("正在注册");
        }
        // On a back cancel, only a register request is removed from the request queue; for a QQ
        // login the listener does nothing.
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    if ("/user/register".equals(apiName)) {
                        RequestApiData.getInstance().removeAsyncTask(RegisterActivity.this, apiName);
                    }
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        if ("/user/register".equals(apiName)) {
            if (object instanceof RegisterResponse) {
                RegisterResponse apiRegister = (RegisterResponse) object;
                user = apiRegister.getUser();
                // With the questions switch at 1, the questions are fetched before going home, and
                // the loading dialog stays open until that callback. Otherwise the recommended
                // list is stored and the user goes home as a new registration.
                if (apiRegister.getIsQaSwitch() == 1) {
                    getRegisterQA();
                } else {
                    YYApplication application = YYApplication.getInstance_2();
                    application.setListRecommendMember(apiRegister.getListUser());
                    setData(true, user);
                    dismissLoadingDialog();
                }
            }
        } else if ("/user/qqLogin".equals(apiName)) {
            if (object instanceof QQLoginResponse) {
                QQLoginResponse apiRegister = (QQLoginResponse) object;
                user = apiRegister.getUser();
                // For a first-time QQ registration with the questions switch on, the questions are
                // fetched and nothing else happens here. For a returning user, recommendation data
                // is fetched, and its callback goes home as a non-registration. Both of the other
                // branches store the recommended list.
                if (apiRegister.getIsInitReg() == 1) {
                    if (apiRegister.getIsQaSwitch() == 1) {
                        getRegisterQA();
                        return;
                    }
                } else {
                    initYuanFenData();
                }
                YYApplication application = YYApplication.getInstance_2();
                application.setListRecommendMember(apiRegister.getListUser());
            }
        } else if ("/recommend/getRegisterQA".equals(apiName)) {
            if (object instanceof GetRegisterQAResponse) {
                GetRegisterQAResponse response = (GetRegisterQAResponse) object;
                YYApplication application = YYApplication.getInstance_2();
                application.setRegisterQA(response);
            }
            // Navigation happens even when the response has an unexpected type. The config request
            // after it passes no callback.
            setData(true, user);
            dismissLoadingDialog();
            RequestApiData.getInstance().getConfigInfo(GetConfigInfoResponse.class);
        } else if ("/search/getYuanfen".equals(apiName)) {
            if (object instanceof GetYuanfenResponse) {
                GetYuanfenResponse apiGetYuanfen = (GetYuanfenResponse) object;
                YYApplication application = YYApplication.getInstance_2();
                application.setApiGetYuanfen(apiGetYuanfen);
            }
            // Goes home without the "from" extra, because this path follows a login rather than a
            // registration.
            setData(false, user);
            dismissLoadingDialog();
        }
    }

    private void initYuanFenData() {
        RequestApiData.getInstance()
                .getYuanfen(
                        new GetYuanfenRequest(YuanFenATabFragment.getYFArea(), 1, YuanFenATabFragment.initSize),
                        GetYuanfenResponse.class, true, this);
    }

    private void getRegisterQA() {
        RequestApiData.getInstance().getRegisterQA(null, GetRegisterQAResponse.class, this);
    }

    private void setData(boolean isReg, User user) {
        // The preference is cleared and the account saved before the version check. Starting home
        // comes last because it finishes this activity.
        interceptInfo();
        saveUserInfo(user);
        isCheckVersion();
        startHomeActivity(isReg);
    }

    private void interceptInfo() {
        YYPreferences.getInstance_2().setShowAsk4Info(false);
    }

    private void startHomeActivity(boolean isReg) {
        Intent intent = new Intent(mContext, HomeActivity.class);
        if (isReg) {
            // The "from" extra, set to "ask4info", is added only for registrations.
            intent.putExtra("from", "ask4info");
        }
        startActivity(intent);
        // The broadcast closes every screen registered for it, this one included; the finish call
        // ends this one directly as well.
        sendBroadcast(new Intent("com.youyuan.CLOSE_ACTIVITY"));
        finish();
    }

    private void saveUserInfo(User member) {
        if (member != null) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setPassword(member.getPassword());
            accountInfo.setAccount(member.getAccount());
            // An account is stored only when it is non-empty, together with the member id and the
            // current time.
            if (!StringUtils.isEmpty(accountInfo.getAccount())) {
                accountInfo.setMemberId(member.getId());
                accountInfo.setTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
                YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
                accountDb.saveAccountInfo(accountInfo);
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable err, int errorNo, String strMsg) {
        // A message from the server is shown whenever there is one. The generic text is used only
        // for a failed register, and in debug builds it appends strMsg, which is empty on this
        // branch.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        } else {
            if ("/user/register".equals(apiName)) {
                Tools.showToast("注册失败，请重新注册！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
            }
        }
        // A failed questions or recommendation request still leads home, in the same way as a
        // success on that path.
        if ("/recommend/getRegisterQA".equals(apiName)) {
            setData(true, user);
            RequestApiData.getInstance().getConfigInfo(GetConfigInfoResponse.class);
        } else if ("/search/getYuanfen".equals(apiName)) {
            setData(false, user);
        }
        dismissLoadingDialog();
    }
    @Override
    public void onClick(View v) {
        // Both radio pairs are kept in sync so that only the chosen gender shows as checked.
        if (v.getId() == R.id.btn_men_layout) {
            UmsAgent.onCBtn(mContext, "menEntranceBtnClick");
            gender = GENDER_MEN;
            btnMen.setChecked(true);
            btnMen2.setChecked(true);
            btnWomen.setChecked(false);
            btnWomen2.setChecked(false);
        } else if (v.getId() == R.id.btn_women_layout) {
            UmsAgent.onCBtn(mContext, "womenEntranceBtnClick");
            gender = GENDER_WOMEN;
            btnMen.setChecked(false);
            btnMen2.setChecked(false);
            btnWomen.setChecked(true);
            btnWomen2.setChecked(true);
        }
        // Either gender row opens the age picker; the age chosen there triggers registration.
        showAgeSelectDialog();
    }
    private void startQQLogin() {
        // On success, a QQ login request is sent with the open id, gender and nickname; errors and
        // cancels are ignored.
        final QQLogin QQlogin = QQLogin.getInstance();
        QQlogin.login(this, new QQLogin.QQLoginListener() {
            @Override
            public void onSuccess(Object response) {
                RequestApiData.getInstance().qqLogin(
                        new QQLoginRequest(QQlogin.getOpenId(), QQlogin.getGender(response), QQlogin
                                .getNickName(response)), QQLoginResponse.class,
                        RegisterActivity.this);
            }
            @Override
            public void onError() {
            }
            @Override
            public void onCancel() {
            }
        });
    }
    private void showAgeSelectDialog() {
        // The picker is not shown while the activity is finishing.
        if (!isFinishing()) {
            newAgePicker.show(getSupportFragmentManager(), "dialog");
        }
    }
}
