/*
 * Polls a server for new messages on a one-shot alarm that re-arms itself, and reacts to boot and
 * connectivity broadcasts. Each "com.yy.LOOP_NOTIFICATION" broadcast first arms the next alarm and
 * then requests messages, with the interval in seconds read from preferences depending on
 * foreground state. Preferences hold the shared state: the open-loop flag, plus the last message
 * box id and time, which each request sends and each response updates. refreshLoopMsg fetches at
 * once, throttled by a timestamp on the application object, and cancels and re-arms the alarm
 * around its request. Responses from both paths go through analysisObj into a PushMsg handed to
 * ShowNotification.bindPushInfo.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.MsgBox;
import com.app.model.PushMsg;
import com.app.model.request.GetLoopMsgRequest;
import com.app.model.response.GetLoopMsgResponse;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 轮询拉取消息，并监听网络切换
 */
public class AlarmReceiver extends BroadcastReceiver implements NewHttpResponeCallBack{
	
	public static final String LOOP_TAG = "loop";
	/**轮询请求发出编号*/
	public static final int NOTIFICATION_REQUEST_CODE = 20;
	/**拉取信息最小间隔时间 ms*/
	private static final long lastIntervalTime = 2000;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(LogUtils.DEBUG){
			LogUtils.w(LOOP_TAG, "AlarmReceiver action "+ action);
			FileUtils.writeFileSdcard("AlarmReceiver action "+ action);
		}

		if(LogUtils.DEBUG){
			LogUtils.w(LOOP_TAG, "AlarmReceiver 应用是否前台显示："+Tools.isRunningForeground());
		}
		
		YYPreferences preferences = YYPreferences.getInstance_2();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// Only an available active network counts as connected; otherwise the flag is cleared
			// and the method returns, so the checks below are never reached.
			if(info != null && info.isAvailable()) {
				String name = info.getTypeName();
				if(LogUtils.DEBUG){
					LogUtils.w(LOOP_TAG, "当前网络名称："+ name);
				}
			}else{
				if(LogUtils.DEBUG){
					LogUtils.w(LOOP_TAG, "网络状态已经改变，没有可用网络");
				}
				// With the flag false, getNotification skips its request, and the check below can
				// restart polling when a network returns.
				preferences.setOpenLoopPush(false);
				return;
			}
			
			if(!preferences.isOpenLoopPush()){//网络恢复后重新开启轮询
				startNotificationAlarm();
				preferences.setOpenLoopPush(true);
			}
		}
		
		
		if(LogUtils.DEBUG){
			LogUtils.w(LOOP_TAG, "AlarmReceiver 是否开启轮询取信isOpenLoopPush："+preferences.isOpenLoopPush());
			FileUtils.writeFileSdcard("AlarmReceiver 是否开启轮询取信isOpenLoopPush："+preferences.isOpenLoopPush());
		}
		
		// Boot arms the alarm but leaves the flag as stored, so polls only send requests if the
		// flag was already true.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { //接收到 开机完成广播
			startNotificationAlarm();
			
			//接收到开机广播则通知守护服务开机完成，启动守护服务
			Intent forkIntent = new Intent("com.youyuan.yyhl.start.fork");
			context.sendBroadcast(forkIntent);
		} else if("com.yy.LOOP_NOTIFICATION".equals(action)){
			if(LogUtils.DEBUG){
				FileUtils.writeFileSdcard("执行轮询start");
			}
			startNotificationAlarm();//下次
			getNotification();//此次轮询
		}
		
	}
	
	/**
	 * The chosen preference value is in seconds; the overload converts it to milliseconds.
	 */
	public static void startNotificationAlarm() {		
		YYPreferences preferences = YYPreferences.getInstance_2();
		long interval;
		if(Tools.isRunningForeground()){
			interval = preferences.getLoopTime();
		}else{
			interval = preferences.getBgLoopTime();
		}
		AlarmReceiver.startNotificationAlarm(interval);
	}
	
	/**开启轮询请求*/
	public static void startNotificationAlarm(long interval) {
		// The application context lets static callers schedule without a Context of their own.
		Context mContext = YYApplication.getInstance_2();
		Intent intent = new Intent();
		intent.setClass(mContext, AlarmReceiver.class);
		// This action and class must match those in stopNotificationAlarm and the check in
		// onReceive so all three refer to the same PendingIntent.
		intent.setAction("com.yy.LOOP_NOTIFICATION");
		
		if(LogUtils.DEBUG){
			// stackTrace[1] is the caller of this method, so debug logs show who scheduled the
			// alarm.
			StackTraceElement[] stackTrace = new Throwable().getStackTrace();
			String tag = stackTrace[1].getFileName() + "->" + stackTrace[1].getMethodName() + "->" + stackTrace[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", tag, "AlarmReceiver action "+intent.getAction() + ", interval "+ interval +", isRunningForeground "+ Tools.isRunningForeground());
			LogUtils.d(LOOP_TAG, output);
			FileUtils.writeFileSdcard("AlarmReceiver action "+intent.getAction() + ", interval "+ interval +", isRunningForeground "+ Tools.isRunningForeground());
		}
		
		// The fixed request code and identical intent yield one PendingIntent, so setting it again
		// replaces the pending alarm; at most one poll alarm is pending.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// For example, an interval of 30 fires 30000 ms from now; RTC does not wake a sleeping
		// device, so the alarm can fire late.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + interval * 1000 , pendingIntent);
	}
	
	/**关闭轮询*/
	public static void stopNotificationAlarm() {
		if(LogUtils.DEBUG){
			StackTraceElement[] stackTrace = new Throwable().getStackTrace();
			String tag = stackTrace[1].getFileName() + "->" + stackTrace[1].getMethodName() + "->" + stackTrace[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", tag, "AlarmReceiver stopNotificationAlarm 关闭轮询 ");
			LogUtils.d(LOOP_TAG, output);
			FileUtils.writeFileSdcard("AlarmReceiver stopNotificationAlarm 关闭轮询 ");
		}
		Context mContext = YYApplication.getInstance_2();
		Intent intent = new Intent();
		intent.setClass(mContext, AlarmReceiver.class);
		intent.setAction("com.yy.LOOP_NOTIFICATION");
		
		// Same class, action and request code as in startNotificationAlarm; otherwise cancel would
		// not match the scheduled alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
	
	/**立即刷新收信箱*/
	public static void refreshLoopMsg() {
		YYPreferences preferences = YYPreferences.getInstance_2();
		YYApplication application = YYApplication.getInstance_2();
		
		long lastRefreshMsgTime = application.getLastRefreshMsgTime();
		if(LogUtils.DEBUG){
			LogUtils.d(LOOP_TAG, "上一次刷新轮询消息时间：" + lastRefreshMsgTime);
			FileUtils.writeFileSdcard("上一次刷新轮询消息时间：" + lastRefreshMsgTime);
		}
		
		// Example: last refresh at 10000 ms and now 11500 ms gives 1500 < 2000, so nothing is
		// requested and the alarm is left untouched.
		if(System.currentTimeMillis() - application.getLastRefreshMsgTime() < lastIntervalTime){
			if(LogUtils.DEBUG){
				LogUtils.d(LOOP_TAG, "距离上次请求轮询时间小于："+lastIntervalTime);
				FileUtils.writeFileSdcard("距离上次请求轮询时间小于："+lastIntervalTime);
			}
		}else{
			// 限制请求间隔，防止拉取消息过于频繁；立即请求前先暂停轮询，请求后再开启
			stopNotificationAlarm();
			// The timestamp is stored before the request, so the throttle counts from when a
			// request starts, not when it completes.
			application.setLastRefreshMsgTime(System.currentTimeMillis());
			// The first argument is fixed at 1, the value getNotification sends when in the
			// foreground; the stored box id and time act as the cursor.
			RequestApiData.getInstance().getLoopMsg(new GetLoopMsgRequest(1, preferences
					.getMessageBoxId(), preferences.getMessageTime()), GetLoopMsgResponse.class, new NewHttpResponeCallBack(){

						@Override
						public void onSuccess(String apiName, Object object) {
							if (LogUtils.DEBUG) {
								LogUtils.v(LOOP_TAG, "立即刷新轮询消息onSuccess apiName " + apiName + ", object " + object);
								FileUtils.writeFileSdcard("立即刷新轮询消息onSuccess apiName " + apiName + ", object " + object);
							}

							// Handled exactly like an alarm-driven response.
							AlarmReceiver.analysisObj(apiName, object);
						}
						
						@Override
						public void onResponeStart(String apiName) {
							
						}
						
						@Override
						public void onLoading(String apiName, long count, long current) {
							
						}

						@Override
						public void onFailure(String apiName, Throwable t,
								int errorNo, String strMsg) {
							if (LogUtils.DEBUG) {
								LogUtils.v(LOOP_TAG, "onFailure apiName " + apiName + ", strMsg " + strMsg);
								FileUtils.writeFileSdcard("onFailure apiName " + apiName + ", strMsg " + strMsg);
							}
						}});
			
			// Called after getLoopMsg returns rather than in a callback, so the alarm is re-armed
			// whether or not the request succeeds.
			startNotificationAlarm();
		}
	}
	
	private void getNotification() {
		YYPreferences preferences = YYPreferences.getInstance_2();
		if(LogUtils.DEBUG){
			LogUtils.d(LOOP_TAG,"是否开启轮询推送："+preferences.isOpenLoopPush());
			FileUtils.writeFileSdcard("是否开启轮询推送："+preferences.isOpenLoopPush());
		}
		if(!preferences.isOpenLoopPush()) {
			return;
		}
		
		// 前台为1，后台为2
		int hangup = Tools.isRunningForeground() ? 1
				: 2;
		// This receiver is the callback, so its onSuccess and onFailure handle the result.
		RequestApiData.getInstance().getLoopMsg(
				new GetLoopMsgRequest(hangup, preferences.getMessageBoxId(),
						preferences.getMessageTime()),
				GetLoopMsgResponse.class, this);
	}
	
	@Override
	public void onResponeStart(String apiName) {

	}

	@Override
	public void onLoading(String apiName, long count, long current) {

	}

	@Override
	public void onSuccess(String apiName, Object object) {
		analysisObj(apiName, object);
	}
	
	/**
	 * 分析 推送消息
	 * @param apiName
	 * @param object
	 */
	private static void analysisObj(String apiName, Object object) {
		// Objects of any other type are only logged.
		if(object instanceof GetLoopMsgResponse){
			GetLoopMsgResponse gLMResponse = (GetLoopMsgResponse) object;
			YYPreferences preferences = YYPreferences.getInstance_2();
			String time = gLMResponse.getLastTime();
			// The cursor only advances on non-empty values, so an empty field leaves the previous
			// value for the next request.
			if(!StringUtils.isEmpty(time)){
				preferences.setMessageTime(time);
			}
			String msgBoxId = gLMResponse.getLastMsgBoxId();
			if(!StringUtils.isEmpty(msgBoxId)){
				preferences.setMessageBoxId(msgBoxId);
			}
			
			ArrayList<MsgBox> listMsgBox = gLMResponse.getListMsgBox();
			PushMsg pushMsg = new PushMsg();
			
			if (listMsgBox != null && listMsgBox.size() > 0 ) {
				pushMsg.setListMsgBox(listMsgBox);
				if (gLMResponse.getType() == 5) { //只有收信件才显示详细信息
					pushMsg.setMsgBox(listMsgBox.get(0));
				}
			}
			
			// These fields are copied even when the list is empty, so a PushMsg without messages
			// is still passed on.
			pushMsg.setNewReplyMsg(gLMResponse.getNewReplyMsg());
			pushMsg.setText(gLMResponse.getText());
			pushMsg.setTitle(gLMResponse.getTitle());
			pushMsg.setType(gLMResponse.getType());
			pushMsg.setUrl(gLMResponse.getUrl());
			pushMsg.setUserBase(gLMResponse.getUserBase());
			pushMsg.setCode(gLMResponse.getCode());
			pushMsg.setMsgType(gLMResponse.getMsgType());
			pushMsg.setIconUrl(gLMResponse.getIconUrl());
			
			ShowNotification.bindPushInfo(pushMsg);
		}
		
		if (LogUtils.DEBUG) {
			LogUtils.v(LOOP_TAG, "onSuccess apiName " + apiName + ", object " + object);
			FileUtils.writeFileSdcard("onSuccess apiName " + apiName + ", object " + object);
		}
	}
	
	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {
		// Only logs; the stored cursor is unchanged, so the next poll repeats the same request.
		if (LogUtils.DEBUG) {
			LogUtils.v(LOOP_TAG, "onFailure apiName " + apiName + ", strMsg " + strMsg);
			FileUtils.writeFileSdcard("onFailure apiName " + apiName + ", strMsg " + strMsg);
		}
	}

}
