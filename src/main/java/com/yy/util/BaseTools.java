package com.yy.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.yy.BaseApplication;
import com.yy.BasePreferences;

import java.util.List;

/** Static helpers of the library; the app's Tools extends it. */
public class BaseTools {

    /** Below this much free internal storage the app keeps its data on external storage. */
    private static final long MIN_FREE_INTERNAL_BYTES = 10L * 1024 * 1024;

    /**
     * This is one timestamp for the whole app, so a click anywhere counts against the next check
     * anywhere.
     */
    private static long lastClickTime;

    public static void showToast(String text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    /** True when called again within interval milliseconds of the last call that returned false. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        // A call that returns true does not move lastClickTime. With interval 500 and a call
        // accepted at 1000, a call at 1300 is true and a call at 1600 is false.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dp2px(float dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds non-negative values to the nearest pixel, e.g. 3 dp at density 1.5
        // gives 4.5 + 0.5, which is 5.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(int px) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // This uses the same rounding, e.g. 15 px at density 1.5 gives 10.
        return (int) (px / density + 0.5f);
    }

    /** The manifest meta-data value of the application, as text; empty when missing. */
    public static String getMeta(String key) {
        // getMetaData never returns null, so only a missing key gives "".
        Object value = getMetaData().get(key);
        return value == null ? "" : value.toString();
    }

    public static boolean getMetaBoolean(String key) {
        Object value = getMetaData().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text counts as true only for "true" in any case; any other value or a missing key is
        // false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    private static Bundle getMetaData() {
        Context context = BaseApplication.getInstance();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty Bundle stands in when the app info has no meta-data or can't be read, so
        // callers need no null check.
        return new Bundle();
    }

    /** Whether this app's process is the one the user sees. */
    public static boolean isRunningForeground() {
        Context context = BaseApplication.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as not being in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process named after the package decides; the app's other processes are not
            // checked.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Asks the launcher to put a shortcut to the app on the home screen. */
    public static void addShortCut(Activity activity) {
        Context context = activity.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher activity there is nothing for a shortcut to open.
        if (launch == null) {
            return;
        }
        // This is a broadcast, so a launcher that doesn't handle the action ignores it and nothing
        // reports back.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        context.sendBroadcast(shortcut);
    }

    /** Shows the unread count as a badge on the launcher icon (0 clears it). */
    public static void updateShortcut(int count) {
        Context context = BaseApplication.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are sent as 0, which clears the badge.
        badge.putExtra("badge_count", Math.max(count, 0));
        badge.putExtra("badge_count_package_name", context.getPackageName());
        // The badge is tied to the launcher activity's class, which is why a null component
        // returns early above.
        badge.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(badge);
    }

    /** Adds sound and vibration to a notification as the user's notification settings say. */
    public static void setAlarmParams(Notification notification) {
        BasePreferences pref = BasePreferences.getInstance();
        if (pref.isRingTone()) {
            // The |= keeps any defaults already set on the notification.
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (pref.isNewMailVibrate()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }

    /** True when internal storage has less than 10 MB free; with showTip a toast says so. */
    public static boolean isInternalMemoryFull(Context context, boolean showTip) {
        // This measures the usable space of the app's files folder; 10 MB is 10485760 bytes.
        boolean full = context.getFilesDir().getUsableSpace() < MIN_FREE_INTERNAL_BYTES;
        if (full && showTip) {
            showToast("手机存储空间不足");
        }
        return full;
    }
}
