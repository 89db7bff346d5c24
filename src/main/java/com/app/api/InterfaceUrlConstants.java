/*
 * Holds the relative request paths of the server endpoints, grouped by area: login and
 * registration, user space, settings, messages, nearby posts, photos and search. Almost every
 * value begins with "/" and names an area folder and an action; URL_LOCAL_YUANFEN has no slash and
 * URL_SUFFIX is an extension, not a path. Constant names do not always match their paths:
 * URL_CHECKUSERRELATIONSHIP points at "/msg/newUserRelationship".
 */
package com.app.api;

/**
 * Only has static fields, so it is used for its constants and never needs an instance; each is a
 * compile-time constant, so Java copies the value into every class that reads it, and a changed
 * path only takes effect in classes recompiled against it.
 */
public class InterfaceUrlConstants {

    // 接口地址
    public static final String URL_SAYHIPOPUPDATA = "/recommend/sayHiPopupData";

    // URL后缀
    public static final String URL_SUFFIX = ".gy";


    /**
     * Sits under the "/msg" folder like the other message paths, though it is declared apart from
     * the message section.
     */
    public static final String URL_GETLOOPMSG = "/msg/getLoopMsg";


    // 公共数据
    public static final String URL_GETCONFIGINFO = "/setting/getConfigInfo";// 读取配置信息接口

    /**
     * Lives in the "/setting" folder, while URL_UPLOADLOCATION, which reports a position, lives in
     * "/sys"; the two are distinct endpoints.
     */
    public static final String URL_CHECKPOSITION = "/setting/checkPosition";// 检查位置


    public static final String URL_REGISTER = "/user/register";// 注册接口

    public static final String URL_LOGIN = "/user/login";// 登陆

    /**
     * A separate path from URL_LOGIN and URL_QQLOGIN, so each login route can be called without
     * touching the others.
     */
    public static final String URL_BGLOGIN = "/user/bgLogin";// 后台登陆

    public static final String URL_QQLOGIN = "/user/qqLogin"; //qq第三方登陆

    public static final String URL_GETPWD = "/user/getPwd"; // 找回密码

    // 空间
    public static final String URL_MYINFO = "/space/myInfo"; // 我的空间主页数据

    public static final String URL_USERINFO = "/space/userInfo"; // 用户空间（含访问自己的空间）

    public static final String URL_FOLLOW = "/space/follow"; // 收藏 缘分 列表接口

    public static final String URL_CANFOLLOW = "/space/canFollow"; // 判断是否可以收藏对方

    public static final String URL_NEXTUSERS = "/space/nextUsers"; // 随机获得下一组

    public static final String URL_DRAGBLACKLIST = "/space/dragBlackList";// 拉黑

    public static final String URL_GETSEEMELIST = "/space/getSeeMeList";//谁看了我拉取列表

    public static final String URL_GETFOLLOWLIST = "/space/getFollowList"; // 拉取我收藏列表

    public static final String URL_CANCELBLACKLIST = "/space/cancelBlackList";// 取消拉黑

    public static final String URL_ASKFORPHOTOS = "/space/askForPhotos";// 索要照片

    // 设置相关
    public static final String URL_MODIFYNAME = "/setting/modifyName";// 修改昵称
    /**
     * Nickname and password changes share the "/setting" folder with the push, reply and disturb
     * switches that follow.
     */
    public static final String URL_MODIFYPWD = "/setting/modifyPwd";// 修改密码
    public static final String URL_PUSHSET = "/setting/pushSet"; // 推送设置

    public static final String URL_MODIFYDATINGTEXT = "/setting/modifyDatingText";// 修改搭讪语

    public static final String URL_SETREPLY = "/setting/setReply";// 回复设置

    public static final String URL_RECEIVESERVICE = "/setting/receiveService";// 是否接受客服消息设置

    public static final String URL_UNSUBSCRIBESERVICE = "/setting/unsubscribeService";// 退订服务

    public static final String URL_SETDISTURBSTATE = "/setting/setDisturbState";// 打扰静止设置

    public static final String URL_OBTAINMSGHELPER = "/setting/obtainMsgHelper";// 更新消息助手入口区域数据

    public static final String URL_VERIFYPHONE = "/setting/verifyPhone";    // 服务号_验证手机号接口
    public static final String URL_VERIFYIDENTITY = "/setting/verifyIdentity"; // 服务号_验证身份接口
    /**
     * The service-number group below mostly targets "/setting"; only the bulk greeting at
     * URL_BATCHSAYHELLO goes to "/msg".
     */
    public static final String URL_FINDBINDNUM = "/setting/findBindNum";    // 服务号_验证绑定手机数接口
    public static final String URL_GETVERIFYCODE = "/setting/getVerifyCode";    // 服务号_获取验证码接口
    public static final String URL_VERIFYSERVICEMAN = "/setting/verifyServiceman";    // 服务号_验证配置群发短消息权限接口
    public static final String URL_UPLOADMYINFO = "/setting/uploadMyInfo";   // 服务号_配置群发短消息接口
    /**
     * Grouped with the service-number settings by its comment, but its path is in the message
     * folder, so moving it to "/setting" would send it to a different endpoint.
     */
    public static final String URL_BATCHSAYHELLO = "/msg/batchSayHello";    // msg_群发短消息接口
    public static final String URL_MODIFYSERVICECONDITION = "/setting/modifyServiceCondition";    //服务号_修改群发短消息条件接口

    // 消息/聊天

    public static final String URL_GETPUSHMSG = "/msg/getPushMsg";// 立即获取推送消息

    public static final String URL_GETRECENTCONTACT = "/msg/getRecentContact";// 获取最近聊天列表

    public static final String URL_GETMSGLIST = "/msg/getMsgList";// 获取消息列表

    public static final String URL_GETMOREMSG = "/msg/getMoreMsg";// 获取更多消息

    public static final String URL_GETMSGNOTICE = "/msg/getMsgNotice";// 获取消息通知

    public static final String URL_DELNOTICE = "/msg/delNotice";// 删除通知

    public static final String URL_RECORDMSGREAD = "/msg/recordMsgRead";// 记录消息已读

    public static final String URL_REPLYCALL = "/msg/replyCall";// 回复招呼

    public static final String URL_SAYHELLO = "/msg/sayHello"; // 搭讪

    public static final String URL_GETMSGQA = "/msg/getMsgQA"; // 获取新用户系列消息

    /**
     * Declared in the message section, yet its path is under "/recommend", as are the registration
     * QA paths below.
     */
    public static final String URL_GETMSGRECUSER = "/recommend/getMsgRecUser"; // 注册信息 填写身高后返回

    public static final String URL_GETMSGCOMMON = "/msg/getMsgCommon"; // 通用消息接口

    public static final String URL_SENDMSGANSWER = "/msg/sendMsgAnswer"; // 回复系统公告消息

    /**
     * Its path spells "QA" in capitals while URL_SENDREGQAANSWER uses "Qa"; each string is kept
     * exactly as written.
     */
    public static final String URL_GETREGISTERQA = "/recommend/getRegisterQA"; // 注册时QA

    public static final String URL_SENDREGQAANSWER = "/recommend/sendRegQaAnswer"; // 发送注册时QA

    public static final String URL_GETPKDATA = "/recommend/getPkData"; // 获取PK数据

    public static final String URL_FILTERUNREAD = "/msg/filterUnread"; // 把未读消息过滤

    // 检查 用户关系
    public static final String URL_CHECKUSERRELATIONSHIP = "/msg/newUserRelationship";// 聊天逻辑 检查用户关系

    /**
     * Written under "/setting" although the related series-message fetch, URL_GETMSGQA, is under
     * "/msg".
     */
    public static final String URL_SETSAYHELLO = "/setting/setSayHello";//设置新用户系列消息

    /**
     * First of the "/nearby" paths; the leave-message, wall, comment and praise endpoints further
     * down share this folder.
     */
    public static final String URL_GETNEARBYUSER = "/nearby/getNearbyUser"; // 附近的人列表

    public static final String URL_SENDMSG = "/msg/sendMsg"; // 发送消息

    // 举报
    public static final String URL_REPORT = "/space/report";

    /**
     * Lists the message-helper box from "/msg", while URL_OBTAINMSGHELPER refreshes the helper's
     * entry area from "/setting".
     */
    public static final String URL_GETMSGBOXLIST = "/msg/getMsgBoxList";//获取消息助手列表

    // 获取上传Token
    public static final String URL_UPLOADTOKEN = "/sys/uploadToken";

    // 上传图片
    public static final String URL_UPLOADIMG = "/photo/uploadImg";
    // 设置头像
    public static final String URL_SETHEADIMG = "/photo/setHeadImg";

    // 删除图片
    public static final String URL_DELETEIMG = "/photo/deleteImg";

    // 发送语音消息
    public static final String URL_SENDVOICEMSG = "/msg/sendVoiceMsg";

    // 版本更新
    public static final String URL_CHECKVERSION = "/setting/checkVersion";

    // 上报地址
    public static final String URL_UPLOADLOCATION = "/sys/uploadLocation";

    // 退出匹配
    public static final String URL_GETEXITRECOMMEND = "/recommend/getExitRecommend";

    // 获取缘分
    public static final String URL_GETYUANFEN = "/search/getYuanfen";
    // 搜索用户
    public static final String URL_SEARCHUSER = "/search/searchUser";
    // 广告
    public static final String URL_GETADVERT = "/search/getAdvert";

    // 发送附近的人 消息
    public static final String URL_SENDLEAVEMSG = "/nearby/sendLeaveMsg";

    // 获取附近的人 消息列表
    public static final String URL_GETNEARBYMSGWALL = "/nearby/getNearbyMsgwall";

    //获取用户的留言
    public static final String URL_GETLEAVEMSG = "/nearby/getLeaveMsg";

    /**
     * Completes the nearby leave-message set with URL_SENDLEAVEMSG and URL_GETLEAVEMSG; all three
     * share the "/nearby" folder.
     */
    public static final String URL_REPLYLEAVEMSG = "/nearby/replyLeaveMsg";

    // 本地缘分数据
    public static final String URL_LOCAL_YUANFEN = "localYuanfen";

    //查看评论
    public static final String URL_GETLMSGCOMMENT = "/nearby/getLMsgComment";

    // 点赞功能
    public static final String URL_PRAISES = "/nearby/praises";

    // 回复评论
    public static final String URL_REPLYCOMMENT = "/nearby/replyComment";

    /**
     * Another "/setting" path, separate from the registration QA endpoints under "/recommend".
     */
    public static final String URL_MATCHMAKERQA = "/setting/matchmakerQa";
}
