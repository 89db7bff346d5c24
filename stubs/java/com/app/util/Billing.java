package com.app.util;

/**
 * Stand-in for the payment SDKs (Alipay, WeChat Pay), which cannot be had here: no payment client
 * is installed and every payment answers "unpaid" without charging anything.
 */
public class Billing {

    /** Alipay's result status for a payment that did not go through. */
    public static final String ALIPAY_UNPAID = "resultStatus={4000};memo={在线支付暂不可用，你的账号为未付费状态};result={}";
    /** WeChat Pay's error code for a payment that did not go through. */
    public static final int WXPAY_UNPAID = -1;
    public static final String UNPAID_MSG = "在线支付暂不可用，你的账号为未付费状态";

    public static boolean hasAlipay() {
        return false;
    }

    /** The Alipay client type the pages ask for; empty while no client is installed. */
    public static String alipayType() {
        return "";
    }

    public static String alipay(String orderInfo) {
        return ALIPAY_UNPAID;
    }

    public static int wxpay(String orderInfo) {
        return WXPAY_UNPAID;
    }
}
