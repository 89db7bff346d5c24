package com.yy.util;

import android.content.Context;
import android.content.Intent;

/**
 * Leaves the app: brings the root activity to the top (closing those above it) with exit_flag 1,
 * and the root activity finishes itself on that flag.
 */
public class ExitUtils {

    private final Context mContext;

    public ExitUtils(Context context) {
        mContext = context;
    }

    /** @param rootActivityName a full class name, or one relative to the app package (getLocalClassName) */
    public void exit(String rootActivityName) {
        String className = rootActivityName;
        try {
            // A name that loads as a class is used as given. Otherwise it gets the package name as
            // a prefix, e.g. "ui.MainActivity" becomes package + ".ui.MainActivity".
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            className = mContext.getPackageName() + "." + rootActivityName;
        }
        Intent intent = new Intent();
        intent.setClassName(mContext, className);
        // CLEAR_TOP closes the activities above the root, and SINGLE_TOP hands the intent to the
        // running root through onNewIntent instead of making a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("exit_flag", 1);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
