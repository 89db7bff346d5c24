/*
 * Stores app-wide settings and session values, such as session id, user token, crash and
 * first-start flags, notification options and screen size, in the default SharedPreferences of the
 * application context. Each key has a getter and a setter. Every setter opens a new editor, writes
 * its one key and commits synchronously, returning commit's boolean. Every getter returns a fixed
 * default when the key is missing. The only mutable state is the static context and the static
 * instance, so any instance reads and writes the same store.
 */
package com.yy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BasePreferences {
	private static BasePreferences instance;

	/**
	 * Creates the shared instance on first call and returns that same object afterwards; instances
	 * keep only constant key names, so one made with the public constructor behaves identically.
	 */
	public static BasePreferences getInstance() {
		if (instance == null) {
			instance = new BasePreferences();
		}
		return instance;
	}

	public BasePreferences() {

	}

	/**
	 * Static, so it is shared by every instance; it is filled on the first getContext call and
	 * kept for the life of the process.
	 */
	private static Context mContext;

	/**
	 * 获取Context
	 */
	private Context getContext() {
		// While BaseApplication.getInstance() yields null, the field stays null and the lookup is
		// repeated on the next call.
		if (mContext == null) {
			mContext = BaseApplication.getInstance();
		}

		return mContext;
	}

	/**
	 * 获取Editor对象
	 */
	private SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}

	/**
	 * 获取SharedPreferences对象
	 */
	private SharedPreferences getPreferences() {
		// Looked up on every get and set, so all keys share the single default preferences file of
		// the context.
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	private final String TAG_SESSIONID = "sessionid";

	public boolean setSessionId(String sessionId) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(TAG_SESSIONID, sessionId);
		// commit writes to storage on the calling thread and returns false if the write fails; the
		// same holds for every setter below.
		return editor.commit();
	}

	public String getSessionId() {
		return getPreferences().getString(TAG_SESSIONID, "");
	}

	private final String TAG_USER_TOKEN = "userToken";

	public boolean setUserToken(String userToken) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(TAG_USER_TOKEN, userToken);
		return editor.commit();
	}

	public String getUserToken() {
		return getPreferences().getString(TAG_USER_TOKEN, "");
	}

	private final String TAG_IS_APP_CRASH = "isAppCrash";

	/**
	 * 是否崩溃关闭
	 */
	public boolean isAppCrash() {
		// Defaults to false, so a crash is reported only after setAppCrash(true) has been
		// committed.
		return getPreferences().getBoolean(TAG_IS_APP_CRASH, false);
	}

	/**
	 * 设置是否崩溃关闭
	 * 
	 * @param isAppCrash
	 */
	public boolean setAppCrash(boolean isAppCrash) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(TAG_IS_APP_CRASH, isAppCrash);
		return editor.commit();
	}

	private final String TAG_IS_START_FIRST = "isStartFirst";

	/**
	 * 是否第一次打开app
	 */
	public boolean isStartFirst() {
		// Defaults to true, so a fresh install counts as a first start until setStartFirst(false)
		// is committed.
		return getPreferences().getBoolean(TAG_IS_START_FIRST, true);
	}

	/**
	 * 设置是否第一次打开app
	 */
	public boolean setStartFirst(boolean isStartFirst) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(TAG_IS_START_FIRST, isStartFirst);
		return editor.commit();
	}

	private final String TAG_FORK_PROCESS_PID = "forkProcessPid";

	/**
	 * 获取监控进程PID
	 */
	public int getForkProcessPid() {
		// Returns -1 when no pid has been saved yet.
		return getPreferences().getInt(TAG_FORK_PROCESS_PID, -1);
	}

	/**
	 * 设置监控进程PID
	 * 
	 * @param forkProcessPid
	 */
	public boolean setForkProcessPid(int forkProcessPid) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(TAG_FORK_PROCESS_PID, forkProcessPid);
		return editor.commit();
	}

	private final String TAG_NOTIFICATION_RING_TONE = "ringTone";

	// 通知设置：获取是否有提示音的状态
	public boolean isRingTone() {
		SharedPreferences preference = getPreferences();
		// When the store is null this getter returns false, not the default true used when the key
		// is merely absent.
		if (null != preference) {
			return preference.getBoolean(TAG_NOTIFICATION_RING_TONE, true);
		}
		return false;
	}

	// 通知设置：设置提示音的状态是有还是无
	public boolean setRingTone(boolean ringTone) {
		SharedPreferences.Editor editor = getEditor();
		// With a null editor nothing is written and false is returned, the same result as a failed
		// commit.
		if (null != editor) {
			editor.putBoolean(TAG_NOTIFICATION_RING_TONE, ringTone);
			return editor.commit();
		}
		return false;
	}

	private final String TAG_NOTIFICATION_NEW_MAIL_VIBRATE = "newMailVibrate";

	// 通知设置：获取是否有震动提示的状态
	public boolean isNewMailVibrate() {
		SharedPreferences preference = getPreferences();
		if (null != preference) {
			return preference.getBoolean(TAG_NOTIFICATION_NEW_MAIL_VIBRATE, true);
		}
		return false;
	}

	// 通知设置：设置震动提示的状态是有还是无
	public boolean setNewMailVibrate(boolean newMailVibrate) {
		SharedPreferences.Editor editor = getEditor();
		if (null != editor) {
			editor.putBoolean(TAG_NOTIFICATION_NEW_MAIL_VIBRATE, newMailVibrate);
			return editor.commit();
		}
		return false;
	}

	private final String TAG_RUNNINGFOREGROUND = "isRunningForeground";

	// 应用是否在前台运行
	public boolean isRunningForeground() {
		SharedPreferences preference = getPreferences();
		if (null != preference) {
			return preference.getBoolean(TAG_RUNNINGFOREGROUND, false);
		}
		return false;
	}

	// 设置应用是否在前台运行
	public boolean setRunningForeground(boolean isRunningForeground) {
		SharedPreferences.Editor editor = getEditor();
		if (null != editor) {
			editor.putBoolean(TAG_RUNNINGFOREGROUND, isRunningForeground);
			return editor.commit();
		}
		return false;
	}

	// 属性 ： 唯一标识
	private final String TAG_UNIQUEID = "uniqueId";

	// 初始化配置信息：获取唯一标识
	public String getUniqueId() {
		SharedPreferences preference = getPreferences();
		if (null != preference)
			return preference.getString(TAG_UNIQUEID, "");
		// Returns an empty string both when the key is absent and when the store is null, so
		// callers cannot tell the two apart.
		return "";
	}

	// 初始化配置信息：设置唯一标识
	public boolean setUniqueId(String uniqueId) {
		SharedPreferences.Editor editor = getEditor();
		if (null != editor) {
			editor.putString(TAG_UNIQUEID, uniqueId);
			return editor.commit();
		}
		return false;

	}

	private final String TAG_USER_ID = "userId";

	public boolean setUserId(String userId) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(TAG_USER_ID, userId);
		return editor.commit();
	}

	public String getUserId() {
		return getPreferences().getString(TAG_USER_ID, "");
	}

	private final String TAG_SCREENWIDTH = "screenWidth";

	// 获取屏幕宽度
	public int getScreenWidth() {
		// Returns -1 until a width has been saved; getScreenHeight uses the same -1 default.
		return getPreferences().getInt(TAG_SCREENWIDTH, -1);
	}

	// 设置屏幕宽度
	public boolean setScreenWidth(int width) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(TAG_SCREENWIDTH, width);
		return editor.commit();
	}

	private final String TAG_SCREENHEIGHT = "screenHeight";

	// 获取屏幕高度
	public int getScreenHeight() {
		return getPreferences().getInt(TAG_SCREENHEIGHT, -1);
	}

	// 设置屏幕高度
	public boolean setScreenHeight(int height) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(TAG_SCREENHEIGHT, height);
		return editor.commit();
	}
}
