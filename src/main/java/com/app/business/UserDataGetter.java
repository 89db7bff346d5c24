package com.app.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.util.string.StringUtils;

/** Reads the account an earlier version of the app saved, so it can log in again after an update. */
public class UserDataGetter {

    private static final String PREFS_NAME = "userData";

    public static class UserData {
        public String userName;
        public String password;
    }

    /** Null when no earlier account is saved. */
    public static UserData getUserData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userName = prefs.getString("userName", "");
        String password = prefs.getString("password", "");
        // Returns null only when both are empty. If just one was saved, the account is still
        // returned, with "" for the other.
        if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(password)) {
            return null;
        }
        UserData data = new UserData();
        data.userName = userName;
        data.password = password;
        return data;
    }
}
