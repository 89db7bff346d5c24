package com.app.api;

/**
 * Bridge exposed to page script. Every method name forms part of the contract with the web pages,
 * so renaming one breaks their calls without any compile error.
 */
public interface YouYuanJavaScripInterface {
    /**
     * Name of the global object the pages call through. Changing it requires every page script to
     * change as well.
     */
    String JS_INTERFACE_NAME = "youyuan";
    // 环境变量键：支付宝支付类型
    public static final String ENV_KEY_ALIPAY_TYPE = "alipay_type";

    /** 是否正在刷新 */
     boolean isFreshing();

    /**
     * 打开url
     *
     * @param url
     */
    void showPage(String url);

    /**
     *
     * 回退,删除历史项目
     */
    void clientGoBack();

    /**
     *
     * @param isInit
     * 回退后是否隐藏软键盘
     */
    void clientGoBack(boolean isInit);

    /**
     * 加载页面
     *
     * @param url
     * @param type
     */
    void loadPage(String url, int type);

    /**
     * Takes the type as a string rather than an int, unlike loadPage.
     */
    void download(String url, String filename, String type);

    /**
     * 有输入框的页面
     *
     * @param waterMark
     */
    void showInputBox(String waterMark);

    /**
     * 有录音框的页面
     *
     * @param needAudioBtn
     * @param audioTips
     */
    void showAudioInputBox(boolean needAudioBtn, String audioTips, String waterMarkword);

    /**
     * 播放语音
     *
     * @param prefix
     */
    void audioPlay(String prefix);

    /**
     * 下载语音
     * @param audio
     */
    void audioDownload(String audio);

    /**
     * 上传语音
     * @param audio
     */
    void audioUpload(String audio);

    /**
     * Returns a boolean, unlike sendSMS, so the page can tell whether the screen was started.
     */
    boolean startSmsActivity(final String tel, final String message);

    /**
     * 停止播放
     */
    void audioStop();

    /**
     *  下载图片
     *
     * @param uri
     */
    void imageDownload(String uri);

    /**
     * 获取图片
     *
     * @param filename
     */
    String imageGet(String filename);

    /**
     * 上传图片
     *
     * @param maxnum
     */
    void uploadImg(int maxnum);

    /**
     * Takes a string flag rather than a boolean, so the page's text value is passed as-is.
     */
    void nextPersonBtnClickable(String str);
    /**
     * 显示返回按钮
     *
     * @param flag
     */
    void setBackFlag(boolean flag);

    /**
     * 禁止回退
     *
     * @param flag
     */
    void forbidBack(boolean flag);

    /**
     * 设置目标用户id
     *
     * @param suid
     */
    void destUid(String suid);

    /**
     * Differs from refresh and from refreshFunction, which take no type or a type code
     * respectively. Keep each one's behaviour separate.
     */
    void freshPage();

    /**
     * 获取客户端一些信息
     *
     * @return
     */
    String getClientData();

    /**
     * 显示公告
     *
     * @param jsonstr
     */
    void showNote(String jsonstr, int flag);

    /**
     * 显示公告
     *
     * @param note
     * @param noteurl
     * @param type
     */

    void showNote2(String note, String noteurl, int type);

    /**
     * 公告隐藏
     */
    void hideNotice();

    /**
     * Invoked from the page when it asks the client to close it.
     */
    void onClosePage();

    // 本地操作相关接口定义
    void localAdd(String address, String jsonstr);

    /**
     * The local* methods and the temp* methods share the same address and jsonstr shapes but are
     * separate stores. The local pair and the temp pair should not be mixed.
     */
    void localDel(String address);

    String localGet(String address);

    void localPut(String address, String jsonstr);

    void tempAdd(String address, String jsonstr);

    void tempDel(String address);

    String tempGet(String address);

    void tempPut(String address, String jsonstr);

    /**
     * The switch2 methods move the client to a native screen, not to a web page.
     */
    void switch2ChangePassword();

    /**
     * 访问用户私人空间
     *
     * @param usersuid,
     *            用户id
     * @param suid_nick
     *            默认昵称
     * @param suid_head
     *            默认头像URL
     * @param isVIP
     */
    void enterUserSpace(String usersuid, String suid_nick, String suid_head,
                        boolean isVIP);

    /**
     * 进入私信列表页面
     */
    void enterMessageList();

    /**
     *  进入管理员消息页面
     *
     * @param adminmsgwords
     *            欢迎语
     */
    void enterAdminMessage(String adminmsgwords);

    /**
     * Counterpart to switch2ChangePassword for the registration screen.
     */
    void switch2RegisterPage();

    /**
     * 主页面跳转
     *
     * @param index
     *            页面tab 0,1,2,3
     * @param isFresh
     *            是否需要刷新
     */
    void jump2tab(int index, boolean isFresh);

    /**
     * 主页面跳转
     *
     * @param index
     *            页面tab 0,1,2,3
     * @param url
     */
    void jump2tabWithUrl(int index, String url);

    /**
     * 显示 等待层
     *
     * @param words
     *            等待文字
     */
    void showLoading(String words);

    /**
     * 隐藏等待层
     */
    void hideLoadingArea();

    // 用户 发送 搭讪 (web 发送信息接口 )
    void sayHello(String suid);

    // 搭讪 搜索列表接口
    void onSayHello(String suid);

    /**
     * Separate from refreshFunction with type 0, which also logs out. Keep the two consistent.
     */
    void logOut();

    /**
     * 刷新客户端界面 特殊刷新 logout; 回到 （首页 主页、上一页）; 3/4 显示白色 其它显示红色
     *
     * @param type
     *            0:logout; 1:回到首页; 2:回到前一页 ; 3/4 显示白色 其它显示红色
     */
    void refreshFunction(String type);

    /**
     * 支付宝支付
     * @param orderInfo
     */
    void alipay(String orderInfo);
    /**
     * 使用微信支付
     * @param orderInfo
     * @return
     */
    int wxpay(String orderInfo);
    /**
     * 是否安装支付宝
     * @return
     */
    boolean hasAlipay();
    /**
     * 发送短信
     * @param phone
     * @param message
     */
    void sendSMS(String phone, String message);
    /**
     * 消失弹层
     */
    void closePopup();
    /**
     * 显示弹层
     * @param url
     */
    void showPopup(String url);
    /**
     * 根据客户端是否有弹层可以返回
     */
    int isPop();

    // 刷新当前页面
    void refresh();

    /**
     * 获取未读push数量
     *
     * @return
     */
    public int getNum2(String type);

    /**
     * 获取未读SayHello列表 数量
     *
     * @return
     */
    public int getSayhelloNum();

    /**
     * 获取缘分信件的LastId
     *
     * @return
     */
    public String getLastId();

    /**
     * 获取数据库中的前N个 用户信息 (不带MailID信息)
     *
     * @param purpose
     *            0:打个招呼 ; 1:直接提问
     * @param limitCount
     *            个数
     * @return
     */
    public String getSayHellos(String purpose, int limitCount);

    /**
     * Values are read by key, for example ENV_KEY_ALIPAY_TYPE.
     */
    public String getEnv(String key);

    /**
     * 获取未读 信件列表
     *
     * @param lastid
     *            用于查询时进行缘分流动的第一个id值，null无需变化
     * @param updatedur
     *            更新时间 （可写服务器时间）
     * @param limitCount
     *            个数
     * @return 信件列表
     */
    public String getMailList(String lastid, int updatedur, int limitCount);

    /**
     * 获取下一封未读信件
     *
     * @param updatedur
     *            更新时间 （可写服务器时间）
     * @param limitCount
     *            个数
     * @return 信件列表
     */
    public String getNextMail(String updatedur, int limitCount);

    /**
     * Takes a lastid of the same kind returned by getLastId.
     */
    public void mailRead(String lastid);

    /**
     * The parameter name indicates that a null result is not wanted. Implementations should honour
     * it.
     */
    public String getNoticeTime(String noNeedNull);

    /**
     * 获取未读信件数量
     *
     * @param limitCount
     *            个数
     * @return 未读数量
     */
    public int getUnreadMailListNum(int limitCount);

    /**
     * 获取欢迎信拉去的ID
     *
     * @return
     */
    public String getWelcome();

    /**
     * Has no parameters, unlike the /setting/verifyIdentity request, so any data must come from
     * client state.
     */
    void verifyIdentity();

    /**
     * Receives the event as a JSON string, which the implementation must parse.
     */
    void postEvent(String jsonObj);

    /**
     * Opens a client feature triggered from the page. Its name is part of the script contract and
     * must stay unchanged.
     */
    void show360();

    /**
     * Has no arguments, unlike uploadImg, which takes a maximum count.
     */
    void uploadUserPortrait();

    /**
     * Toggles voice on or off for the client.
     */
    void setAudio(boolean mIsVoiceOn);

    /**
     * 本地提示 用户信息
     *
     * @param type ：0:基本信息json串 ; 1:nickName ; 2:头像的网络路径 ; 3：性别 ; 4：约会宣言 ; 5：用户id ; 其它返回null
     * @return 字符串
     */

    String getLoaclUserInfo(int type);

    /**
     * 得到两个经纬度之间的距离
     *
     * @param p1 周围人的经纬度
     * @param p2 自己的经纬度
     * @return 距离公里数
     */
    String getDistance(String p1, String p2);

    /**
     * 点击事件 统计
     *
     * @param eventId
     */
    void event(String eventId);

}
