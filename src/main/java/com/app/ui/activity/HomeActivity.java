/*
 * Hosts the five-tab home screen and, on launch and on each later intent, decides which screen to
 * open next: a push target, an info screen on the first ask4info launch, a PK screen for
 * recommended members, or a service screen. onCreate registers the event bus and a close
 * broadcast, sets the push alias, starts a one-shot location upload and preloads the message box,
 * then init builds the tabs; onNewIntent reroutes intents that arrive later. Two repeating Handler
 * timers drive pop-ups: a say-hello panel gated by server config, a daily count and an interval,
 * and a voice-upload dialog for gender-1 users without a voice URL. The two pop-ups check each
 * other's visibility before showing. The back key opens an exit dialog whose text depends on
 * stored counts, and onDestroy removes the timers, the receiver and pending requests.
 */
package com.app.ui.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.constants.Constants;
import com.app.db.YouYuanDb;
import com.app.event.ChangePersanolLetterTabEvent;
import com.app.event.UpdateMsgCountEvent;
import com.app.event.UpdateNewReplyCountEvent;
import com.app.event.WomanVoiceUploadDialogEvent;
import com.app.model.LocationInfo;
import com.app.model.MsgBox;
import com.app.model.PopupCfg;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBTask;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.UploadLocationRequest;
import com.app.model.request.UploadTokenRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.model.response.GetRegisterQAResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SayHiPopupDataResponse;
import com.app.model.response.UploadLocationResponse;
import com.app.receiver.AlarmReceiver;
import com.app.ui.YYBaseActivity;
import com.app.ui.fragment.MySpaceTabFragment;
import com.app.ui.fragment.NearbyTabFragment;
import com.app.ui.fragment.PersonalLetterTabFragment;
import com.app.ui.fragment.SearchTabFragment;
import com.app.ui.fragment.YuanFenATabFragment;
import com.app.util.BitmapTool;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.PopupSayHelloView;
import com.app.widget.UploadUserImage;
import com.app.widget.WomanVoiceUploadDialog;
import com.app.widget.dialog.CommonDiaLog;
import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.yy.listener.AppRunningStateEvent;
import com.yy.listener.LocationUpdate;
import com.yy.model.TabMode;
import com.yy.util.ExitUtils;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NetworkUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.TabFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Acts as the HTTP callback for the say-hello data and say-hello requests it sends with itself as
 * listener, as the LocationUpdate listener for a single location fix, and as the target of two
 * fragment callbacks through which the search and YuanFen tab fragments hand themselves back to
 * this activity.
 */
public class HomeActivity extends YYBaseActivity implements
        NewHttpResponeCallBack, LocationUpdate, SearchTabFragment.ConditionShowTag,
        YuanFenATabFragment.getYuanFenFragment {
    /**
     * False until the first onResume after onCreate; onResume uses it so the PK screen and the
     * update-version check run only on later resumes, not on the one that directly follows
     * creation.
     */
    private boolean isInit = false;

    /**
     * Tab ids given to TabMode, setShowTab and showMessageNum; they are ids, not positions, since
     * the tabs are added in the order YuanFen, search, message, nearby, my space.
     */
    public static final int HOME_TAB_YUANFEN = 1000;
    public static final int HOME_TAB_SEARCH = 2000;
    public static final int HOME_TAB_MESSAGE = 3000;
    public static final int HOME_TAB_MY_SPACE = 4000;
    public static final int HOME_TAB_NEAR_BY = 5000;
    /**
     * Message what for mJPushHandler; the message obj carries the alias string, which is the user
     * id.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Created lazily in preLoadMsgBox to post mRunnable; onDestroy removes its callbacks and nulls
     * it.
     */
    private Handler mHandler = null;
    private Runnable showUploadImageRun = null;

    /**
     * Pending request to open PKActivity: startPkActivity opens it only while this is true and
     * then clears it, and isPush sets it so that the next onResume opens PK after the pushed
     * screen closes.
     */
    private boolean isShowPkActivity = false;
    /**
     * The from extra of the launching intent, read in onCreate and used by init to pick the
     * initially selected tab.
     */
    private String from = null;

    /**
     * Set by the YuanFen tab fragment through getFragment; hideUploadImgDialog reaches the
     * fragment's upload panel through it and does nothing while it is null.
     */
    private YuanFenATabFragment yuanFen = null;

    // 主页TAB栏 actionBarFragment adapter
    private TabFragment actionBarFragment;

    /**
     * The current user when onCreate ran; when it is null, user binding and the push alias are
     * skipped.
     */
    private User myself = null;

    /**
     * Set by the search tab through setConditionShowTag; while non-null, the back key is handed to
     * it instead of opening the exit dialog.
     */
    private SearchTabFragment SearchConditionShow = null;

    /**
     * Runs preload after the 1000 ms delay set in preLoadMsgBox; onDestroy removes and nulls it.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            preload();
        }
    };
    /**
     * Finishes this activity when the close-home action arrives; onCreate registers it with
     * Constants.RECEIVER_PERMISSION, so only senders holding that permission reach it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.youyuan.CLOSE_HOME_ACTIVITY".equals(action)) {
                finish();
            }
        }

    };

    // 打招呼提示窗口一同展示view
    private PopupSayHelloView mShowSayHelloView;
    // 女用户录制语音拉窗口
    public WomanVoiceUploadDialog showWoanVoiceDialog;

    /** 退出对话框是否引导去看推荐 */
    private boolean isLookAgain = false;

    /** 设置极光推送别名和标签 */
    private final Handler mJPushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS: {
                // The LinkedHashSet keeps the recall tags in order and drops duplicates; when the
                // application has no recall tags the set holds the single fixed default tag
                // instead, so it is never empty.
                Set<String> tagSet = new LinkedHashSet<String>();
                YYApplication application = YYApplication.getInstance_2();
                ArrayList<String> recallTags = application.getRecallTags();
                if (recallTags != null && recallTags.size() > 0) {
                    tagSet.addAll(recallTags);
                } else {
                    tagSet.add("gourd");
                }
                // Alias and tags are set in one call; the result arrives in mTagsCallback, which
                // may post this same message again for a retry.
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj,
                        tagSet, mTagsCallback);
                break;
            }
            default:
                break;
            }
        }
    };

    /** 极光推送别名设置结果回调 */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is success and 6002 is the timeout case retried below; any other code is only
            // logged.
            switch (code) {
            case 0:
                if (LogUtils.DEBUG) {
                    LogUtils.e("JPush", "设置极光推送别名成功：" + alias + ", "
                            + JPushInterface.getRegistrationID(mContext));
                }
                // After a successful alias set, the push registration id is sent to the server
                // through RequestApiData.uploadToken.
                RequestApiData.getInstance().uploadToken(
                        new UploadTokenRequest(JPushInterface.getRegistrationID(mContext)));
                break;
            case 6002: {
                if (LogUtils.DEBUG) {
                    LogUtils.e("JPush", "设置极光推送别名超时，60s后重试");
                }
                // Retries only while the network is connected: the same alias is posted again as
                // MSG_SET_ALIAS after 60 000 ms, and each further timeout schedules another
                // attempt; with no network the attempt is dropped without rescheduling.
                NetworkUtils networkUtils = new NetworkUtils(mContext);
                if (networkUtils.isNetworkConnected()) {
                    mJPushHandler.sendMessageDelayed(mJPushHandler.obtainMessage(MSG_SET_ALIAS, alias), 60000);
                    break;
                }
                if (LogUtils.DEBUG) {
                    LogUtils.e("JPush", "设置极光推送别名，网络不可用");
                }
                break;
            }
            default:
                if (LogUtils.DEBUG) {
                    LogUtils.e("JPush", "设置极光推送别名，Failed with errorCode = " + code);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The guard object is created before super.onCreate only when the application field is
        // still null; an existing one is kept.
        if (YYApplication.processGuarder == null) {
            YYApplication.processGuarder = new Object();
        }
        super.onCreate(savedInstanceState);
        // Called explicitly with the saved state, which is null on a fresh launch.
        onRestoreInstanceState(savedInstanceState);
        YYPreferences pref = YYPreferences.getInstance_2();
        // When the crash flag is set it is cleared and the activity exits at once, so none of the
        // registration, routing or loading below runs; onDestroy copes with this because the
        // receiver unregister is wrapped in a try.
        if (pref.isAppCrash()) {
            pref.setAppCrash(false);
            exit();
        } else {
            // 注册eventBus
            EventBusHelper.getDefault().register(this);
            // 注册广播接收器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.youyuan.CLOSE_HOME_ACTIVITY");
            registerReceiver(mReceiver, intentFilter, Constants.RECEIVER_PERMISSION, null);

            // 绑定用户Id和性别，给手机所有日志打上该标识
            myself = YYApplication.getInstance_2().getCurrentUser();
            if (myself != null) {
                // Gender is passed as a string, so gender 1 becomes "1".
                UmsAgent.bindUserIdentifier(mContext, myself.getId());
                UmsAgent.bindSex(mContext, myself.getGender() + "");
            }

            if (LogUtils.DEBUG) {
                LogUtils.e("isOpenPush ====> " + pref.isOpenPush());
            }
            // Push follows the preference: with push off the service is stopped; with push on and
            // a user present it is resumed if stopped and the alias is then set through
            // mJPushHandler.
            if(!pref.isOpenPush()) {
                JPushInterface.stopPush(mContext);
            }
            // 是否开启推送
            if (pref.isOpenPush() && myself != null) {
                // A failure while checking or resuming push is swallowed, so the alias request
                // below is still sent.
                try {
                    if(JPushInterface.isPushStopped(mContext)) {
                        JPushInterface.resumePush(mContext);
                    }
                } catch (Exception e) {
                    
                }
                // The user id is the alias; the handler adds the tags and makes the push call on
                // its own thread's message loop.
                mJPushHandler.sendMessage(mJPushHandler.obtainMessage(MSG_SET_ALIAS, myself.getId()));
            }

            // 发送主页启动广播
            Intent dfIntent = new Intent("com.youyuan.yyhl.start.fork");
            sendBroadcast(dfIntent);
            final YYApplication application = YYApplication.getInstance_2();

            from = getIntent().getStringExtra("from");

            ArrayList<UserBase> listMembers = application.getListRecommendMember();
            if (LogUtils.DEBUG) {
                LogUtils.e("from ============>" + from + ", isShowAsk4Info " + pref.isShowAsk4Info()
                        + ", isAppCrash " + pref.isAppCrash() + ", listMembers " + listMembers);
            }
            // Routing runs in priority order and at most one branch fires: a push target, which
            // also clears all notifications; the first ask4info launch; a gender-1 user whose info
            // Tools.isCompleteUserInfo accepts; a non-empty recommended list, which opens PK; the
            // service flag; otherwise only the registration mark "false" is bound.
            if (isPush(from, getIntent())) {
                NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mn.cancelAll();
            } else if ("ask4info".equals(from) && !pref.isShowAsk4Info()) {
                pref.setShowAsk4Info(true);
                UmsAgent.bindIsRegist(mContext,"true");
                GetRegisterQAResponse registerQA= application.getRegisterQA();
                if(registerQA != null){
                    Intent intent=new Intent(mContext,MaleAsk4InfoActivity.class);
                    startActivity(intent);
                }else{
                    startInterceptWomanInfoActivity(false);
                }  
                // Leaves no PK launch pending after this branch, so returning here does not open
                // PKActivity.
                isShowPkActivity = false;
            } else if ((myself != null && myself.getGender() == 1)
                    && (Tools.isCompleteUserInfo(myself))) {
                startInterceptWomanInfoActivity(true);
            } else if (listMembers != null && listMembers.size() > 0) {
                // Set first because startPkActivity opens PKActivity only while the flag is true,
                // and clears it afterwards.
                isShowPkActivity = true;
                startPkActivity();
            } else if (application.getIsShowService() == 1) {
                Intent intent = new Intent(this,RedNServiceActivity.class);
                startActivity(intent); 
            } else {
                UmsAgent.bindIsRegist(mContext,"false");
            }

            // The callback removes itself as a login-time observer after its first result, so it
            // logs once.
            application.initFirstLoginTime(new YouYuanDb.IGetDBCallBack<String>() {

                @Override
                public void callBack(String t) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e("HomeActivity首次登录时间：" + t);
                    }
                    application.removeLoginTimeObserver(this);
                }
            });
            
            // init reads the from field set above to choose the starting tab, and creates the tab
            // bar that the badge events below update.
            init();

            final YouYuanDb db = YouYuanDb.getInstance();
            // The stored unread count is posted as an UpdateMsgCountEvent, which onEventMainThread
            // turns into the message tab badge and the launcher shortcut count.
            db.getAllUnreadMsgBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {

                @Override
                public void callBack(Integer cout) {
                    EventBusHelper.getDefault().post(new UpdateMsgCountEvent(cout));
                }
            });
            // The listener is attached before location starts; update detaches it and stops
            // location after the first callback.
            application.attachLocationUpdate(this);
            startLocation();

            preLoadMsgBox();

        }
    }

    /**
     * Switches to the YuanFen tab; does nothing before init has created the tab bar.
     */
    public void setChangeTab() {
        if (actionBarFragment != null) {
            actionBarFragment.setShowTab(HOME_TAB_YUANFEN);
        }
    }

    /**
     * isLogin is false on the first ask4info launch and true for the gender-1 complete-info branch
     * of onCreate.
     */
    private void startInterceptWomanInfoActivity(boolean isLogin) {
        Intent intent = new Intent(mContext, InterceptWomanInfoActivity.class);
        intent.putExtra("isLogin", isLogin);
        startActivity(intent);
    }

    /**
     * One-shot: on the first callback the listener detaches and location stops even when the fix
     * is null; only a non-null fix is copied into LocationInfo and uploaded.
     */
    @Override
    public void update(BDLocation location) {
        com.app.YYApplication application = YYApplication.getInstance_2();
        application.detachLocationUpdate(this);
        stopLocation();
        if (location != null) {
            LocationInfo info = new LocationInfo(location.getAddrStr(), location.getProvince(),
                    location.getCity(), location.getCityCode(), location.getDistrict(),
                    location.getStreet(), location.getStreetNumber(), location.getLatitude(),
                    location.getLongitude(), location.getRadius(), location.getOperators(),
                    location.getLocType(), location.getNetworkLocationType());
            RequestApiData.getInstance().uploadLocation(new UploadLocationRequest(info),
                    UploadLocationResponse.class);
        }
    }

    /**
     * Returns true when from names a push target and starts that target's screen; fromIntent
     * supplies the serializable extras and falls back to the activity's own intent when null. An
     * unknown or null from returns false and starts nothing.
     */
    private boolean isPush(String from, Intent fromIntent) {
        boolean ispush = true;
        if (fromIntent == null) {
            fromIntent = getIntent();
        }
        if ("pushNewMessage".equals(from))
        {
            // The two cases that restart HomeActivity put from showMsgTab or adminMessage on the
            // new intent, values that onNewIntent handles.
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.putExtra("from", "showMsgTab");
            startActivity(intent);
        } else if ("pushNotice".equals(from))
        {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.putExtra("userBase", fromIntent.getSerializableExtra("userBase"));
            intent.putExtra("from", "adminMessage");
            startActivity(intent);
        } else if ("pushUserSpace".equals(from)) {
            Intent intent = new Intent(mContext, MemberSpaceActivity.class);
            intent.putExtra("userBase", fromIntent.getSerializableExtra("userBase"));
            intent.putExtra("from", "pushUserSpace");
            startActivity(intent);
            isShowPkActivity = true;// 跳转用户空间界面
        } else if ("pushWapUrl".equals(from)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("from", "pushWapUrl");
            intent.putExtra("url", fromIntent.getSerializableExtra("url"));
            startActivity(intent);
            // The slide-in animation is applied only when SDK_INT is above 4.
            if (Build.VERSION.SDK_INT > 4) {
                overridePendingTransition(R.anim.in_from_right, 0);
            }
            isShowPkActivity = true;// 跳转网页界面
        } else if ("pushNewReplyMsg".equals(from)) {
            Intent intent = new Intent(mContext, NearbyNewReplyActivity.class);
            startActivity(intent);
            isShowPkActivity = true;// 跳转NearbyNewReplyActivity
        } else {
            ispush = false;// 非推送跳转
        }
        return ispush;
    }

    /**
     * The superclass handling runs first, then the current tab fragment gets its own back
     * callback; any exception, such as a null tab bar before init, is printed and ignored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            actionBarFragment.getCurrentFragment().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null event is ignored, and nothing changes while the screen is off; in the foreground the
     * looping message refresh runs now, in the background the notification alarm is stopped and
     * started again.
     */
    public void onEventMainThread(AppRunningStateEvent event) {
        if (event != null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn())// 屏幕亮着时根据app处于前台或者后台刷新提醒
            { 
                if (event.isRunningForeground()) {
                    AlarmReceiver.refreshLoopMsg();
                } else {
                    AlarmReceiver.stopNotificationAlarm();
                    AlarmReceiver.startNotificationAlarm();
                }
            }
        }
    }

    /**
     * Opens PKActivity at most once per request, because the flag is cleared right after the
     * launch.
     */
    private void startPkActivity() {
        if(isShowPkActivity) {
            Intent intent = new Intent(mContext, PKActivity.class);
            startActivity(intent);
            isShowPkActivity = false;
        }
    }
    
    /**
     * Inflates the home layout, finds the tab bar fragment and builds its five tabs, marking at
     * most one of them selected from code.
     */
    public void init() {
        setContentView(R.layout.new_home_layout);
        actionBarFragment = (TabFragment) getSupportFragmentManager().findFragmentById(
                R.id.tab_bar_fragment);

        // 默认选中的tab序号：1缘分 2搜索 3信箱 4我 5附近
        int code = 1;
        // Example: a pushNewMessage launch selects the message tab with code 3; a pushRecall
        // launch uses its code extra, so code 5 selects nearby; any other from keeps code 1, and a
        // code outside 1 to 5 marks no tab selected.
        if ("pushNewMessage".equals(from)) {
            code = 3;
        } else if ("pushRecall".equals(from)) {// 推送召回
            code = getIntent().getIntExtra("code", 1);
        }

        ArrayList<TabMode> listTabModes = new ArrayList<TabMode>();

        TabMode tabMode;
        tabMode = new TabMode(HOME_TAB_YUANFEN, R.drawable.tab_1_selector,
                "缘分", R.color.tab_text_color_selector, new YuanFenATabFragment(),
                code == 1 ? true : false);
        listTabModes.add(tabMode);
        
        tabMode = new TabMode(HOME_TAB_SEARCH, R.drawable.tab_2_selector,
                "搜索", R.color.tab_text_color_selector, new SearchTabFragment(),
                code == 2 ? true : false);
        listTabModes.add(tabMode);

        tabMode = new TabMode(HOME_TAB_MESSAGE, R.drawable.tab_3_selector,
                "信箱", R.color.tab_text_color_selector,
                new PersonalLetterTabFragment(), code == 3 ? true : false);
        listTabModes.add(tabMode);
        tabMode = new TabMode(HOME_TAB_NEAR_BY, R.drawable.tab_4_selector,
                "附近", R.color.tab_text_color_selector,
                new NearbyTabFragment(), code == 5 ? true : false);
        listTabModes.add(tabMode);

        tabMode = new TabMode(HOME_TAB_MY_SPACE, R.drawable.tab_5_selector,
                "我", R.color.tab_text_color_selector,
                new MySpaceTabFragment(), code == 4 ? true
                        : false);
        listTabModes.add(tabMode);

        // The focus listener runs on each tab change and handles, in order, the say-hello popup,
        // the header menu, the pay flag, the bitmap cache, the message loop refresh and the click
        // analytics.
        actionBarFragment.creatTab(this, listTabModes, new TabFragment.IFocusChangeListener() {

            @Override
            public void OnFocusChange(int currentTabId, int tabIndex) {
                // isShowMessageTab is true only while the popup was hidden because the message tab
                // was shown; the next tab change takes the else branch, clears it and makes the
                // popup visible again.
                if (!isShowMessageTab) {
                    if (getCurrentTabId() != HOME_TAB_MESSAGE) {
                        if (showSayHelloWindowsTimer == null) {
                            showSayHelloWindowsTimer = new Handler();
                        }
                        // Each change to a non-message tab posts another delayed check on the same
                        // handler after 30 000 ms.
                        showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun, 30000);
                        if (LogUtils.DEBUG) {
                            LogUtils.d(PopupSayHelloView.TAG, "延迟一分钟后开始显示打招呼弹窗");
                        }
                    } else {
                        // Entering the message tab hides a visible popup, records that in
                        // isShowMessageTab, and closes an open voice dialog.
                        PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
                        if (showSayHelloView.getVisibility() == View.VISIBLE) {
                            isShowMessageTab = true;
                            showSayHelloView.setVisibility(View.GONE);
                            if (LogUtils.DEBUG) {
                                LogUtils.d(PopupSayHelloView.TAG, "消息TAB不显示打招呼弹窗");
                            }
                        }
                        if (showWoanVoiceDialog != null && showWoanVoiceDialog.isShow()) {
                            showWoanVoiceDialog.close();
                        }
                    }
                } else {
                    isShowMessageTab = false;
                    PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
                    showSayHelloView.setVisibility(View.VISIBLE);

                }

                // The header menu is closed on the message tab and refreshed on every other tab.
                if (currentTabId == HOME_TAB_MESSAGE) {
                    closeHeadMenu();
                } else {
                    refreshHeadMenu();
                }

                YYApplication application = YYApplication.getInstance_2();
                User user = application.getCurrentUser();
                if (user != null) {
                    // isPay is 0 only for a user whose isMonthly is not 1 and who holds under 20
                    // beans: isMonthly 0 with 15 beans gives 0, with 25 beans gives 1, and
                    // isMonthly 1 always gives 1. With no current user isPay is left unchanged.
                    if (user.getIsMonthly() != 1
                            && user.getBeanCurrencyCount() < 20) {
                        UmsAgent.isPay = 0;
                    } else {
                        UmsAgent.isPay = 1;
                    }
                }

                BitmapTool.recycleBitmapCache();
                AlarmReceiver.refreshLoopMsg();
                // Each tab id is reported as a button click with its own label.
                switch (currentTabId) {
                case HOME_TAB_YUANFEN:
                    UmsAgent.onCBtn(mContext, "yuanFenTab");
                    break;
                case HOME_TAB_SEARCH:
                    UmsAgent.onCBtn(mContext, "searchTab");
                    break;
                case HOME_TAB_NEAR_BY:
                    UmsAgent.onCBtn(mContext, "nearbyTab");
                    break;
                case HOME_TAB_MY_SPACE:                    
                    UmsAgent.onCBtn(mContext, "mySpaceTab");
                    break;
                case HOME_TAB_MESSAGE:                    
                    UmsAgent.onCBtn(mContext, "msgBoxTab");
                    break;
                }
            }
        });
        // Cached for showSayHelloDialog and startShowWoanVoiceDialog, which reposition it and
        // check its visibility.
        mShowSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);

    }

    /**
     * Returns -1 before the tab bar exists, which matches no HOME_TAB id, so the message-tab
     * checks treat that state as some other tab.
     */
    public int getCurrentTabId() {
        return actionBarFragment == null ? -1 : actionBarFragment.getCurrentTabId();
    }
     

    @Override
    public void setConditionShowTag(SearchTabFragment tag) {
        SearchConditionShow = tag;
    }

    /**
     * Only the back key is handled: it goes to the search tab's condition view when one is
     * registered, else the exit dialog opens. The method returns false for every key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SearchConditionShow != null) {
                SearchConditionShow.onBackPressed();
            } else {
                exitAppDialog();
            }
        }
        return false;
    }

    @Override
    protected boolean isTrace() {
        return false;
    }

    /**
     * Handles intents delivered to the running activity: exit_flag 1 exits, a set crash flag is
     * cleared and exits, otherwise from selects a push target or a tab. super.onNewIntent runs
     * last and is skipped on the crash path because of the early return.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        int flag = intent.getIntExtra("exit_flag", 0);
        if (LogUtils.DEBUG) {
            LogUtils.e("onNewIntent退出应用" + flag);
        }
        if (flag == 1) {
            setExit(true);
            exit();
        } else {
            YYPreferences pref = YYPreferences.getInstance_2();
            if (pref.isAppCrash()) {
                pref.setAppCrash(false);
                setExit(true);
                exit();

                return;
            }

            String from = intent.getStringExtra("from");
            if (LogUtils.DEBUG) {
                LogUtils.e("onNewIntent from " + from);
            }
            // Push targets go through isPush with this intent's extras; mySpace and showMsgTab
            // only switch tabs, and adminMessage opens the message content screen, then switches
            // to the message tab.
            if (isPush(from, intent)) {
                NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mn.cancelAll();
            } else if ("mySpace".equals(from)) {
                if (actionBarFragment != null) {
                    actionBarFragment.setShowTab(HOME_TAB_MY_SPACE);
                }
            } else if ("showMsgTab".equals(from)) {
                if (actionBarFragment != null) {
                    actionBarFragment.setShowTab(HOME_TAB_MESSAGE);
                }
                // The letter tab receives the event with arguments true and 1 after the tab
                // switch.
                EventBusHelper.getDefault().post(
                        new ChangePersanolLetterTabEvent(true, 1));
            } else if ("adminMessage".equals(from)) {
                Intent i = new Intent(mContext, MessageContentActivity.class);
                i.putExtra("userBase", intent.getSerializableExtra("userBase"));
                i.putExtra("from", "adminMessage");
                startActivity(i);

                if (actionBarFragment != null) {
                    actionBarFragment.setShowTab(HOME_TAB_MESSAGE);
                }

            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Tears down in order: pending requests cancelled, current member cleared, analytics told the
     * process ends, then finish; on SDK 8 or lower the process is also killed.
     */
    private void exit() {
        RequestApiData.getInstance().cancelAllTask();
        clearCurrentMember();
        MobclickAgent.onKillProcess(mContext);
        finish();
        // 如果sdk版本在8或以下，在结束了activity以后，手动关闭程序
        if (android.os.Build.VERSION.SDK_INT <= 8) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.DEBUG) {
            LogUtils.d("home onResume isInit " + isInit + ", isShowPkActivity " + isShowPkActivity);
        }
        // The first resume after onCreate only sets isInit below; later resumes open a pending PK
        // screen and show update-version info.
        if (isInit && isShowPkActivity) {
           startPkActivity();
        }
        // pk activity 和检查更新的时机
        if(isInit) {
            showUpdateVersionInfo();
        }
        if (!isInit) {
            isInit = true;
        }
        // Runs on every resume but schedules only once, because the timer start does nothing while
        // womanVoiceHandler already exists.
        startShowWoanVoiceDialogTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册eventBus和广播接收器
        EventBusHelper.getDefault().unregister(this);
        // unregisterReceiver throws when the receiver was never registered, as on the crash-exit
        // path of onCreate, so the exception is swallowed and the field is nulled either way.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }

            mReceiver = null;
        }

        // findViewById returns null when init never set the layout, hence the null check before
        // stopping the popup.
        PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
        if(showSayHelloView != null) {
            showSayHelloView.onStop();
        }
        
        // 清除打招呼对话框倒计时
        if (showSayHelloWindowsTimer != null) {
            if (showSayHelloWindowsRun != null) {
                showSayHelloWindowsTimer.removeCallbacks(showSayHelloWindowsRun);
                showSayHelloWindowsRun = null;
            }
            showSayHelloWindowsTimer = null;
        }

        // 清除启动女用户拉窗计时器
        if(womanVoiceHandler != null) {
            if (showWoanVoiceDialogTask != null) {
                womanVoiceHandler.removeCallbacks(showWoanVoiceDialogTask);
                showWoanVoiceDialogTask = null;
            }
            womanVoiceHandler = null;
        }
        
        // Both runnables are removed before the handler is dropped, so neither the preload nor the
        // upload task runs after destroy.
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }

            if (showUploadImageRun != null) {
                mHandler.removeCallbacks(showUploadImageRun);
                showUploadImageRun = null;
            }

            mHandler = null;
        }
        // Called without an argument, unlike the cancelAllTask(this) in onSuccess.
        RequestApiData.getInstance().cancelAllTask();

    }

    @Override
    public void onResponeStart(String apiName) {
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    /**
     * Say-hello data clears the fetch flag, stores a non-empty member list in the application and
     * tries the popup again; an empty or missing list leaves the popup closed.
     */
    @Override
    public void onSuccess(String apiName, Object object) {
        if ("/recommend/sayHiPopupData".equals(apiName)) {
            isGetListMemberBase = false;
            if (object instanceof SayHiPopupDataResponse) {
                SayHiPopupDataResponse recommendData = (SayHiPopupDataResponse) object;
                ArrayList<UserBase> listMemberBase = recommendData.getListUser();
                if (listMemberBase != null && listMemberBase.size() > 0) {
                    YYApplication application = YYApplication.getInstance_2();
                    application.setListMemberBase(listMemberBase);
                    showSayHelloDialog();
                }
            }
        } else if ("/msg/sayHello".equals(apiName) && isShowSayHelloDialog()) {
            startShowSyDialogTimer();
        }
        // Every success, including ones with an unexpected response type, cancels this activity's
        // tasks and dismisses the loading dialog.
        RequestApiData.getInstance().cancelAllTask(this);
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
    }

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }

    /**
     * Stores the fragment for hideUploadImgDialog.
     */
    @Override
    public void getFragment(YuanFenATabFragment searchFragment) {
        if (LogUtils.DEBUG) {
            LogUtils.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>yuanFengetFragment");
        }
        yuanFen = searchFragment;

    }

    public boolean isYuanFenTab() {
        return getCurrentTabId() == HOME_TAB_YUANFEN;
    }

    /**
     * Checks asynchronously whether the message box store is initialized; only when it is not,
     * preload is posted 1000 ms later on mHandler, created here if needed.
     */
    private void preLoadMsgBox() {
        final YouYuanDb db = YouYuanDb.getInstance();
        db.isInitMsgBox(new YouYuanDb.IGetDBCallBack<Boolean>() {
            @Override
            public void callBack(Boolean result) {
                if (!result) {
                    if(mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(mRunnable, 1000 );
                }
            }
        });
    }

    /**
     * Requests the message box list with arguments 1 and 200. On success the last time and last
     * box id go to preferences even when the list is empty; failures are ignored.
     */
    private void preload() {
        final YouYuanDb db = YouYuanDb.getInstance();
        RequestApiData.getInstance().getMsgBoxList(new GetMsgBoxListRequest(1, 200),
                GetMsgBoxListResponse.class, new NewHttpResponeCallBack() {

                    @Override
                    public void onSuccess(String apiName, Object object) {
                        if ("/msg/getMsgBoxList".equals(apiName)) {
                            if (object instanceof GetMsgBoxListResponse) {
                                GetMsgBoxListResponse response = (GetMsgBoxListResponse) object;
                                YYPreferences pref = YYPreferences.getInstance_2();
                                pref.setMessageTime(response.getLastTime());
                                pref.setMessageBoxId(response.getLastMsgBoxId());
                                ArrayList<MsgBox> listMsgBoxs = response.getListMsgBox();

                                if (listMsgBoxs != null && listMsgBoxs.size() > 0) {
                                    // A non-empty list is saved asynchronously; only after the
                                    // save finishes is the unread count read again, posted as
                                    // UpdateMsgCountEvent and the header menu refreshed, so the
                                    // badge reflects the saved boxes.
                                    db.saveMessageBoxAsync(listMsgBoxs, new YouYuanDb.ISaveOkListener() {
                                        @Override
                                        public void onSaveOk() {
                                            db.getAllUnreadMsgBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {

                                                @Override
                                                public void callBack(Integer cout) {
                                                    EventBusHelper.getDefault().post(new UpdateMsgCountEvent(cout));
                                                }
                                            });
                                            refreshHeadMenu();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponeStart(String apiName) {
                    }

                    @Override
                    public void onLoading(String apiName, long count, long current) {
                    }

                    @Override
                    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
                    }
                });
    }
    
   
    
    /* 打招呼和女用户拉声音对话框显示 */
    /** 第一次延迟1分钟后开发检测是否打招呼 */
    private final int SHOW_SAY_HELLO_FIRST_DELAY_MILLIS = 6 * 10000;
    /** 默认延迟检测时间6分钟 */
    private final int SHOW_SAY_HELLO_DEFAULT_DELAY_MILLIS = 6 * 60000;
    /** 最大打招呼个数 */
    private int mMaxSayHelloCount =  0;
    /** 两次打招呼弹窗的时间间隔 */
    private int mShowSyDialogTime = 0;
    /** 是否显示打招呼窗口 */
    private boolean isShowSayHelloDialog = false;  
    /** 打招呼倒计时  */
    private Handler showSayHelloWindowsTimer = null;
    /** 是否正在获取最新打招呼对象 */
    private boolean isGetListMemberBase = false;
    /** 是否从消息tab切换到其他tab*/
    private boolean isShowMessageTab = false;
    /** 是否正在加载打招呼数据 */
    private boolean isLoadSyDialogData = false;
    /**
     * 启动检测是否打招呼判断
     */
    private void startShowSyDialogTimer() {
        // Schedules showSayHelloWindowsRun after 60 000 ms, only when the config flag allows the
        // popup and no member fetch is in flight; the flag stays false until isShowSayHelloDialog
        // has read the config.
        if (isShowSayHelloDialog && !isGetListMemberBase) {
            if (showSayHelloWindowsTimer == null) {
                showSayHelloWindowsTimer = new Handler();
            }
            showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun, SHOW_SAY_HELLO_FIRST_DELAY_MILLIS);
        }
    }
    
    /** 启动计时器Runnable */
    private Runnable showSayHelloWindowsRun = new Runnable() {

        @Override
        public void run() {
            if (LogUtils.DEBUG) {
                LogUtils.e(PopupSayHelloView.TAG, "后台1分钟或5分钟检测是否打招呼");
            }
            showSayHelloDialog();
            // Reposts itself every 360 000 ms after each check, so checks continue until
            // showAllMemberDataOk or onDestroy removes it.
            showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun, SHOW_SAY_HELLO_DEFAULT_DELAY_MILLIS);
        }
    };
    /**
     * 隐藏底部弹出窗
     */
    private void hideUploadImgDialog() {
        // Hands the voice dialog and the current-tab state to the YuanFen upload panel and hides
        // the panel if visible; does nothing until the fragment has registered.
        if(yuanFen != null) {
            UploadUserImage uploadImg = yuanFen.getUserImage();
            if (uploadImg != null) {
                uploadImg.setWomanVoiceUploadDialog(showWoanVoiceDialog, isYuanFenTab());
                if (uploadImg.getVisibility() == View.VISIBLE) {
                     uploadImg.setVisibility(View.GONE);
                 }
                }
            }
        }
    /**
     * 条件满足时显示打招呼的对话框
     */
    private void showSayHelloDialog() {
        // All display gates live in isShowSayHelloDialog; this method only positions the view and
        // wires its listener.
        if (isShowSayHelloDialog()) { 
            if (actionBarFragment != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShowSayHelloView
                        .getLayoutParams();
                // Bottom margin equals tab bar height plus 10 dp; for example a 150 px tab bar
                // with 10 dp converted to 20 px gives 170 px, placing the popup just above the
                // tabs.
                int marginBottom = Tools.dp2px(10.0F);
                params.bottomMargin = actionBarFragment.getTabLayoutHeight() + marginBottom;
                mShowSayHelloView.setLayoutParams(params); 
            }
            if(LogUtils.DEBUG) {
                LogUtils.v(PopupSayHelloView.TAG, "showSayHelloDialog 是否正在加载数据isLoadSyDialogData： " + isLoadSyDialogData); 
            }
            // isLoadSyDialogData blocks a second load while a popup is in progress, and each
            // listener callback clears it. The upload panel and the voice dialog are closed before
            // the popup shows.
            if(!isLoadSyDialogData) {
                isLoadSyDialogData = true;
                hideUploadImgDialog();
                if(showWoanVoiceDialog != null) {
                    showWoanVoiceDialog.close();
                }
                mShowSayHelloView.showSayHelloDialog();
                mShowSayHelloView.setOnSayHelloListener(new PopupSayHelloView.IOnSayHelloListener() {

                    @Override
                    public void onClickSayHello(String userId) {
                        // The response comes back to onSuccess as /msg/sayHello, which restarts
                        // the check timer.
                        RequestApiData.getInstance().sayHello(
                                new SayHelloRequest(userId, 6), SayHelloResponse.class,
                                HomeActivity.this);
                        isLoadSyDialogData = false;
                    }

                    @Override
                    public void onClickNotSayHello(String userId) {
                        // The pending check is removed before rescheduling, so only the new 60 000
                        // ms delay stands.
                        if (showSayHelloWindowsTimer != null && showSayHelloWindowsRun != null) {
                            showSayHelloWindowsTimer.removeCallbacks(showSayHelloWindowsRun);
                        }
                        startShowSyDialogTimer();
                        if (LogUtils.DEBUG) {
                            LogUtils.v(PopupSayHelloView.TAG, "点击onClickNotSayHello了，5分钟后在显示打招呼弹窗");
                        }
                        isLoadSyDialogData = false;
                    }

                    @Override
                    public void showAllMemberDataOk() {
                        // When every member has been shown, the check loop is stopped on the UI
                        // thread: the runnable is removed and both the handler and runnable fields
                        // are nulled.
                        isLoadSyDialogData = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (showSayHelloWindowsTimer != null) {
                                    if (showSayHelloWindowsRun != null) {
                                        showSayHelloWindowsTimer
                                                .removeCallbacks(showSayHelloWindowsRun);
                                        showSayHelloWindowsRun = null;
                                    }
                                    showSayHelloWindowsTimer = null;
                                }
                            }
                        });
                        
                    }
                });
            }
        }
    }
    /* 打招呼和女用户拉声音对话框显示end */
    
    /* 女用户自动拉语音 */
    /** 第一次延迟2分钟启动计时器 */
    private int SHOW_WOMAN_VOICE_DIALOG_FIRST_DELAY = 12 * 10000;
    /** 默认延迟默认7分钟启动计时器 */
    private int SHOW_WOMAN_VOICE_DIALOG_DEFAULT_DELAY = 42 * 10000;
    /** 女用户语音倒计时  */
    private Handler womanVoiceHandler = null;
  
    /**
     * 是否启动女用户拉语音音对话框
     */
    private void startShowWoanVoiceDialogTimer() {
        if (LogUtils.DEBUG) {
            LogUtils.d("ShowWoanVoiceDialog", "开启后台语音对话框轮询");
        }
        // Schedules the voice task once, 120 000 ms after the first call, only when the reply
        // config has an empty voice URL and the current user has gender 1; the non-null handler
        // then blocks rescheduling on later resumes.
        if(womanVoiceHandler == null) {
            YYApplication application = YYApplication.getInstance_2();
            if(application != null) {
                GetConfigInfoResponse config =  application.getConfigInfo();
                if(config != null) {
                    ReplyCfg cfg =  config.getReplyCfg();
                    if(cfg != null && StringUtils.isEmpty(cfg.getVoiceUrl())) {
                        User user = application.getCurrentUser();
                        if(user != null && user.getGender() == 1) {
                            womanVoiceHandler = new Handler();
                            womanVoiceHandler.postDelayed(showWoanVoiceDialogTask,
                                    SHOW_WOMAN_VOICE_DIALOG_FIRST_DELAY);
                        }
                    }
                }
            }
        }
    }

    /** 启动女用户拉语音音对话框Runnable */
    private Runnable showWoanVoiceDialogTask = new Runnable() {
        @Override
        public void run() {
            if (LogUtils.DEBUG) {
                LogUtils.d("ShowWoanVoiceDialog", "后台显示女用户语音招呼对话框");
            }
            startShowWoanVoiceDialog();
            // Reposts itself every 420 000 ms until onDestroy removes it.
            womanVoiceHandler.postDelayed(showWoanVoiceDialogTask,
                    SHOW_WOMAN_VOICE_DIALOG_DEFAULT_DELAY);
        }
    };

    /**
     * 启动女用户拉语音音对话框
     */
    private void startShowWoanVoiceDialog() { 
        // The view is looked up on each run and placed 10 dp above the tab bar, the same way as
        // the say-hello popup.
        showWoanVoiceDialog = (WomanVoiceUploadDialog) findViewById(R.id.woman_voice_upload_dialog);
        if (actionBarFragment != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showWoanVoiceDialog
                    .getLayoutParams();
            int marginBottom = Tools.dp2px(10.0F);
            params.bottomMargin = actionBarFragment.getTabLayoutHeight() + marginBottom;
            showWoanVoiceDialog.setLayoutParams(params);
        }
        hideUploadImgDialog();
        // Shown only while the say-hello popup is not visible and isShowWomanVoiceDialog agrees;
        // the upload panel has already been hidden above.
        if (mShowSayHelloView != null && mShowSayHelloView.getVisibility() != View.VISIBLE) {
            if (isShowWomanVoiceDialog(showWoanVoiceDialog)) {
                showWoanVoiceDialog.show();
            }
        }
    }
    
    /**
     * 是否显示女用户语音拉取窗口
     * 
     * @param v 语音拉取窗口
     */
    private boolean isShowWomanVoiceDialog(View v) {        
        // Repeats the config and gender checks of the timer start on each run and adds two more:
        // the message tab is not current and the dialog is not already visible. Any failed check
        // returns false.
        YYApplication application = YYApplication.getInstance_2();
        if(application != null) {
            GetConfigInfoResponse config =  application.getConfigInfo();
            if(config != null) {
                ReplyCfg cfg =  config.getReplyCfg();
                if(cfg != null && StringUtils.isEmpty(cfg.getVoiceUrl())) {
                    User user = application.getCurrentUser();
                    if(user != null && user.getGender() == 1
                            && getCurrentTabId() != HOME_TAB_MESSAGE
                            && v.getVisibility() != View.VISIBLE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
 
    /* 女用户自动拉语音 end */

    /**
     * 是否可以显示打招呼对话框
     */
    private boolean isShowSayHelloDialog() {
        YYApplication application = YYApplication.getInstance_2();
        // Reads popup config lazily: while either limit is 0 the config is consulted, each limit
        // is filled only if it is 0, and the show flag is read again; once both are non-zero the
        // flag is no longer refreshed, and a config with limits of 0 is consulted on every call.
        if (mMaxSayHelloCount == 0 || mShowSyDialogTime == 0) {
            GetConfigInfoResponse configInfo =  application.getConfigInfo();
            if(configInfo != null) {
                PopupCfg otherConfig = configInfo.getPopupCfg();
                if(otherConfig != null) {
                    if(mMaxSayHelloCount == 0) {
                        mMaxSayHelloCount = otherConfig.getMaxSayHelloCount();
                    }
                    if(mShowSyDialogTime == 0) {
                        mShowSyDialogTime = otherConfig.getShowPopupInterval();
                    }
                    isShowSayHelloDialog = (otherConfig.getIsShowSayHelloDialog() == 1);
                }
            }
        }  
        if(isShowSayHelloDialog) {
            ArrayList<UserBase> listMemberBase =  application.getListMemberBase();
            // With no members cached, a fetch starts with this activity as callback and false is
            // returned; onSuccess stores the list and calls showSayHelloDialog again.
            if (listMemberBase == null || listMemberBase.size() == 0) {
                RequestApiData.getInstance().sayHiPopupData(SayHiPopupDataResponse.class, this);
                isGetListMemberBase = true;
                return false;
            }
            if (LogUtils.DEBUG) {
                LogUtils.v(PopupSayHelloView.TAG, "isShowSayHelloDialog listMemberBase " + (listMemberBase != null ? listMemberBase.size() : "null"));
            }
            if (listMemberBase != null && listMemberBase.size() > 0) {
                YouYuanDb db = YouYuanDb.getInstance(mContext);
                DBTask task = db.getTaskState();
                if (task != null) {
                    int  sayHelloCount  = task.getShowSayHelloDialogCount();
                    String lastSayHelloTime = task.getLastSayHelloTime();
                    if (LogUtils.DEBUG) {
                        LogUtils.v(PopupSayHelloView.TAG, "每天最多打多少个招呼mMaxSayHelloCount " + mMaxSayHelloCount);
                        LogUtils.v(PopupSayHelloView.TAG, "2次打招呼之间时间间隔mShowSyDialogTime " + mShowSyDialogTime);
                        LogUtils.v(PopupSayHelloView.TAG, "今天打招呼数sayHelloCount " + sayHelloCount);
                        LogUtils.v(PopupSayHelloView.TAG, "距离上一次打招呼时间lastSayHelloTime " + lastSayHelloTime);
                        LogUtils.v(PopupSayHelloView.TAG, "距离上次打招呼是否小于3分钟 " + DateUtils.isTimeMatch(lastSayHelloTime, mShowSyDialogTime));                      
                    }
                    // Example: max 20, 5 shown, message tab not current, popup hidden, and
                    // DateUtils.isTimeMatch(last, interval) false, so the popup may show. At 20 or
                    // more it only logs and returns false.
                    if (sayHelloCount < mMaxSayHelloCount) {
                        PopupSayHelloView showSayHelloView = (PopupSayHelloView)findViewById(R.id.popup_say_hello_view);
                        if(LogUtils.DEBUG) {
                            LogUtils.v(PopupSayHelloView.TAG, "当前tab " + getCurrentTabId() + ", showSayHelloView getVisibility " + showSayHelloView.getVisibility()); 
                        }
                        if(getCurrentTabId() != HOME_TAB_MESSAGE) {
                            // 如果当前弹窗没有显示
                            if (showSayHelloView.getVisibility() != View.VISIBLE) {
                                // When isTimeMatch is true the popup is not shown now and the 60
                                // 000 ms check is scheduled again.
                                if (!DateUtils.isTimeMatch(lastSayHelloTime, mShowSyDialogTime)) {
                                    return true;
                                } else {
                                    // 距离上次打招呼时间未到间隔，稍后再检测
                                    startShowSyDialogTimer();
                                }
                            }
                        } else {
                            // On the message tab a visible popup is hidden and isShowMessageTab
                            // set, so the next tab change restores it.
                            if(showSayHelloView.getVisibility() == View.VISIBLE) {
                                isShowMessageTab = true;
                                showSayHelloView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (LogUtils.DEBUG) {
                            LogUtils.e(PopupSayHelloView.TAG, "打招呼够20个了");
                        }
                    }
                }
            }
        }
        return false;
    }

    //********************************更新TAB按钮消息数量start****************************************
    public void onEventMainThread(UpdateNewReplyCountEvent event){
        // Shows the count as the badge of the nearby tab.
        if(event != null) {
            int msgCount = event.getMsgCount();
            if (actionBarFragment != null) {
                actionBarFragment.showMessageNum(HOME_TAB_NEAR_BY, msgCount);
            }
        }
    }
    /**
     * The launcher shortcut count is updated even before the tab bar exists; the tab badge only
     * after init.
     */
    public void onEventMainThread(UpdateMsgCountEvent event) {
        if (event != null) {
            int msgCount = event.getMsgCount();
            Tools.updateShortcut(msgCount);
            if (actionBarFragment != null) {
                actionBarFragment.showMessageNum(HOME_TAB_MESSAGE, msgCount);
            }
        }
    }

    /**
     * 关闭女用户语音对话框
     */
    public void onEventMainThread(WomanVoiceUploadDialogEvent event) {
        // Looks the view up if no dialog was cached yet, then closes it.
        if (event instanceof WomanVoiceUploadDialogEvent) {
            if(showWoanVoiceDialog == null) {
                showWoanVoiceDialog =  (WomanVoiceUploadDialog) findViewById(R.id.woman_voice_upload_dialog);
            }
            showWoanVoiceDialog.close();            
        }
    }

    // *****************************************end**********************************************
    
    public void exitAppDialog() {
        // Builds five strings for CommonDiaLog type 5 from the stored task state; a string left
        // empty is a part the dialog does not use. Without task state, or at 20 or more
        // say-hellos, a plain confirmation is shown.
        String sure = "";
        String ok = "";
        String cancel = "";
        final YouYuanDb db = YouYuanDb.getInstance();
        final DBTask task = db.getTaskState();
        String title = "";
        String message = "";
        if (task != null) {
            int sayHelloCount = task.getShowSayHelloDialogCount();
            int exitTimes = task.getExitTimes();
            int isSeeAgain = task.getIsSeeAgain();
            int color1 = getResources().getColor(R.color.color_dd368c);
            // Example: count 10 and exitTimes 1 gives the praising count message with isLookAgain
            // false; count 3, exitTimes 2 and isSeeAgain 0 gives the recommendation variant with
            // 去看看 and 确定退出 buttons and isLookAgain true.
            if (sayHelloCount < 20) {
                if (exitTimes < 2) {
                    title = "提示";
                    if (sayHelloCount >= 8) {
                        message = "您今天打了<font color=" + color1 + ">" + sayHelloCount
                                + "个招呼</font>，好样的，表现真棒！";
                    } else {
                    message = "您今天打了<font color=" + color1 + ">" + sayHelloCount
                            + "个招呼</font>，继续努力哦~";
                    }
                    sure = "确认退出应用吗？";
                    // 当天退出次数 < 2时，按退出键直接退出
                    isLookAgain = false;
                } else {
                    if (isSeeAgain == 0) {
                        // Preference gender 0 picks the first title, any other value the second.
                        if (YYPreferences.getInstance_2().getGender() == 0) {
                            title = "一大波美女来袭！";
                        } else {
                            title = "一大波帅哥来袭！";
                        }
                        message = "新鲜出炉，还冒热气呢~";
                        sure = "您确定要退出应用么？";
                        ok = "去看看";
                        cancel = "确定退出";                    
                        isLookAgain = true;
                    } else {
                        title = "提示";
                        message = "确认退出应用吗？";
                    }

                }

            } else {
                title = "提示";
                message = "确认退出应用吗？";
            }
        } else {
            title = "提示";
            message = "确认退出应用吗？";
        } 

        DialogFragment dialogFragment = CommonDiaLog.newInstance(5, new String[] {
                title, message, sure, ok, cancel }, new CommonDiaLog.DialogListener() {

            @Override
            public void onClickOk() {
                // Reads the task state again. With isLookAgain the recommendation screen opens,
                // the flag clears and isSeeAgain 1 is saved so the offer is not repeated;
                // otherwise the exit count is incremented and saved before exiting through
                // ExitUtils. Without task state it exits without counting.
                YouYuanDb db = YouYuanDb.getInstance(mContext);
                DBTask task = db.getTaskState();
                if (task != null){
                    if (isLookAgain) {
                        Intent intent = new Intent(mContext, ExitRecommendActivity.class);
                        startActivity(intent);
                        isLookAgain = false;
                        task.setIsSeeAgain(1);
                        db.saveTaskState(task);
                    } else {
                        setExit(true);  
                        task.setExitTimes(task.getExitTimes() + 1);
                        db.saveTaskState(task);
                        ExitUtils exitUtils = new ExitUtils(mContext);
                        exitUtils.exit(getLocalClassName());
                     // 退出应用时把定位状态设为默认改状态
                        YYApplication.getInstance_2().setChangeLocationCancal(false);
                    }
                } else {
                    setExit(true);  
                    ExitUtils exitUtils = new ExitUtils(mContext);
                    exitUtils.exit(getLocalClassName());
                }
            }
            @Override
            public void onClickCancal() {
                // Only the recommendation variant acts on cancel: its 确定退出 button counts the exit
                // on the task captured when the dialog was built and exits; in other variants
                // cancel does nothing here.
                if (isLookAgain) {
                    if(task != null) {
                        task.setExitTimes(task.getExitTimes() + 1);
                        db.saveTaskState(task);
                    }
                    setExit(true);
                    ExitUtils exitUtils = new ExitUtils(mContext);
                    exitUtils.exit(getLocalClassName());
                }
            }

        });
        dialogFragment.show(getSupportFragmentManager(), "dialog");
           
    } 
}
