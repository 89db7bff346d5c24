/*
 * Runs the splash screen: it sets up analytics, the notification alarm and a one-time home
 * shortcut, shows a cached or default background, then tries to log in automatically. Credentials
 * come from the first cached account in YYAccountDb, or else from the older store read by
 * UserDataGetter. A successful login requests the first page of yuanfen data, and that response,
 * success or failure, ends in startLoginGuideActivity. startLoginGuideActivity chooses between the
 * register, login and home screens and finishes this activity. Without usable credentials the
 * activity goes straight to that choice.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.UserDataGetter;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.LoginRequest;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.LoginResponse;
import com.app.receiver.AlarmReceiver;
import com.app.ui.YYBaseActivity;
import com.app.ui.fragment.YuanFenATabFragment;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.ImageUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.CannotRecycledImageView;

import java.util.List;

/**
 * 启动页面
 * 
 */
public class WelcomeActivity extends YYBaseActivity implements NewHttpResponeCallBack {

	/**
	 * Delay in milliseconds before the register screen opens on the new-client path of
	 * startLoginGuideActivity.
	 */
	private static final long LOGIN_WAITING_TIME = 2000;

	private Handler mHandler;
	private Runnable mRunnable;
	private AnimationDrawable welcomeLoadingAnim ;
	private FrameLayout welcomeLayout ;
	/**
	 * Returned by isTrace(); it stays true only until the first onResume.
	 */
	private boolean isTrace = true;
	/**
	 * Set only when the login uses credentials from UserDataGetter, so that onSuccess copies that
	 * account into YYAccountDb.
	 */
	private boolean isGetOld = false ;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// processGuarder is static on the application class, so the uninstall observer starts once
		// per process and not on every launch of this screen.
		if(YYApplication.processGuarder==null){
			YYApplication.processGuarder = new Object();
			startUninstallObserver();
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_layout);
		//WBTech UMS
		UmsAgent.isPay = 0;
		UmsAgent.currentPage = "";
		UmsAgent.onCBtn(getApplicationContext(), "startApp");

		//开启定时广播
		AlarmReceiver.startNotificationAlarm();
		//wbtech 激活统计
		UmsAgent.postActivation(mContext, "jihuo");
		

		MobclickAgent.setDebugMode(LogUtils.DEBUG);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);

		YYPreferences pref = YYPreferences.getInstance_2();
		// Both flags are reset on each cold start of this screen.
		pref.setAppCrash(false);
		pref.setShowAsk4Info(false);
		// The stored flag keeps the shortcut from being added again on later launches.
		if (!pref.isShortcutCreated()) 
		{
			Tools.addShortCut(this);
			pref.setShortcutCreated(true);
		}

		welcomeLayout = (FrameLayout)findViewById(R.id.welcome_layout);
		final CannotRecycledImageView welcomeBg = (CannotRecycledImageView)findViewById(R.id.welcome_bg);
		/*画背景计算更新时间*/
		try {
			String defDate = pref.getExpirationTime() ;
			String oldDate = DateUtils.getNowDateFormat("yyyy-MM-dd") ;
			// The cached image is used only while compareToDate reports true for today against the
			// stored expiration date. Any other result shows the bundled default.
			boolean flag = DateUtils.compareToDate(oldDate, defDate);
			if(flag){
				// Decoded from the disk cache within 480x800 bounds; a null bitmap (for example a
				// missing file) falls back to the default drawable.
				Bitmap bitmap = ImageUtil.getBitmapFromFile(FileUtils.getDiskCacheDir(mContext)+"/welcomeImg.jpg", 480, 800);
				if(bitmap!=null){
					welcomeBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					//默认背景
					welcomeBg.setBackgroundDrawable(ImageUtil.readBitmapResIdToDrawable(mContext, R.drawable.welcome_bg));
				}
			}else{
				//默认背景
				welcomeBg.setBackgroundDrawable(ImageUtil.readBitmapResIdToDrawable(mContext, R.drawable.welcome_bg));
			}
		} catch (Exception e) {
			// Any failure while reading the date or the image also ends with the default
			// background, so the screen is never left blank.
			e.printStackTrace();
			welcomeBg.setBackgroundDrawable(ImageUtil.readBitmapResIdToDrawable(mContext, R.drawable.welcome_bg));
		}
		final CannotRecycledImageView welcomeLoading = (CannotRecycledImageView)findViewById(R.id.welcome_loading);
		welcomeLoadingAnim = (AnimationDrawable) this.getResources().getDrawable(R.anim.welcome_loading_anim_list);
		welcomeLoading.setBackgroundDrawable(welcomeLoadingAnim);
		// Posted rather than started directly, because an AnimationDrawable started during
		// onCreate may not run before its view is attached.
		welcomeLoading.post(new Runnable() {
			@Override
			public void run() {
				welcomeLoadingAnim.start() ;
			}
		});
		
		FileUtils.initCacheFile(mContext);

		isGetOld = false ;
		//缓存的账号
		final YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
		accountDb.getAccountList(new YYAccountDb.IGetDBCallBack<List<AccountInfo>>(){

			@Override
			public void callBack(List<AccountInfo> result) {

				// Only the first cached account is tried; an empty list, a null entry or a blank
				// account or password falls through to the legacy credentials.
				if (result != null) {
					int size = result.size();
					if (size > 0) {
						AccountInfo accountInfo = result.get(0);
						if (accountInfo != null) {
							String account = accountInfo.getAccount();
							String password = accountInfo.getPassword();
							if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) 
							{
								// The session id is cleared before the login request, so the login
								// does not reuse an earlier session.
								pref.setSessionId("");

								// The caller's "type" extra selects the login type; it is 0 when
								// absent.
								int loginType = getIntent().getIntExtra("type", 0);
								RequestApiData.getInstance().login(new LoginRequest(account, password, loginType), LoginResponse.class, WelcomeActivity.this);
								return;
							}
						}
					}
				}
				/*
				 * 取旧的账号密码，如果没有则进入到下一页
				 */
				final UserDataGetter.UserData data = UserDataGetter.getUserData(mContext);
				if (data != null && !StringUtils.isEmpty(data.userName) && !StringUtils.isEmpty(data.password)) {
					isGetOld = true ;
					int loginType = getIntent().getIntExtra("type", 0);
					RequestApiData.getInstance().login(new LoginRequest(data.userName, data.password, loginType), LoginResponse.class, WelcomeActivity.this);
				}else{
					//进入登录页面或首页
					startLoginGuideActivity();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		isTrace = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected boolean isTrace() {
		return isTrace;
	}

	/**
	 * Opens the next screen and finishes this one. Members go to HomeActivity. Non-members on an
	 * initialised client go to RegisterActivity after LOGIN_WAITING_TIME. Everyone else goes to
	 * LoginActivity.
	 */
	private void startLoginGuideActivity() 
	{
		if (mHandler == null) 
		{
			mHandler = new Handler();
		}
		final YYPreferences pref = YYPreferences.getInstance_2();
		if (!isCheckCurrentMember())
		{
			// This is the only delayed route. It returns early, so the runnable itself clears the
			// first-start flag and finishes the activity.
			if (pref.isInitClient()) 
			{
				mRunnable = new Runnable() {
					@Override
					public void run() 
					{
						
						startActivity(new Intent(mContext, RegisterActivity.class));
						if (pref.isStartFirst()) {
							pref.setStartFirst(false);
						}
						finish();
					}
				};
				mHandler.postDelayed(mRunnable, LOGIN_WAITING_TIME);
				return;
			}
			Intent intent = new Intent(mContext, LoginActivity.class);
			// The launch extras are forwarded, so whatever started the app still reaches the next
			// screen.
			intent.putExtras(getIntent());
			startActivity(intent);
			
		} 
		else 
		{
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
		}

		if (pref.isStartFirst()) 
		{
			pref.setStartFirst(false);
		}

		finish();
	}

	@Override
	public void onDestroy() {
		// Cancels requests owned by this activity so that no callback reaches it after
		// destruction.
		RequestApiData.getInstance().cancelAllTask(this);
		super.onDestroy();
		if (mHandler != null)
		{
			if (mRunnable != null) 
			{
				// Removes a pending register-screen runnable, which would otherwise start
				// RegisterActivity after this activity is gone.
				mHandler.removeCallbacks(mRunnable);
				mRunnable = null;
			}
			mHandler = null;
		}
		if(welcomeLoadingAnim.isRunning()){
			welcomeLoadingAnim.stop();
		}
		// Swaps in an empty layout before the old view tree is torn down, to release the
		// background and animation drawables.
		setContentView(R.layout.view_null);
		destroyViewGroupAndGC(welcomeLayout);
	}

	@Override
	public void onResponeStart(String apiName) {
		
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
		
	}

	@Override
	public void onSuccess(String apiName, Object object) {
		// Ignores responses that arrive while the activity is finishing, so the next screen is not
		// started twice.
		if(!isFinishing()){
			if ("/user/login".equals(apiName)) {
				if (object instanceof LoginResponse) {
					LoginResponse apiLogin = (LoginResponse) object;
					// 用旧账号登录成功时保存账号信息
					if (isGetOld) {
						saveUserInfo(apiLogin.getUser());
					}
					
					// Login success chains into the yuanfen request; navigation waits for that
					// response or its failure.
					initYuanFenData();
					isCheckVersion();
				}

			} else if ("/search/getYuanfen".equals(apiName)) {
				if (object instanceof GetYuanfenResponse) {
					GetYuanfenResponse apiGetYuanfen = (GetYuanfenResponse) object;
					YYApplication application = YYApplication.getInstance_2();
					application.setApiGetYuanfen(apiGetYuanfen);
				}
				// Navigation happens even when the response has an unexpected type.
				startLoginGuideActivity();
			}
		}
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
		// Handles a failed login and a failed yuanfen request alike: the message is shown and the
		// normal screen choice follows.
		Tools.showToast(strMsg);
		startLoginGuideActivity();
	}
	
	/**
	 * 初始化列表显示的数据
	 */
	private void initYuanFenData() 
	{
		// Requests page 1 with the same area and page size as YuanFenATabFragment, so its first
		// page is ready in the application object.
		RequestApiData.getInstance().getYuanfen(new GetYuanfenRequest(YuanFenATabFragment.getYFArea(),
				1, YuanFenATabFragment.initSize), GetYuanfenResponse.class, true,this);
	}
	
	// 保存并记录账户Id
	private void saveUserInfo(User member)
	{
		if (member != null)
		{
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.setPassword(member.getPassword());
			accountInfo.setAccount(member.getAccount());
			// An account with an empty name is not saved, because it could not be used for a later
			// automatic login.
			if( StringUtils.isEmpty(accountInfo.getAccount())){
				return ;
			}
			accountInfo.setMemberId(member.getId());
			accountInfo.setTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
			YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
			accountDb.saveAccountInfo(accountInfo);
		}
	}
}
