/*
 * Fixes the server host and the URLs built on it once, when the class loads. Static fields start
 * in declaration order, so IS_LOG_DEBUG and URL_HOST are taken from Tools.getMetaBoolean and
 * Tools.getMeta first. Then umsUploadUrl and the uninstall URLs are joined from URL_HOST.
 * Assigning URL_HOST later does not rebuild those strings.
 */
package com.app.constants;

import android.text.TextUtils;

import com.app.util.Tools;
import com.yy.util.string.StringUtils;

public class ConfigConstants {
	public static final String URL_DEV = "http://192.168.66.31:80";
	public static final String URL_PREP = "http://prep.example";
	public static final String URL_OFFICAL = "http://api.example";
	public static final String URL_TEST = "http://test.example";
	public static final String URL_YW_TEST = "http://yw-test.example";
	public static final String URL_DQ_TEST = "http://dq-test.example";
	public static final String URL_GZ_TEST = "http://gz-test.example";
	public static final boolean IS_LOG_DEBUG = isOpenLog();
	public static boolean IS_DB_TO_SDCARD = false;
	public static String URL_HOST = getHost();

	public static String rootActivityName = "com.app.ui.activity.HomeActivity";

	public static String umsAppName = "gourdApp";
	public static String authVersion = "0.1"; 

	public static String umsUploadUrl = URL_HOST + "/sys/log"+".gy"+"?app="+umsAppName+"&log_version=" + "2.3";

	// 卸载统计
	public static String UNINSTALL_DEST_REQ_HOST = StringUtils.getHost(URL_HOST);

	public static String UNINSTALL_DEST_REQ_URL = "netsend/app/uninstallStat.jsp";

	public static boolean UNINSTALL_SHOW_BROWSER = false;


	/**
	 * The "/" is added because UNINSTALL_DEST_REQ_URL has no leading slash, unlike
	 * URL_CLIENT_ACTIVATION.
	 */
	public static String UNINSTALL_BROWSER_URL = URL_HOST+"/"+UNINSTALL_DEST_REQ_URL;

	public static String UNINSTALL_DEST_IP = "203.0.113.10";

	// 激活统计
	public static String URL_CLIENT_ACTIVATION = "/sys/clientActivation";

	/**
	 * Returns URL_PREP, URL_TEST or URL_DEV only when the api_host value is exactly "prep", "test"
	 * or "dev", since equals is case-sensitive; an empty or null value, or any other text such as
	 * "Test", falls through to URL_OFFICAL.
	 */
	private static String getHost() {
		String server =  Tools.getMeta(Constants.META_API_HOST);
		String url =URL_OFFICAL; 
		if (!TextUtils.isEmpty(server)) {

			if (server.equals("prep")) {
				url =  URL_PREP;
			}else if (server.equals("test")) {
				url =   URL_TEST;
			}else if (server.equals("dev")) {
				url = URL_DEV;
			}
		}
		return url;
	}
	private static boolean isOpenLog() {
		return Tools.getMetaBoolean("logFlag");
	}
}
