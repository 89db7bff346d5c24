/*
 * Acts as the process-wide application object: onCreate stores itself as the static singleton,
 * starts the JPush SDK and builds a PlatformInfo from manifest meta-data, telephony data, screen
 * size and network state. That PlatformInfo feeds the request helpers, which either wrap it in a
 * JSON request or append its fields to a URL as query parameters. Most other members are in-memory
 * state shared between screens through getters and setters. A cached GetYuanfenResponse list is
 * served page by page, and a login-time check backed by YouYuanDb notifies registered observers.
 * getInstance returns null until onCreate has run.
 */
package com.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.app.api.RequestApiData;
import com.app.constants.ConfigConstants;
import com.app.db.YouYuanDb;
import com.app.model.AdapterModeMember;
import com.app.model.PlatformInfo;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBTask;
import com.app.model.response.CheckVersionResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetRegisterQAResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.core.AsyncTask;
import com.yy.util.AuthUtils;
import com.yy.util.BaseTools;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NetworkUtils;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YYApplication extends BaseApplication {
    /**
     * Fixed member id; as a public constant, other code can compare member ids against it.
     */
    public static final String ADMIN_MEMBER_ID = "1";
    private static YYApplication instance;
    /**
     * Public mutable counter with no accessors; this class never reads or writes it.
     */
    public int MsgCount;

    /**
     * Delegates to getInstance_2, so both return the same static field, which is set only by
     * setInstance.
     */
    public static YYApplication getInstance() {
        return getInstance_2();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is set before the JPush and PlatformInfo steps, so getInstance already
        // works if any of them calls back into the application.
        setInstance(this);
        try {
            JPushInterface.setDebugMode(ConfigConstants.IS_LOG_DEBUG);
            JPushInterface.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        BasePreferences pref = BasePreferences.getInstance();
        int width = pref.getScreenWidth();
        int height = pref.getScreenHeight();
        // Null device and subscriber ids are replaced with empty strings, so PlatformInfo never
        // holds null for them and the URL builder appends "pid=" and "imsi=" with empty values.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        setPlatformInfo(new PlatformInfo(getVersion(), getFid(), getPlatform(), getProdcut(), android.os.Build.MODEL,
                tm.getDeviceId() == null ? "" : tm.getDeviceId(), width, height, android.os.Build.VERSION.RELEASE,
                NetworkUtils.getNetworkTypeId(getApplicationContext()), tm.getSubscriberId() == null ? "" : tm
                        .getSubscriberId(), NetworkUtils.getLocalIpAddress(), getReleaseDate()));
    }

    public static YYApplication getInstance_2() {
        return instance;
    }

    public static void setInstance(YYApplication instance) {
        YYApplication.instance = instance;
    }

    /**
     * Reads the "fid" entry from the application's manifest meta-data; if the package lookup fails
     * the result stays the empty string.
     */
    public String getFid() {
        String fid = "";
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            fid = ai.metaData.get("fid").toString();
            if (fid == null) {
                fid = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return fid;
    }

    /**
     * Reads the "version" manifest meta-data entry, which is separate from the package versionName
     * returned by getVersionName; returns "" if the package lookup fails.
     */
    public String getVersion() {
        String version = "";
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = ai.metaData.get("version").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getReleaseDate() {
        return Tools.getMeta("release");
    }

    /**
     * Returns the versionName from the package manifest, or "" if the package cannot be found.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Fixed product value placed into PlatformInfo and sent as the "product" parameter.
     */
    private String getProdcut() {
        return "8";
    }

    /**
     * Fixed platform value placed into PlatformInfo and sent as the "platform" parameter.
     */
    private String getPlatform() {
        return "3";
    }

    private PlatformInfo platformInfo;

    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    private User currentUser;

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * A non-null user also has its gender written to YYPreferences; passing null clears only the
     * in-memory user and leaves the stored gender unchanged.
     */
    public void setCurrentUser(User currentUser) {
        if (currentUser != null) {
            YYPreferences.getInstance_2().setGender(currentUser.getGender());
        }
        this.currentUser = currentUser;
    }

    private GetConfigInfoResponse configInfo;

    /**
     * Lazily creates an empty response, so callers always get an object even before setConfigInfo
     * has been called.
     */
    public GetConfigInfoResponse getConfigInfo() {
        if (configInfo == null) {
            configInfo = new GetConfigInfoResponse();
        }
        return configInfo;
    }

    public void setConfigInfo(GetConfigInfoResponse configInfo) {
        this.configInfo = configInfo;
    }

    private GetYuanfenResponse apiGetYuanfen = null;

    public GetYuanfenResponse getApiGetYuanfen() {
        return apiGetYuanfen;
    }

    public void setApiGetYuanfen(GetYuanfenResponse apiGetYuanfen) {
        this.apiGetYuanfen = apiGetYuanfen;
    }

    /**
     * Clears the list in place before dropping the reference, so any other holder of the same list
     * object also sees it emptied.
     */
    public void clearApiGetYuanfenCache() {
        if (apiGetYuanfen != null) {
            ArrayList<AdapterModeMember> list = apiGetYuanfen.getListGroup();
            if (list != null) {
                list.clear();
            }
            apiGetYuanfen = null;
        }
    }

    /**
     * Appends to the existing cached list only; with no cached response, or a null argument, the
     * call does nothing, so setApiGetYuanfen must come first.
     */
    public void addApiGetYuanfen(ArrayList<AdapterModeMember> listMembers) {
        if (apiGetYuanfen != null && listMembers != null) {
            ArrayList<AdapterModeMember> list = apiGetYuanfen.getListGroup();
            if (list != null) {
                list.addAll(listMembers);
            }
        }
    }

    /**
     * 按页从缓存中加载缘分数据，每页3条
     * 
     * @param listener
     */
    public void getYuanfen(int page, final ILocalData<ArrayList<AdapterModeMember>> listener) {
        // If nothing is cached, no task runs and the listener is never called. Otherwise page n
        // returns items (n-1)*3 up to n*3-1. For example, with 7 cached members page 2 returns
        // items 3, 4 and 5, page 3 returns only item 6, and page 4 starts at index 9, which is
        // past the end, so the listener receives null. Negative pages are treated as page 1.
        if (apiGetYuanfen != null) {
            new AsyncTask<Void, Void, ArrayList<AdapterModeMember>>() {
                private int pagesize = 3, index, nowpage;
                // Captured when the task object is created, so the task works on the list that was
                // cached at the time of the call.
                final ArrayList<AdapterModeMember> allMembers = apiGetYuanfen.getListGroup();

                @Override
                protected ArrayList<AdapterModeMember> doInBackground(Void... params) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e("allMembers === " + (allMembers != null ? allMembers.size() : 0) + ", page " + page);
                    }
                    if (allMembers != null) {
                        int size = allMembers.size();
                        if (size > 0) {
                            nowpage = (page < 0 ? 1 : page);
                            index = (nowpage - 1) * pagesize;
                            if (LogUtils.DEBUG) {
                                LogUtils.e("index === " + index + ", pagesize === " + pagesize);
                            }
                            if (index != -1 && index < size) {
                                ArrayList<AdapterModeMember> list = new ArrayList<AdapterModeMember>();
                                for (int i = index; i < size; i++) {
                                    // The loop runs to the end of the list but adds only indices
                                    // below the page end, which caps each page at pagesize items.
                                    if (i < (nowpage * pagesize)) {
                                        // A failing element read is printed and skipped, so the
                                        // page can come back shorter than three items.
                                        try {
                                            AdapterModeMember adapterModeMember = allMembers.get(i);
                                            if (LogUtils.DEBUG) {
                                                LogUtils.e((nowpage * pagesize) + "===================>" + i);
                                                LogUtils.e("======getItemMap============>"
                                                        + adapterModeMember.getItemMap());
                                                LogUtils.e("<========end===========>");
                                            }
                                            list.add(adapterModeMember);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                return list;
                            }
                        }
                    }
                    // Null is returned both for an empty or missing list and for a page past the
                    // end, so listeners must handle null.
                    return null;
                }

                @Override
                protected void onPostExecute(ArrayList<AdapterModeMember> result) {
                    // Runs on the task's result-delivery side after doInBackground, handing over
                    // the page list or null.
                    listener.onResult(result);
                };
            }.execute();
        }

    }

    /**
     * Single-method callback used to hand locally cached data back to a caller.
     */
    public interface ILocalData<T> {
        public void onResult(T result);
    }

    private ArrayList<UserBase> listRecommendMember;

    public ArrayList<UserBase> getListRecommendMember() {
        return listRecommendMember;
    }

    /**
     * In debug builds the log line names the caller's file, method and line, taken from the second
     * frame of a fresh stack trace, that is, the method that called this setter.
     */
    public void setListRecommendMember(ArrayList<UserBase> listRecommendMember) {
        if (LogUtils.DEBUG) {
            StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
            String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->"
                    + tmpStaTraEle[1].getLineNumber() + ":";
            String output = String.format("[%s] %s", flag, "setListRecommendMember " + listRecommendMember);
            LogUtils.v(output);
        }
        this.listRecommendMember = listRecommendMember;
    }

    /**
     * Public shared player handle; this class only declares it, and any code holding the
     * application can replace it.
     */
    public MediaPlayer mMediaPlayer = null;
    private long lastRefreshMsgTime = 0;

    public long getLastRefreshMsgTime() {
        return lastRefreshMsgTime;
    }

    public void setLastRefreshMsgTime(long lastRefreshMsgTime) {
        this.lastRefreshMsgTime = lastRefreshMsgTime;
    }

    private ArrayList<UserBase> listMemberBase;

    public ArrayList<UserBase> getListMemberBase() {
        return listMemberBase;
    }

    public void setListMemberBase(ArrayList<UserBase> listMemberBase) {
        this.listMemberBase = listMemberBase;
    }

    /**
     * Starts at -1, so code that reads it can tell that no index has been stored yet.
     */
    private int lastSayHelloDialogUserIndex = -1;

    public int getLastSayHelloDialogUserIndex() {
        return lastSayHelloDialogUserIndex;
    }

    public void setLastSayHelloDialogUserIndex(int lastSayHelloDialogUserIndex) {
        this.lastSayHelloDialogUserIndex = lastSayHelloDialogUserIndex;
    }

    private int[] defaultQuestionArray = null;

    public int[] getDefaultQuestionArray() {
        return defaultQuestionArray;
    }

    public void setDefaultQuestionArray(int[] defaultQuestionArray) {
        this.defaultQuestionArray = defaultQuestionArray;
    }

    private int showSayHelloUserCount = 0;

    public int getShowSayHelloUserCount() {
        return showSayHelloUserCount;
    }

    public void setShowSayHelloUserCount(int showSayHelloUserCount) {
        this.showSayHelloUserCount = showSayHelloUserCount;
    }

    @Override
    public String getUmsAppName() {
        return ConfigConstants.umsAppName;
    }

    @Override
    public String getUmsUploadUrl() {
        return ConfigConstants.umsUploadUrl;
    }

    @Override
    public String jsInterfaceName() {
        return "youyuan";
    }

    /**
     * Serialises the current PlatformInfo through RequestApiData; it depends on onCreate having
     * set the info.
     */
    @Override
    public JSONObject getPlatformInfoRequest() {
        return RequestApiData.platformInfoRequest(getPlatformInfo());
    }

    /**
     * Picks "&" or "?" depending on whether the URL already has a query. It then appends each
     * platform field as key=value followed by "&", and skips any key whose text already appears
     * anywhere in the URL. For example, "a.gy?x=1" becomes
     * "a.gy?x=1&version=..&fid=..&...&os=android&". The auth pair is added last, and only when
     * AuthUtils returns a non-empty token. Without a token the result keeps its trailing "&".
     */
    @Override
    public String getUrlPlatformInfo(String url) {
        PlatformInfo platformInfo = getPlatformInfo();
        StringBuffer sbf = new StringBuffer(url);
        // Presence checks are plain substring searches, so a key counts as present even when its
        // text is part of a longer name or value in the URL.
        if (url.indexOf("?") >= 0) {
            sbf.append("&");
        } else {
            sbf.append("?");
        }
        if (url.indexOf("version=") < 0) {
            sbf.append("version=" + platformInfo.getVersion());
            sbf.append("&");
        }
        if (url.indexOf("fid=") < 0) {
            sbf.append("fid=" + platformInfo.getFid());
            sbf.append("&");
        }
        if (url.indexOf("platform=") < 0) {
            sbf.append("platform=" + platformInfo.getPlatform());
            sbf.append("&");
        }
        if (url.indexOf("product=") < 0) {
            sbf.append("product=" + platformInfo.getProduct());
            sbf.append("&");
        }
        if (url.indexOf("phonetype=") < 0) {
            sbf.append("phonetype=" + platformInfo.getPhonetype());
            sbf.append("&");
        }
        if (url.indexOf("pid=") < 0) {
            sbf.append("pid=" + platformInfo.getPid());
            sbf.append("&");
        }
        if (url.indexOf("w=") < 0) {
            sbf.append("w=" + platformInfo.getW());
            sbf.append("&");
        }
        if (url.indexOf("h=") < 0) {
            sbf.append("h=" + platformInfo.getH());
            sbf.append("&");
        }
        if (url.indexOf("systemVersion=") < 0) {
            sbf.append("systemVersion=" + platformInfo.getSystemVersion());
            sbf.append("&");
        }
        if (url.indexOf("netType=") < 0) {
            sbf.append("netType=" + platformInfo.getNetType());
            sbf.append("&");
        }
        if (url.indexOf("imsi=") < 0) {
            sbf.append("imsi=" + platformInfo.getImsi());
            sbf.append("&");
        }

        if (url.indexOf("mobileIP=") < 0) {
            sbf.append("mobileIP=" + platformInfo.getMobileIP());
            sbf.append("&");
        }

        if (url.indexOf("os=") < 0) {
            sbf.append("os=android");
            sbf.append("&");
        }

        if (url.indexOf("oh=") < 0) {
            String auth = AuthUtils.getAuth();
            if (!StringUtils.isEmpty(auth)) {
                sbf.append("oh=" + auth);
                // The auth version is read through BaseApplication's static instance, which
                // onCreate sets to this object through the base class.
                sbf.append("&ov=" + (BaseApplication.getInstance().getAuthVersion()));
            }
        }
        return sbf.toString();
    }

    @Override
    public String getInterfaceUrlSuffix() {
        return ".gy";
    }

	@Override
	public String getInterfaceUrlHost() {
		return ConfigConstants.URL_HOST;
	}

    @Override
    public String getExitRootActivityName() {
        return ConfigConstants.rootActivityName;
    }

    @Override
    public boolean isShowBrowser() {
        return ConfigConstants.UNINSTALL_SHOW_BROWSER;
    }

    @Override
    public String getBrowserUrl() {
        return ConfigConstants.UNINSTALL_BROWSER_URL;
    }

    @Override
    public String getDestReqHost() {
        return ConfigConstants.UNINSTALL_DEST_REQ_HOST;
    }

    @Override
    public String getDestReqUrl() {
        return ConfigConstants.UNINSTALL_DEST_REQ_URL;
    }

    @Override
    public String getDestIp() {
        return ConfigConstants.UNINSTALL_DEST_IP;
    }

    @Override
    public String getAppDir() {
        // Appends the package name directly to the files-directory path with no separator. For
        // example, "/x/files" and "com.app" give "/x/filescom.app".
        String mainPackageName = getApplicationInfo().packageName;
        if (LogUtils.DEBUG) {
            BaseTools.showToast("应用主包名：" + mainPackageName);
        }
        StringBuilder builder = new StringBuilder(getFilesDir().getPath());
        builder.append(mainPackageName);
        if (LogUtils.DEBUG) {
            BaseTools.showToast("需要监听卸载的app主包名路径：" + builder.toString());
        }
        return builder.toString();
    }

    @Override
    public boolean isLogDebug() {
        return ConfigConstants.IS_LOG_DEBUG;
    }

    @Override
    public String getActivationName() {
        return ConfigConstants.URL_CLIENT_ACTIVATION;
    }

    /**
     * Reports 1 as the success code for HTTP results.
     */
    @Override
    public int getHttpResultCodeOk() {
        return 1;
    }

    @Override
    public String getAuthVersion() {
        return ConfigConstants.authVersion;
    }

    private GetRegisterQAResponse registerQA = null;

    public GetRegisterQAResponse getRegisterQA() {
        return registerQA;
    }

    public void setRegisterQA(GetRegisterQAResponse registerQA) {
        this.registerQA = registerQA;
    }

    /**
     * Empty until a first-login time has been loaded or computed; initFirstLoginTime uses the
     * empty value to decide whether to query the database.
     */
    private String loginTime = "";

    /**
     * 初始化定时任务用户登录时间，每天第一次登陆时执行一次
     */
    public void initFirstLoginTime(YouYuanDb.IGetDBCallBack<String> iGetDBCallBack) {
        // The callback is registered permanently, and each call adds it again, so repeated calls
        // with the same callback leave several entries and bring several notifications.
        listGetFirstLoginTimeObs.add(iGetDBCallBack);
        // Only the first lookup reads the database; once loginTime is set, later calls just notify
        // observers with the cached value.
        if (StringUtils.isEmpty(loginTime)) {
            final YouYuanDb db = YouYuanDb.getInstance(instance);
            db.getLoginTime(new YouYuanDb.IGetDBCallBack<String>() {
                @Override
                public void callBack(String loginTime) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e("登录时间：" + loginTime + ", 是否今天登录：" + DateUtils.isToday(loginTime));
                    }
                    // When the stored time is not today, the daily task state is wiped, the
                    // current time is stored as the new login time and a fresh DBTask keyed by
                    // that time is saved, so this reset happens at most once per calendar day.
                    if (!DateUtils.isToday(loginTime)) {// 今天未登陆
                        // 清理任务状态数据
                        db.clearTaskState();
                        // 存储登录时间
                        loginTime = DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The assignment above changes only the callback parameter, which shadows
                        // the field; the field itself is updated by setFirstLoginTime below.
                        db.setLoginTime(loginTime);

                        DBTask dbTask = new DBTask(loginTime);
                        db.saveTaskState(dbTask, loginTime);

                    }
                    // 将计算好的值第一时间保存到内存中
                    setFirstLoginTime(loginTime);
                    // Notifies observers after the stored or new time has been written to the
                    // field.
                    nodifyLoginTimeObserver(loginTime);
                }
            });
        }
        // Always runs, so observers are notified with whatever loginTime holds at this moment. On
        // a first call whose database callback has not yet run, that value is the empty string.
        nodifyLoginTimeObserver(loginTime);
    }

    public void setFirstLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    private List<YouYuanDb.IGetDBCallBack<String>> listGetFirstLoginTimeObs = new ArrayList<YouYuanDb.IGetDBCallBack<String>>();

    public void addLoginTimeObserver(YouYuanDb.IGetDBCallBack<String> listener) {
        listGetFirstLoginTimeObs.add(listener);
    }

    public void removeLoginTimeObserver(YouYuanDb.IGetDBCallBack<String> listener) {
        // Removal takes the list's lock; adding and notifying do not lock it.
        synchronized (listGetFirstLoginTimeObs) {
            listGetFirstLoginTimeObs.remove(listener);
        }
    }

    /**
     * 通知所有登录时间观察者
     * 
     * @param date
     */
    private void nodifyLoginTimeObserver(String date) {
        // Any exception from an observer, including a ConcurrentModificationException raised when
        // an observer removes itself during callBack, ends the loop. Later observers then miss
        // that notification.
        try {
            for (YouYuanDb.IGetDBCallBack<String> observer : listGetFirstLoginTimeObs) {
                observer.callBack(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第一次登陆时间
     */
    public String getFirstLoginTime() {
        return loginTime;
    }

    /**
     * Int flag with no interpretation in this class; the values written by callers decide its
     * meaning.
     */
    private int isShowService;

    public int getIsShowService() {
        return isShowService;
    }

    public void setIsShowService(int isShowService) {
        this.isShowService = isShowService;
    }

    private boolean isChangeLocationCancal = false;

    public boolean isChangeLocationCancal() {
        return isChangeLocationCancal;
    }

    public void setChangeLocationCancal(boolean isChangeLocationCancal) {
        this.isChangeLocationCancal = isChangeLocationCancal;
    }

    /**
     * Timestamp stored by callers for the last head-menu close; it starts at 0, meaning none
     * recorded.
     */
    private long lastCloseHeadMenu = 0;

    public long getLastCloseHeadMenu() {
        return lastCloseHeadMenu;
    }

    public void setLastCloseHeadMenu(long lastCloseHeadMenu) {
        this.lastCloseHeadMenu = lastCloseHeadMenu;
    }

    private CheckVersionResponse checkVersionResponse = null;

    public CheckVersionResponse getCheckVersionResponse() {
        return checkVersionResponse;
    }

    public void setCheckVersionResponse(CheckVersionResponse checkVersionResponse) {
        this.checkVersionResponse = checkVersionResponse;
    }

    private int isShowUploadImg;

    public int getIsShowUploadImg() {
        return isShowUploadImg;
    }

    public void setIsShowUploadImg(int isShowUploadImg) {
        this.isShowUploadImg = isShowUploadImg;
    }

    /**
     * Shared list reference returned as is, so callers that change it change the stored list.
     */
    private ArrayList<String> recallTags;

    public ArrayList<String> getRecallTags() {
        return recallTags;
    }

    public void setRecallTags(ArrayList<String> recallTags) {
        this.recallTags = recallTags;
    }

}
