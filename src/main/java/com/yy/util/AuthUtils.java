package com.yy.util;

import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.util.string.StringUtils;

import java.security.MessageDigest;

/** The oh= value signed into interface URLs. */
public class AuthUtils {

    /**
     * The lowercase hex MD5 of the saved user token followed by the auth version; empty while no
     * token is saved (not logged in).
     */
    public static String getAuth() {
        String token = BasePreferences.getInstance().getUserToken();
        if (StringUtils.isEmpty(token)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The hashed text is the token directly followed by the version, e.g. token "abc" and
            // version 2 hash "abc2".
            byte[] digest = md5.digest((token + BaseApplication.getInstance().getAuthVersion()).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff stops negative bytes from sign-extending, and %02x pads each byte, so
                // the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        }
    }
}
