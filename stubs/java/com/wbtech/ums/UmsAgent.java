/*
 * Stand-in for the UMS analytics SDK: accepts the calls and fields the app sets and sends nothing.
 */
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {

    /** 1 for a paying user, 0 otherwise; attached to the events the SDK would send. */
    public static int isPay = 0;
    /** The page being shown; attached to the events the SDK would send. */
    public static String currentPage = "";

    public static void postActivation(Context context, String name) {
    }

    public static void bindUserIdentifier(Context context, String userId) {
    }

    public static void bindSex(Context context, String sex) {
    }

    public static void bindIsRegist(Context context, String isRegist) {
    }

    public static void onCBtn(Context context, String buttonName) {
    }

    public static void onExit(Context context) {
    }
}
