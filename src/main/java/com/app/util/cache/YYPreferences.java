package com.app.util.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.BaseApplication;
import com.yy.BasePreferences;

/**
 * The app's settings and state, in the same default SharedPreferences store as BasePreferences.
 * Every getter rereads the store and every setter writes one key and returns commit()'s result.
 */
public class YYPreferences extends BasePreferences {

    private static YYPreferences instance;

    public static YYPreferences getInstance() {
        if (instance == null) {
            instance = new YYPreferences();
        }
        return instance;
    }

    public static YYPreferences getInstance_2() {
        return getInstance();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    private boolean putString(String key, String value) {
        return getPreferences().edit().putString(key, value).commit();
    }

    private boolean putBoolean(String key, boolean value) {
        return getPreferences().edit().putBoolean(key, value).commit();
    }

    private final String TAG_GENDER = "gender";

    /** 0 man, 1 woman, -1 not known yet. */
    public int getGender() {
        return getPreferences().getInt(TAG_GENDER, -1);
    }

    public boolean setGender(int gender) {
        return getPreferences().edit().putInt(TAG_GENDER, gender).commit();
    }

    private final String TAG_HEAD_URL = "headUrl";

    /** The last avatar that passed review, shown while a new one is being checked. */
    public String getHeadUrl() {
        return getPreferences().getString(TAG_HEAD_URL, "");
    }

    public boolean setHeadUrl(String headUrl) {
        return putString(TAG_HEAD_URL, headUrl);
    }

    private final String TAG_LMSG_CARD = "lMsgCard";

    /** Free message-wall cards: "1" is one free reply, used up to "0". */
    public String getlMsgCard() {
        return getPreferences().getString(TAG_LMSG_CARD, "1");
    }

    public boolean setlMsgCard(String card) {
        return putString(TAG_LMSG_CARD, card);
    }

    private final String TAG_FIRST_SEND_MSG = "firstSendMsg";

    public boolean setFirstSendMsg(boolean firstSendMsg) {
        return putBoolean(TAG_FIRST_SEND_MSG, firstSendMsg);
    }

    private final String TAG_SHOW_LMSG_CARD_HINT = "showLmsgCardHint";

    public boolean isShowLmsgCardHint() {
        return getPreferences().getBoolean(TAG_SHOW_LMSG_CARD_HINT, true);
    }

    private final String TAG_SHOW_LMSG_ENTER_HINT = "showLmsgEnterHint";

    public boolean isShowLmsgEnterHint() {
        return getPreferences().getBoolean(TAG_SHOW_LMSG_ENTER_HINT, true);
    }

    public boolean setShowLmsgEnterHint(boolean showLmsgEnterHint) {
        return putBoolean(TAG_SHOW_LMSG_ENTER_HINT, showLmsgEnterHint);
    }

    private final String TAG_SHOW_ASK4INFO = "showAsk4Info";

    /** Whether the after-register questions were already shown. */
    public boolean isShowAsk4Info() {
        return getPreferences().getBoolean(TAG_SHOW_ASK4INFO, false);
    }

    public boolean setShowAsk4Info(boolean showAsk4Info) {
        return putBoolean(TAG_SHOW_ASK4INFO, showAsk4Info);
    }

    private final String TAG_SHORTCUT_CREATED = "shortcutCreated";

    public boolean isShortcutCreated() {
        return getPreferences().getBoolean(TAG_SHORTCUT_CREATED, false);
    }

    public boolean setShortcutCreated(boolean shortcutCreated) {
        return putBoolean(TAG_SHORTCUT_CREATED, shortcutCreated);
    }

    private final String TAG_LOOP_TIME = "loopTime";

    /** Seconds between message polls while the app is in front. */
    public long getLoopTime() {
        return getPreferences().getLong(TAG_LOOP_TIME, 60L);
    }

    private final String TAG_BG_LOOP_TIME = "bgLoopTime";

    /** Seconds between message polls while the app is in the background. */
    public long getBgLoopTime() {
        return getPreferences().getLong(TAG_BG_LOOP_TIME, 5 * 60L);
    }

    private final String TAG_EXPIRATION_TIME = "expirationTime";

    /** Last day ("yyyy-MM-dd") the cached welcome picture is shown. */
    public String getExpirationTime() {
        return getPreferences().getString(TAG_EXPIRATION_TIME, "");
    }

    private final String TAG_LAST_LOGIN_TIME = "lastLoginTime";

    public String getLastLoginTime() {
        return getPreferences().getString(TAG_LAST_LOGIN_TIME, "");
    }

    public boolean setLastLoginTime(String lastLoginTime) {
        return putString(TAG_LAST_LOGIN_TIME, lastLoginTime);
    }

    private final String TAG_MESSAGE_BOX_ID = "messageBoxId";

    /** The newest message box the poll has seen. */
    public String getMessageBoxId() {
        return getPreferences().getString(TAG_MESSAGE_BOX_ID, "");
    }

    public boolean setMessageBoxId(String messageBoxId) {
        return putString(TAG_MESSAGE_BOX_ID, messageBoxId);
    }

    private final String TAG_MESSAGE_TIME = "messageTime";

    /** The time of the newest message the poll has seen. */
    public String getMessageTime() {
        return getPreferences().getString(TAG_MESSAGE_TIME, "");
    }

    public boolean setMessageTime(String messageTime) {
        return putString(TAG_MESSAGE_TIME, messageTime);
    }

    private final String TAG_INIT_CLIENT = "initClient";

    /** A new install without an account registers rather than logs in. */
    public boolean isInitClient() {
        return getPreferences().getBoolean(TAG_INIT_CLIENT, true);
    }

    private final String TAG_OPEN_LOOP_PUSH = "openLoopPush";

    /** Whether messages are polled and notified: from a login until restartLogin. */
    public boolean isOpenLoopPush() {
        return getPreferences().getBoolean(TAG_OPEN_LOOP_PUSH, false);
    }

    public boolean setOpenLoopPush(boolean openLoopPush) {
        return putBoolean(TAG_OPEN_LOOP_PUSH, openLoopPush);
    }

    private final String TAG_OPEN_PUSH = "openPush";

    public boolean isOpenPush() {
        return getPreferences().getBoolean(TAG_OPEN_PUSH, true);
    }
}
