/*
 * Base activity that the app's screens extend to share session handling, dialogs and a header
 * overlay, all built around the YYApplication cache. Lifecycle hooks drive most of it. onCreate
 * restores cached session data from a saved Bundle and builds a broadcast receiver, onStart
 * registers that receiver and may start a background login, and onResume refreshes the head menu.
 * onStop and onDestroy unregister the receiver. The receiver turns server error broadcasts into
 * dialogs, jumps to verification screens, or a full logout through restartLogin and
 * clearCurrentMember, while the head-menu overlay is added lazily and filled from YouYuanDb
 * through two nested callbacks.
 */
package com.app.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.constants.Constants;
import com.app.db.YouYuanDb;
import com.app.db.YouYuanDb.IGetDBCallBack;
import com.app.event.EventHeadMenuClose;
import com.app.event.EventHeadMenuDelete;
import com.app.event.EventHeadMenuShow;
import com.app.event.FinishActivityEvent;
import com.app.model.Image;
import com.app.model.PlatformInfo;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBHeadMenu;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.CheckVersionResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.LoginResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.UploadImgResponse;
import com.app.service.DownloadService;
import com.app.ui.activity.CustomCallActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.IdentityAuthActivity;
import com.app.ui.activity.IdtentityAuthBeforeActivity;
import com.app.ui.activity.LoginActivity;
import com.app.ui.activity.PKActivity;
import com.app.ui.activity.PhoneAuthActivity;
import com.app.ui.activity.RedNServiceActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.HeadMenuView;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.DownloadDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.model.YYNotification;
import com.yy.ui.BaseActivity;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.InsertPictureDialog.InsertionPictureOnFinishListener;
import com.yy.widget.NotificationDialog;
import com.yy.widget.NotificationDialog.IOnClikDialogButtonListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses turn on the head-menu overlay by overriding canShowHeadMenu; without that, onResume
 * and the show and delete events do nothing to the menu, and only the close event acts on it.
 */
public abstract class YYBaseActivity extends BaseActivity {
	
	/**
	 * True means the receiver still has to be registered: it is set when the receiver is built or
	 * unregistered in onStop, and cleared once onStart registers it.
	 */
	private boolean isRegisterReceiver = false;
	/**
	 * Built once in registerHttpErrorReceiver and reused across stop and start cycles; it is set
	 * back to null only in onDestroy.
	 */
	private BroadcastReceiver mHttpErrorReceiver = null;
	private static final String NOTIF_ACTION_NAME_UPDATEAPP = "updateApp";
	/**
	 * Static, so it is shared by every activity instance, which lets a new update prompt dismiss
	 * one opened from another screen.
	 */
	private static NotificationDialog updateVersionDialog = null;  
	/**
	 * Overlay view, created on the first data refresh and afterwards only repositioned or switched
	 * between VISIBLE and INVISIBLE.
	 */
	private HeadMenuView mMenuWindow = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called explicitly so the application cache is refilled right after super.onCreate,
		// before a subclass's onCreate continues past its super call; the platform may call it
		// again after onStart, which reapplies the same values.
		onRestoreInstanceState(savedInstanceState);
		// Only builds the receiver and marks it as pending; the actual registerReceiver call
		// happens in onStart.
		registerHttpErrorReceiver();
	
	}
	@Override
	public void onResume() {
		super.onResume();
		// The default canShowHeadMenu returns false, so only subclasses that override it refresh
		// here.
		if (canShowHeadMenu()) {
			// 显示未读消息
			refreshHeadMenu();
		}
	}
	
	@Override
	public String getActivityName() {
		return this.getClass().getSimpleName();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the application cache into the Bundle under keys that onRestoreInstanceState
		// reads back one by one, so both methods must use the same key strings.
		if (outState != null) {
			YYApplication cache = YYApplication.getInstance_2();
			outState.putSerializable("platformInfo", cache.getPlatformInfo());
			outState.putSerializable("currentMember", cache.getCurrentUser());
			outState.putSerializable("configInfo", cache.getConfigInfo());
			outState.putSerializable("apiGetYuanfen", cache.getApiGetYuanfen());
			outState.putSerializable("listRecmMember", cache.getListRecommendMember());
			// clearCurrentMember sets this time to 0, and restore skips any value of 0 or less.
			outState.putLong("lastRefreshHeadMenu", cache.getLastRefreshMsgTime());
			outState.putSerializable("listMemberBase",cache.getListMemberBase());
			outState.putInt("lastSayHelloDialogUserIndex", cache.getLastSayHelloDialogUserIndex());
			outState.putIntArray("defaultQuestionArray",cache.getDefaultQuestionArray());
			outState.putInt("showSayHelloUserCount", cache.getShowSayHelloUserCount());
			outState.putSerializable("checkVersionResponse", cache.getCheckVersionResponse());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A null Bundle means there is no saved state, so the cache is left as it is.
		if(savedInstanceState != null) {
			YYApplication cache = YYApplication.getInstance_2();
			// If the static instance is not set, the application context is cast and installed as
			// the instance before any setter runs.
			if (cache == null) {
				cache = (YYApplication) getApplicationContext();
				YYApplication.setInstance(cache);
			}
			
			Serializable platformInfo = savedInstanceState.getSerializable("platformInfo");
			// Each object value is applied only when its runtime type matches, so a missing key
			// (null) leaves that cache field unchanged.
			if (platformInfo instanceof PlatformInfo) {
				cache.setPlatformInfo((PlatformInfo) platformInfo);
			}
			
			Serializable member = savedInstanceState.getSerializable("currentMember");
			if (member instanceof User) {			
				cache.setCurrentUser((User) member);
			}
			
			Serializable configInfo = savedInstanceState.getSerializable("configInfo");
			if (configInfo instanceof GetConfigInfoResponse) {			
				cache.setConfigInfo((GetConfigInfoResponse) configInfo);
			}
			
			Serializable apiGetYuanfen = savedInstanceState.getSerializable("apiGetYuanfen");
			if (apiGetYuanfen instanceof GetYuanfenResponse) {			
				cache.setApiGetYuanfen((GetYuanfenResponse) apiGetYuanfen);
			}
			Serializable listRecommendMemberObj = savedInstanceState.getSerializable("listRecmMember");
			// Only the list type is checked; the element type is not, so the cast to
			// ArrayList<UserBase> is unchecked.
			if (listRecommendMemberObj instanceof ArrayList<?>) {			
				cache.setListRecommendMember((ArrayList<UserBase>) listRecommendMemberObj);
			}
			long lastRefreshHeadMenu = savedInstanceState.getLong("lastRefreshHeadMenu");
			if (lastRefreshHeadMenu > 0) {			
				cache.setLastRefreshMsgTime(lastRefreshHeadMenu);
			}
			Serializable listMemberBaseObj = savedInstanceState.getSerializable("listMemberBase");
			if (listMemberBaseObj instanceof ArrayList<?>) {			
				cache.setListMemberBase((ArrayList) listMemberBaseObj);
			}
			Serializable checkVersionResponse = savedInstanceState.getSerializable("checkVersionResponse");
            if (checkVersionResponse instanceof CheckVersionResponse) {
                cache.setCheckVersionResponse((CheckVersionResponse) checkVersionResponse);
            }
            
		    // These three are applied without a check: a missing int key yields 0 and a missing
		    // array yields null, and both overwrite the cache values.
		    cache.setLastSayHelloDialogUserIndex(savedInstanceState.getInt("lastSayHelloDialogUserIndex"));
            cache.setShowSayHelloUserCount(savedInstanceState.getInt("showSayHelloUserCount"));
            cache.setDefaultQuestionArray(savedInstanceState.getIntArray("defaultQuestionArray"));
		}
	}
	
	@Override
	public void showMessageDialog(String message) {
		// Wraps a plain message in a notification with a single close button; the default listener
		// below dismisses it on click.
		YYNotification notification = new YYNotification();
		notification.setNotifMessage(message);
		ArrayList<String> listButtonText = new ArrayList<String>();
		listButtonText.add("关闭");
		notification.setListButtonText(listButtonText);
		showNotificationDialog(notification);
	}
	
	@Override
	public void showNotificationDialog(YYNotification notification) {
		 // A null listener selects the dismiss-only handler in the three-argument overload.
		 showNotificationDialog(notification,null);
	}
	
	@Override
	public void showNotificationDialog(YYNotification notification, final IOnClikDialogButtonListener listener) {
		// A null notification shows nothing.
		if (notification != null) {
			//如果要显示的Tab为更新版本提示,则关闭之前显示的更新提示Tab框
			if (updateVersionDialog != null && NOTIF_ACTION_NAME_UPDATEAPP.equals(notification.getNotifActionName())) {
				try {
					updateVersionDialog.dismissAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    // Every dialog in this class uses the same fragment tag "dialog".
		    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		    if (prev != null) {
		        ft.remove(prev);
		    }
		    ft.addToBackStack(null);

		    NotificationDialog newFragment = NotificationDialog.newInstance(notification);
			//如果是强制升级提示
			if (notification.getNotifType() == 1) {
				newFragment.setCancelable(false);
			}
			if (listener == null) {
				newFragment.setListButtonText(notification.getListButtonText(),
						new IOnClikDialogButtonListener() {
						@Override
						public void OnClick(NotificationDialog dialog, YYNotification notification, View v,	int buttonPosition) {
							dialog.dismiss();
							
						}
						public void onCancel(NotificationDialog dialog) {}
					});
			} else {
				newFragment.setListButtonText(notification.getListButtonText(),listener);
			}
			//记录版本更新Dialog
			if (NOTIF_ACTION_NAME_UPDATEAPP.equals(notification.getNotifActionName())) {
				updateVersionDialog = newFragment;
			}
			newFragment.show(getSupportFragmentManager(), "dialog");
		}
	}
	
	public void isCheckVersion() {
		// Failures are ignored, and only results whose apiName is /setting/checkVersion are
		// handled.
		RequestApiData.getInstance().checkVersion(
				CheckVersionResponse.class, new NewHttpResponeCallBack() {

					@Override
					public void onSuccess(String apiName, Object object) {
						if ("/setting/checkVersion".equals(apiName)) {
							if (object instanceof CheckVersionResponse) {
								CheckVersionResponse apiCheckVersion = (CheckVersionResponse) object;
								if(LogUtils.DEBUG){
									LogUtils.e(YYBaseActivity.this + " apiCheckVersion ===> " + (apiCheckVersion != null? apiCheckVersion.getIsUpdate() : "null"));
								}
								YYApplication application = YYApplication.getInstance_2();
								// The response is cached on every screen, but the prompt is shown
								// only from HomeActivity; elsewhere it waits in the cache for a
								// later showUpdateVersionInfo call.
								application.setCheckVersionResponse(apiCheckVersion);
								if (YYBaseActivity.this instanceof HomeActivity) {
									showUpdateVersionInfo();
								}
							}
						}
					}

					@Override
					public void onResponeStart(String apiName) {}
					@Override
					public void onLoading(String apiName, long count, long current) {}
					@Override
					public void onFailure(String apiName, Throwable t,
							int errorNo, String strMsg) {}
				});
	}
	
	public void showUpdateVersionInfo() {
		final YYApplication application = YYApplication.getInstance_2();
		final CheckVersionResponse apiCheckVersion = application.getCheckVersionResponse();
		// Nothing happens unless a response is cached and getIsUpdate() returns 1.
		if (apiCheckVersion != null && apiCheckVersion.getIsUpdate() == 1) {
			if(LogUtils.DEBUG){
				LogUtils.e("showUpdateVersionInfo " + apiCheckVersion.getIsUpdate());
			}
			YYNotification notification = new YYNotification();
			notification.setNotifTitle("发现新版本");
			//按钮点击为自定义处理逻辑,action name设置为updateApp
			notification.setNotifActionName(NOTIF_ACTION_NAME_UPDATEAPP);
			notification.setNotifMessage(apiCheckVersion.getUpdateInfo());
			int type = apiCheckVersion.getType();
			notification.setNotifType(type);
			ArrayList<String> listButtonText = new ArrayList<String>();
			// Example: type 1 gives one button "升级" at position 0, which starts the download; any
			// other type gives "暂不" at 0 and "升级" at 1, so only position 1 downloads.
			if (type == 1) {
				listButtonText.add("升级");
			} else {
				listButtonText.add("暂不");
				listButtonText.add("升级");
			}
			notification.setListButtonText(listButtonText);
			
			// The parameters are positional (index 0 url, 1 release date, 2 new version code), and
			// the click handler reads only index 0.
			ArrayList<String> listActionParm = new ArrayList<String>();
			listActionParm.add(apiCheckVersion.getUrl());
			listActionParm.add(apiCheckVersion.getReleaseDate());
			listActionParm.add(apiCheckVersion.getNewVersionCode());
			notification.setListActionParm(listActionParm);
			
			showNotificationDialog(notification ,new IOnClikDialogButtonListener() {
				//自定义按钮处理逻辑
				@Override
				public void OnClick(NotificationDialog dialog, YYNotification notification, View v,	int buttonPosition) {
					if (notification != null) {
						int type = notification.getNotifType();
						ArrayList<String> listParm = notification.getListActionParm();
						if (listParm != null && listParm.size() > 0) {
							String url = listParm.get(0);
							if(LogUtils.DEBUG){
								LogUtils.e("buttonPosition ==== " + buttonPosition);
							}
							// Position 0 downloads only for type 1; for other types it is the "暂不"
							// button and just falls through to dismissal.
							switch (buttonPosition) {
								//如果用户选择升级
								case 0:
									//单个按钮时，强制更新
									if (type == 1) {
										showDownloadDialog(type, url);
									}
									break;
								//非强制更新，继续升级
								case 1:
									showDownloadDialog(type, url);
									break;
								default:
									break;
								
							}
						}
					}
					// The cached response is cleared on any click or cancel, so the same cached
					// data does not raise the prompt again.
					application.setCheckVersionResponse(null);
					dialog.dismiss();
				}

				@Override
				public void onCancel(NotificationDialog dialog) {
					application.setCheckVersionResponse(null);
				}
			});
		}
	}

	/**
	 * 显示下载对话框
	 * @param type
	 * @param url
	 */
	public void showDownloadDialog(int type, String url) {
		// An empty url does nothing. Type 0 downloads in DownloadService with the trimmed url; any
		// other type shows DownloadDialog with the url as passed, and that dialog is
		// non-cancelable only when the type is 1.
		if (!StringUtils.isEmpty(url)) {
			//非强制更新，使用 DownloadService 下载
			if (type == 0) {
				Intent intent = new Intent(this, DownloadService.class);
				intent.putExtra("url", url.trim());
				startService(intent);
			} else {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				DownloadDialog newFragment = DownloadDialog.newInstance(type, url);
				//设置强制更新，一直显示对话框，显示进度条,点击事件进退会被屏蔽掉
				if (type == 1) {
					newFragment.setCancelable(false);
				}
				newFragment.show(getSupportFragmentManager(), "dialog");
			}
		}
	}
	
	@Override
	public void showInsertPictureDialog(final InsertionPictureOnFinishListener listener) {
		// Defaults to upload type 1 with cropping turned on.
		showInsertPictureDialog(1, true, listener);
	}
	
	/**
	 * 获取图片插件对话框
	 * @param listener
	 * @param isCrop 是否裁剪头像
	 */
	@Override
	public void showInsertPictureDialog(int uploadType, boolean isCrop, final InsertionPictureOnFinishListener listener) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);

		InsertPictureDialog insertPictureDialog = InsertPictureDialog.newInstance(uploadType, isCrop);
		insertPictureDialog.setOnFinishListener(listener);
		insertPictureDialog.show(getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * 检查当前登录用户信息
	 */
	public boolean isCheckCurrentMember() {
		YYApplication cApplication = YYApplication.getInstance_2();
		User member = cApplication.getCurrentUser();
		// Example: a user id of "123" gives true, while an id of "0", an empty id or no current
		// user gives false.
		return member != null && !"0".equals(member.getId()) && !StringUtils.isEmpty(member.getId());
	}
    
    /**
     * 清空当前登录用户信息
     */
    public void clearCurrentMember() {
    	// Resets every session field of the application cache and also resets the data pool and
    	// the database instance; restartLogin calls it before starting the login screen.
    	YYApplication application = YYApplication.getInstance_2();
    	application.setCurrentUser(null);
    	application.clearApiGetYuanfenCache();
    	application.setCheckVersionResponse(null);
    	application.setConfigInfo(null);
    	application.setLastRefreshMsgTime(0L);
    	application.setListMemberBase(null);
    	// Here the index becomes -1, whereas restoring from a Bundle without this key sets it to
    	// 0.
    	application.setLastSayHelloDialogUserIndex(-1);
    	application.setDefaultQuestionArray(null);
    	application.setShowSayHelloUserCount(0);
    	application.setFirstLoginTime("");
    	application.setIsShowService(0);
    	application.setIsShowUploadImg(0);
    	YYDataPool.resetInstance();
    	YouYuanDb.clearDbInstance();
    	application.setRegisterQA(null);
    	application.setChangeLocationCancal(false);
    }
	
	/**
	 * Empty here; the UPDATE_SESSION_ID broadcast calls it, and as a public method it can be
	 * overridden by subclasses.
	 */
	public  void startUninstallObserver(){

	}

	public void showWebViewActivity(String url,String title){
		showWebViewActivity(url,null,title);
	}

	/**
	 * fromTag is added only when it is non-empty; an empty url starts nothing and shows a toast
	 * only in debug builds.
	 */
	public void showWebViewActivity(String url,String fromTag,String title){
		if(!StringUtils.isEmpty(url)){
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("url", url);
			if(!StringUtils.isEmpty(fromTag)){
				intent.putExtra("from", fromTag);
			}
			intent.putExtra("title",title);
			startActivity(intent);
		}else{
			if(LogUtils.DEBUG){
				Tools.showToast("传入的url为空！！！");
			}
		}
	}
	
	//注销广播接收器
	@Override
	public void onStop() {
		super.onStop();
		try {
			// The receiver stays registered while this activity is still on top of the task;
			// otherwise it is unregistered and marked pending so the next onStart registers it
			// again. Exceptions, such as unregistering a receiver that is not registered, are
			// swallowed.
			if (mHttpErrorReceiver!=null && !isTopActivity()) {
				unregisterReceiver(mHttpErrorReceiver);
				isRegisterReceiver = true;
			}
		} catch (Exception e) {
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag and nulling the receiver keep any later onStart from registering it
		// again.
		if (mHttpErrorReceiver != null) {
			try {
				isRegisterReceiver = false;
				unregisterReceiver(mHttpErrorReceiver);
				mHttpErrorReceiver = null;
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	public void onStart() {
		//Activity在由onStop()回到onStart()方法后,需要再次注册广播接收器
		try {
			// Registers only when a receiver exists and is pending, then clears the flag, so a
			// second onStart without an onStop does not register twice; RECEIVER_PERMISSION limits
			// which senders reach it.
			if (mHttpErrorReceiver != null && isRegisterReceiver) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.yy.SHOW_SAYHELLO_ERROR");
				intentFilter.addAction("com.yy.RESET_LOGIN");
				intentFilter.addAction("com.yy.AUTH_FAILED");
				intentFilter.addAction("com.yy.UPDATE_SESSION_ID");
				registerReceiver(mHttpErrorReceiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
				isRegisterReceiver = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onStart();
		try {
			//除欢迎、登陆、注册页外，其他界面都在onStart时检测登录
			if (!(this instanceof WelcomeActivity) && !(this instanceof LoginActivity) && !(this instanceof RegisterActivity)) {
				isCheckFirstLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 当前是否在栈顶（在最顶层显示）
	 */
	private boolean isTopActivity() {
		try {
			// Compares the class name of the top activity in the first running task with this
			// activity's class name; any exception, such as an empty task list, falls through to
			// false, which makes onStop unregister.
			ComponentName cn = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
			String currentActivity = cn.getClassName();
			if (LogUtils.DEBUG) {
				LogUtils.e("isBackground:" + currentActivity + "，this " + this.getComponentName().getClassName());
			}
			if(currentActivity.equals(this.getComponentName().getClassName())) {
				if (LogUtils.DEBUG) {
					LogUtils.v("当前在最顶层显示的Activity不需要取消监听");
				}
				return true ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 注册错误码异常广播接收器：
	 *  当用户请求某个接口服务器下发重新刷新某个界面时，使用广播的方式来解决处理逻辑
	 */
	public void registerHttpErrorReceiver() {
		// Marks the receiver as pending so the following onStart registers it; the receiver object
		// is built only on the first call.
		isRegisterReceiver = true;
		if (mHttpErrorReceiver == null) {
			mHttpErrorReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intentRe) {
					String action = intentRe.getAction();
					// errorCode defaults to 1 when the extra is missing.
					int errorCode = intentRe.getIntExtra("errorCode", 1);
					String errorMsg = intentRe.getStringExtra("errorMsg");
					if ("com.yy.SHOW_SAYHELLO_ERROR".equals(action)) {
						switch (errorCode) {
							// The custom say-hello error and the template error both lead to the
							// same custom say-hello prompt.
							case SayHelloResponse.ERROR_SET_CUSTOM_SAYHELLO: {
								getUserDefinedSayHello();
								break;
							}
							case SayHelloResponse.ERROR_SET_SAYHELLO_TEMPLATE: {
								getUserDefinedSayHello();
								break;
							}
							case SayHelloResponse.ERROR_VERIFY_PHONE: {	//联系人信息为空，跳转至手机验证页
								Intent intent = new Intent(context, PhoneAuthActivity.class);
								context.startActivity(intent);
							}
							break;
							case SayHelloResponse.ERROR_UPLOAD_IMAGE:
								showUploadPhotoDialog(errorMsg);
								break;
							case SayHelloResponse.ERROR_VERIFY_IDENTITY: {//判断与条件匹配
									User userInfo = YYApplication.getInstance_2().getCurrentUser();
									Intent intent;
									// Goes to IdentityAuthActivity only when the mobile flag is 1,
									// the thumbnail url is non-empty and infoLevel is at least 80;
									// for example, infoLevel 79 with everything else present goes
									// to IdtentityAuthBeforeActivity.
									if (userInfo != null && userInfo.getIsVerifyMobile() == 1
											&& (userInfo.getImage() != null && userInfo.getImage().getThumbnailUrl() != null && !"".equals(userInfo.getImage().getThumbnailUrl())
											&& userInfo.getInfoLevel() >= 80)) {
										intent = new Intent(context, IdentityAuthActivity.class);
										context.startActivity(intent);
									} else {
										intent = new Intent(context, IdtentityAuthBeforeActivity.class);
										context.startActivity(intent);
									}
								}
								break;
						}

					} else if ("com.yy.RESET_LOGIN"
							.equals(action)) {
						// A reset-login broadcast triggers the full logout in restartLogin.
						restartLogin();
					}else if("com.yy.UPDATE_SESSION_ID".equals(action)){
						startUninstallObserver();
					}else if("com.yy.AUTH_FAILED".equals(action)){
						//修改手机时间问题
						String s;
						// The server message is used when present; otherwise a fixed text asks the
						// user to correct the phone's time.
						if (!StringUtils.isEmpty(errorMsg)){
							s = errorMsg;
						}else{
							s = "由于手机设置的时间与实际时间不符，暂不能进行任何操作，请重新设置手机时间。";
						}
						String ok = getString(R.string.str_ok);
						DialogFragment dialogFragment = CommonDiaLog.newInstance(3, new String[]{"提示",s,"",ok,""}, new CommonDiaLog.DialogListener() {
							@Override
							public void onClickOk() {
								// OK opens the system date settings screen.
								Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
								startActivity(intent);
							}
							@Override
							public void onClickCancal() {
							}
						});
						dialogFragment.show(getSupportFragmentManager(), "dialog");
					}
				}
			};
		}
	}
	
	/**
	 * 跳转至自定义Say hello流程
	 */
	public void getUserDefinedSayHello(){
		String title = getResources().getString(R.string.str_youyuan_dialog_title);
		String message = getResources().getString(R.string.str_youyuan_dialog_message);
		String sure = getResources().getString(R.string.str_youyuan_dilaog_suer);
		// Confirming starts CustomCallActivity through mContext with FLAG_ACTIVITY_NEW_TASK set;
		// cancel does nothing.
		DialogFragment dialogFragment = CommonDiaLog.newInstance(5, new String[]{title,message,sure},new CommonDiaLog.DialogListener() {
			@Override
			public void onClickOk() {
				Intent intent = new Intent(mContext,CustomCallActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			@Override
			public void onClickCancal() {}
		});
		dialogFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Chains the picture picker to an upload: the picked file is opened as a stream and sent with
	 * upload type 1 and its extension, and on success the image is attached to the current user
	 * and its thumbnail url saved as the head url.
	 */
	private void uploadImage() {
		showInsertPictureDialog(new InsertionPictureOnFinishListener() {

            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                if(!StringUtils.isEmpty(imagePath)){
                    String imageSuffix = FileUtils.getFileExtName(imagePath);
                    InputStream is;
                    try {
                        is = new FileInputStream(new File(imagePath));
                        // The loading dialog is tied to the start of the /photo/uploadImg call; it
                        // is dismissed on failure, and on success only when the response carries
                        // an image.
                        RequestApiData.getInstance().uploadImg(new UploadImgRequest(1, is, imageSuffix),
                                UploadImgResponse.class, new NewHttpResponeCallBack() {

                            @Override
                            public void onSuccess(String apiName, Object object) {
                                if(object instanceof UploadImgResponse){
                                    UploadImgResponse uploadInfo = (UploadImgResponse) object;
                                    if (uploadInfo != null && uploadInfo.getImage() != null) {
                                        Image image = uploadInfo.getImage();
                                        User user = YYApplication.getInstance_2().getCurrentUser();
                                        if (user != null) {
                                            user.setImage(image);
                                        }
                                        YYPreferences.getInstance_2().setHeadUrl(image.getThumbnailUrl());
                                        Tools.showToast("上传头像成功");
                                        dismissLoadingDialog();
                                    }
                                }
                            }

                            @Override
                            public void onResponeStart(String apiName) {
                                if("/photo/uploadImg".equals(apiName)){
                                    showLoadingDialog("上传头像中...");
                                }
                            }

                            @Override
                            public void onLoading(String apiName, long count, long current) {

                            }

                            @Override
                            public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
                                dismissLoadingDialog();
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
	}

	/**
     * 重新登陆，重置登陆页
     */
    public void restartLogin() {
    	// Order matters: the push loop and session id are cleared and pending requests cancelled
    	// before the cache and database are reset.
    	UmsAgent.onExit(mContext);
    	YYPreferences pref = YYPreferences.getInstance_2();
    	pref.setOpenLoopPush(false);
    	pref.setSessionId("");
    	//暂停请求
    	RequestApiData.getInstance().cancelAllTask();
    	Tools.updateShortcut(0);
    	//清空各种缓存及数据库数据资料
    	clearCurrentMember();
    	//清除各界面，启动登陆界面
        EventBusHelper.getDefault().post(new FinishActivityEvent());
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        sendBroadcast(new Intent("com.youyuan.CLOSE_HOME_ACTIVITY"));
        finish();
    }

	/**
	 * 设置优先显示的HeadMenu窗口
	 *
	 * @param paddingTop
	 */
	private void setShowHeadMenu(int paddingTop) {
		// Places the overlay at full width with the given top margin, which doRefreshHeadMenu sets
		// to the action bar height; it is added once through addContentView, and later calls only
		// update its layout params.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		p.topMargin = paddingTop;
		if (mMenuWindow == null) {
			mMenuWindow = new HeadMenuView(mContext);
			addContentView(mMenuWindow, p);
		} else {
			mMenuWindow.setLayoutParams(p);
		}
	}
	
	/**
	 * 关闭HeadMenu窗口
	 */
	public void closeHeadMenu() {
		// Uses INVISIBLE rather than GONE, which is the exact state doRefreshHeadMenu checks
		// before showing it again.
		if (mMenuWindow != null && mMenuWindow.getVisibility() == View.VISIBLE) {
			mMenuWindow.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 可以显示的HeadMenu窗口
	 */
	protected boolean canShowHeadMenu() {
		// Default is false; subclasses return true to get the head menu.
		return false;
	}
	
	/**
	 * 刷新HeadMenu窗口
	 */
	public void refreshHeadMenu() {
		doRefreshHeadMenu();
	}
	
	/**
	 * 实际刷新HeadMenu窗口
	 */
	private void doRefreshHeadMenu() {
		//判断用户是否取消提示显示
		if (DBHeadMenu.Tool.checkCloseTime() || isFinishing()) {
			return;
		}
		final int paddingTop = (int) getResources().getDimension(R.dimen.action_bar_height);

		if (mMenuWindow != null) {
			if(LogUtils.DEBUG){
				LogUtils.d("refreshHeadMenu 上次显示状态getVisibility：" + mMenuWindow.getVisibility());
			}
			// A hidden overlay is shown again only on HomeActivity, only away from the message
			// tab, and only when its mbx_contnet layout already has children, so an empty overlay
			// stays hidden.
			if (mMenuWindow.getVisibility() == View.INVISIBLE) {
				try {
					if (this instanceof HomeActivity) {
						if (((HomeActivity) this).getCurrentTabId() != HomeActivity.HOME_TAB_MESSAGE) {
							//检测出"mbx_contnet" 是否有子View
							LinearLayout contentLayout = (LinearLayout) mMenuWindow.findViewById(R.id.mbx_contnet);
							if (contentLayout != null) {
								int childCount = contentLayout.getChildCount();
								if (childCount > 0) {
									mMenuWindow.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (isFinishing()) {
			return;
		}
		
		//数据更新
		final YouYuanDb db = YouYuanDb.getInstance(mContext);
		// Two nested async queries run in turn: first the head-menu list, then the unread
		// message-box count. The view is created lazily in the inner callback, and a null list
		// leaves it untouched.
		db.getHeadMenuList(new IGetDBCallBack<List<DBHeadMenu>>() {
			public void callBack(final List<DBHeadMenu> list) {
				db.getAllUnreadMsgBoxCount(new IGetDBCallBack<Integer>() {
					public void callBack(final Integer num) {
						if (mMenuWindow == null) {
							setShowHeadMenu(paddingTop);
						}
						
						if (mMenuWindow == null || list == null)
							return;
						mMenuWindow.showHeadMenu(num, list);
						// On HomeActivity's message tab the overlay is still filled with data but
						// kept hidden.
						if (YYBaseActivity.this instanceof HomeActivity
								&& ((HomeActivity)YYBaseActivity.this).getCurrentTabId() == HomeActivity.HOME_TAB_MESSAGE
								&& mMenuWindow.getVisibility() == View.VISIBLE) {
							mMenuWindow.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		});

	}
	
	/**
	 * Methods named onEventMainThread follow the EventBus naming convention for main-thread
	 * delivery; the show and delete events refresh only when canShowHeadMenu allows it, while the
	 * close event always hides the menu.
	 */
	public void onEventMainThread(EventHeadMenuShow event) {
		if(LogUtils.DEBUG){
			LogUtils.e("EventShowHeadMenu: 1");
		}
		if (canShowHeadMenu()) {
			refreshHeadMenu();
		}
	}
	
	public void onEventMainThread(EventHeadMenuDelete event) {
		if(LogUtils.DEBUG){
			LogUtils.e("EventHeadMenuDelete: type = " + event.type);
		}
		if (canShowHeadMenu()) {
			refreshHeadMenu();
		}
	}
	
	public void onEventMainThread(EventHeadMenuClose event) {
		if(LogUtils.DEBUG){
			LogUtils.e("EventHeadMenuClose: 0");
		}
		closeHeadMenu();
	}
	
	private void showUploadPhotoDialog(String errorMsg){
		String title = getString(R.string.dialog_yy_hint);
		// The dialog shows the server's errorMsg; confirming starts the picker-and-upload flow in
		// uploadImage.
		DialogFragment dialogFragment = CommonDiaLog.newInstance(5, new String[]{title,errorMsg,"","确定","取消"}, new CommonDiaLog.DialogListener() {
			@Override
			public void onClickOk() {
				uploadImage();
			}
			@Override
			public void onClickCancal() {
			}
		});
		dialogFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * 后台发起登录来检测第一次登陆有没有推荐用户
	 */
	private void isCheckFirstLogin() {
		YYPreferences pref = YYPreferences.getInstance_2();
		String loginTime = pref.getLastLoginTime();
		if(LogUtils.DEBUG){
			LogUtils.d("后台检测上一次登录时间：" + loginTime +", isToday " + DateUtils.isToday(loginTime));
		}
		// No request is sent when the stored last login time is today; otherwise a background
		// login is requested.
		if (DateUtils.isToday(loginTime)) {
			return;
		}
		RequestApiData.getInstance().bgLogin(LoginResponse.class, new NewHttpResponeCallBack() {

			@Override
			public void onResponeStart(String apiName) {}

			@Override
			public void onSuccess(String apiName, Object object) {
				// After a successful bgLogin, a non-empty recommended list opens PKActivity;
				// otherwise an isShowService value of 1 opens RedNServiceActivity; otherwise
				// nothing is shown. Failures are ignored.
				if("/user/bgLogin".equals(apiName)){
					YYApplication application = YYApplication.getInstance_2();
					ArrayList<UserBase> listMembers = application.getListRecommendMember();
					if(listMembers!=null && listMembers.size() > 0){
						Intent intent = new Intent(mContext, PKActivity.class);
						startActivity(intent);
					}else if(application.getIsShowService()==1){
						Intent intent = new Intent(mContext, RedNServiceActivity.class);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onLoading(String apiName, long count, long current) {}

			@Override
			public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {}
		});
	}
}
