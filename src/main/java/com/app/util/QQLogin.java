package com.app.util;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in service, which cannot be had here: every login answers "not
 * available" (a toast and onError); no user is ever signed in.
 */
public class QQLogin {

    public interface QQLoginListener {
        void onSuccess(Object response);

        void onError();

        void onCancel();
    }

    private static QQLogin instance;

    private String openId;

    public static synchronized QQLogin getInstance() {
        if (instance == null) {
            instance = new QQLogin();
        }
        return instance;
    }

    public void login(Activity activity, QQLoginListener listener) {
        Tools.showToast("QQ登录暂不可用");
        if (listener != null) {
            listener.onError();
        }
    }

    public String getOpenId() {
        return openId;
    }

    /** 0 for a man, 1 for a woman, from the "gender" of the sign-in answer. */
    public int getGender(Object response) {
        if (response instanceof JSONObject) {
            return "女".equals(((JSONObject) response).optString("gender")) ? 1 : 0;
        }
        return 0;
    }

    public String getNickName(Object response) {
        if (response instanceof JSONObject) {
            return ((JSONObject) response).optString("nickname");
        }
        return "";
    }
}
