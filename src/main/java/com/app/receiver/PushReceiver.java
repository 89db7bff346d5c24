/*
 * Handles JPush broadcasts: a registration ID is only logged in debug builds, and a custom message
 * is parsed from JSON into a PushRecall. Only type 6 messages become a PushMsg sent to
 * ShowNotification.bindPushInfo; other types and actions are ignored. As an HTTP callback,
 * onSuccess forwards PushMsg results to the same notification path.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.app.model.PushMsg;
import com.app.model.response.PushRecall;
import com.google.gson.Gson;
import com.yy.util.LogUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

public class PushReceiver extends BroadcastReceiver implements NewHttpResponeCallBack {
	public static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if(LogUtils.DEBUG){
			LogUtils.d(TAG, "PushReceiver onReceive - " + intent.getAction());
		}

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			if(LogUtils.DEBUG){
				LogUtils.d(TAG, "registrationID："+bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			String szMsg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			if(LogUtils.DEBUG){
				LogUtils.d(TAG, "收到了自定义消息。消息内容是：" + szMsg);
			}
			
			// A null or empty message is skipped without parsing.
			if (!StringUtils.isEmpty(szMsg)) {
				// Any exception from parsing or reading fields is caught and printed, so a
				// malformed payload is dropped instead of ending onReceive with an exception.
				try {
					Gson gson = new Gson();
					PushRecall response = gson.fromJson(szMsg, PushRecall.class);
					String title = response.getTitle();
					String text = response.getText();
					int type = response.getType();
					int code = response.getCode();
					String iconUrl = response.getIconUrl();
					String wapUrl = response.getUrl();
					int msgType = response.getMsgType();
					if (type == 6) {// 只显示提醒内容
						PushMsg pushMsg = new PushMsg();
						// Only these fields are copied for type 6; no message list or user base is
						// set.
						pushMsg.setType(6);
						pushMsg.setText(text);
						pushMsg.setTitle(title);
						pushMsg.setCode(code);
						pushMsg.setMsgType(msgType);
						pushMsg.setIconUrl(iconUrl);
						pushMsg.setUrl(wapUrl);
						ShowNotification.bindPushInfo(pushMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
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
	public void onSuccess(String apiName, Object object) {
		// Results of any other type are ignored.
		if(object instanceof PushMsg){
			PushMsg response = (PushMsg) object;
			ShowNotification.bindPushInfo(response);
		}
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {

	}
}
