/*
 * String names for user-action tracking events, grouped by screen under the comment headers: tab
 * views, list and button clicks, chat, recharge, recording, settings, registration and identity
 * checks. Only the string text reaches a caller; the field name does not, and in several fields
 * the two differ, so searches must go by the text. No text repeats within the class.
 */
package com.app.constants;

public  class RazorConstants {

	/** 页面跟踪 **/
	public static final String SHOW_TAB_NEARBY = "nearbyTab";//浏览附近的异性，比前往现场次数
	/**
	 * Each tab-view text ends in "Tab" and follows its field name apart from case.
	 */
	public static final String SHOW_TAB_YUANFEN = "yuanFenTab";
	public static final String SHOW_TAB_MSGBOX = "msgBoxTab";
	public static final String SHOW_TAB_MYSPACE = "mySpaceTab";
	public static final String SHOW_TAB_SEARCH = "searchTab";//浏览EX用户数量
	public static final String SHOW_TAB_RECENTLY_CONTACT = "recentlyContactTab";//最近联系人浏览总计
	public static final String SHOW_TAB_NOTIFICATION = "notificationTab";//总通知浏览数量

	/** 搜索列表点击 **/
	public static final String SEARCH_ITEM_CLICK = "searchItemClick";//打开用户次数
	
	/**我的列表三张图按钮点击数量**/
	public static final String BTN_VIP_MEMBER = "vipMember";//会员
	/**
	 * BTN_VIP_MEMBER's text "vipMember" lacks the "btn" prefix that the texts of BTN_UNREAD and
	 * BTN_REFRESH carry.
	 */
	public static final String BTN_UNREAD = "btnUnread";//未读
	public static final String BTN_REFRESH = "btnRefresh";//刷新
	/***我的点击数量**/
	public static final String BTN_LOGIN_CLICK = "loginBtnClick";//登录点击数量
	public static final String BTN_REGIST_CLICK = "registBtnClick";//注册点击数量
	public static final String BTN_GET_PASSWORD_CLICK = "getPasswordBtnClick";//找回密码
	public static final String BTN_WOMEN_ENTRANCE_CLICK = "womenEntranceBtnClick";//女性入口
	public static final String BTN_MEN_ENTRANCE_CLICK = "menEntranceBtnClick";//男性入口

	/** 注册页前的 **/
	public static final String BTN_BATCH_SAYHELLO = "batchSayHello";//展示弹框的点击数量
	/**
	 * BTN_SAYHELLO and REGISTER_BATCHSAYHELLO are separate events from BTN_BATCH_SAYHELLO, each
	 * with its own distinct text.
	 */
	public static final String BTN_SAYHELLO ="sayHello";
	public static final String REGISTER_BATCHSAYHELLO ="regBatchSayHello";//注册赠送的点击

	
	
	/** 我的界面 **/
	public static final String BTN_HEAD_MENU_CLICK = "headMenuClick";//头像点击数量
	
	/** 晒图区 **/
	public static final String YUANFEN_SHOW_UPLOAD_IMG = "yfShowUploadImg";
	/**
	 * Both YUANFEN events shorten the prefix to "yf" in their texts, as TO_USER_INFO does further
	 * down.
	 */
	public static final String YUANFEN_CLICK_UPLOAD_IMG = "yfOnClickUpload";
	
	/** 用户信息 **/
	public static final String BTN_PRAISES_CLICK = "praisesBtnClick";//赞点击数
	/**
	 * The attention and unattention texts differ only by the "un" prefix, so a substring match on
	 * one would also catch the other.
	 */
	public static final String BTN_ATTENTION_OPPOSITE_SIDE_CLICK = "attentionOppositeSideClick";
	public static final String BTN_UNATTENTION_OPPOSITE_SIDE_CLICK = "unAttentionOppositeSideClick";
	/** 聊天界面 **/
	public static final String BUY_SERVICE_CLICK = "buyServiceClick";
	public static final String CHAT_FACE_ICON_CLICK = "chatFaceIconClick";
	public static final String CHAT_SEND_ICON_CLICK = "chatSendIconClick";
	/**
	 * Field and text can differ: CHAT_QUICKRE_PLY_ICON_CLICK holds "chatQuickReplyIconClick", and
	 * CHAT_REPLAY_SELF_INTRODUCTION_CLICK below adds "And" in its text.
	 */
	public static final String CHAT_QUICKRE_PLY_ICON_CLICK = "chatQuickReplyIconClick";
	public static final String CHAT_EDIT_ICON_CLICK = "chatEditIconClick";
	public static final String CHAT_REPLAY_AND_CONTACT_WAY_CLICK = "chatReplayAndContactWayClick";
	public static final String CHAT_REPLAY_SELF_INTRODUCTION_CLICK = "chatReplayAndSelfIntroductionClick";
	public static final String CHAT_VOICESS_ITEM_CLICK = "chatVoicesItemClick";
	public static final String CHAT_VOICE_ICON_CLICK = "chatVoiceIconClick";
	public static final String BTN_CHAT_GET_CLICK = "chatGetClick";
	public static final String BTN_CHAT_SEND_FAILURE_ICON_CLICK = "chatSendFailureIconClick";
	
	public static final String DOUBI_RECHARGE_CLICK = "doubiRechargeClick";
	public static final String VIP_RECHARGE_CLICK = "vipRechargeClick";
	/**
	 * INTEGRITY_UPGRADE_RECHARGE_CLICK holds "integrityUpgradeClick", without the "Recharge" that
	 * the other three texts here include.
	 */
	public static final String INTEGRITY_UPGRADE_RECHARGE_CLICK = "integrityUpgradeClick";
	public static final String WRITE_LETTERS_RECHARGE_CLICK = "writeLettersRechargeClick";
	public static final String WHO_LOOK_ME_CLICK = "whoLookMeClick";
	
	/** 聊天已发送界面 **/
	public static final String BTN_RECORD_CLICK = "recordBtnClick";
	public static final String BTN_START_RECORD_CLICK = "startRecordBtnClick";
	public static final String BTN_STOP_RECORD_CLICK = "stopRecordBtnClick";
	public static final String BTN_CLEAR_INPUT_PASSWORD_CLICK = "clearInputPasswordBtnClick";
	public static final String BTN_SURE_SAVE_CLICK = "sureSaveClick";
	public static final String BTN_RECORD_AGAIN_CLICK = "recordAgainBtnClick";
	/**
	 * The two SHOW_ texts end in "Dialgo"; matching code must use these exact letters, so compare
	 * through the constants rather than retyping the text.
	 */
	public static final String SHOW_RECORD_VOICE = "showRecordVoiceDialgo";
	public static final String SHOW_SAYHELLO_DIALOG = "showSayHelloDialgo";
	public static final String CLICK_RECORD_VOICE = "onClickRecord";
	
	/***我的设置*/
	public static final String BTN_BACK = "btnBack";
	/**
	 * The SETTING_ texts all begin with "setting", as this one does; BTN_BACK above and the RedN
	 * service events do not.
	 */
	public static final String BTN_SETTING_CLICK = "settingBtnClick";// 基本资料 
	public final static String SETTING_USER_INFO_CLICK= "settingUserInfoClick";
	public final static String SETTING_INTEGRITY_AUTH_CLICK= "settingIntegrityAuthClick";
	public final static String SETTING_REPLY_CLICK= "settingReplyClick";
	
	/**
	 * This field says Service but its text says SelfHelp; the condition variant below keeps
	 * Service in both its name and its text.
	 */
	public static final String BTN_MODIFICATION_REDN_SERVICE_CLICK = "modificationRedNSelfHelpBtnClick";
	
	public final static String SETTING_AVOID_INTERFERENCE_CLICK= "settingAvoidInterferenceClick";
	public final static String SETTING_LOVER_WOMEN_CLICK= "settingLoverWomenClick";
	public final static String SETTING_CUSTOM_CALL_CLICK= "settingCustomCallClick";
	public final static String SETTING_CHECK_UPDATE_CLICK= "settingCheckUpdateClick";
	public final static String SETTING_ABOUT_CLICK= "settingAboutClick";
	
	public static final String BTN_MODIFICATION_REDN_SERVICE_CONDITION_CLICK = "modificationRedNServiceConditionBtnClick";
	public static final String BTN_OPEN_OR_CLOSE_MORE_ACCOUNT_CLICK = "openOrCloseMoreAccountBtnClick";
	public static final String BTN_UNSUBSCRIBE_REDN_SERVICE_CLICK = "unsubscribeRedNServiceBtnClick";
	public static final String BTN_GET_REDN_SERVICE_CLICK = "getRedNServiceBtnClick";

	public static final String BTN_DELETE_CLICK = "deleteBtnClick";
	public static final String BTN_REPORT_CLICK = "reportBtnClick";
	public static final String BTN_DRAG_BLACK_CLICK = "dragBlackBtnClick";
	public static final String BTN_UN_DRAG_BLACK_CLICK = "unDragBlackBtnClick";
	public static final String BTN_PUSH_SWITCH_OPEN_CLICK = "pushSwitchOpenBtnClick";
	public static final String BTN_PUSH_SWITCH_OFF_CLICK = "pushSwitchOffBtnClick";
	public static final String USER_IMAGE_CLICK = "userImageClick";
	public static final String IMAGE_ITEM_CLICK = "imageItemClick";
	public static final String LIST_ITEM_CLICK = "listItemClick";

	/** 副导航 **/
	public static final String OTHER_START_APP = "startApp";
	public static final String OTHER_JIHUO = "jihuo";
	/***新用户注册流程**/
	public static final String NEXT_BTN ="nextBtn";//注册填写上级目录
	public static final String BTN_MARRIAGE_SEEKING_CONDITION_CLICK="marriageSeekingConditionClick";//注册一区个人征婚页面的保存点击
	public static final String  BTN_USER_ICON_UPLOAD_CLICK="userIconUpLoadClick";//注册信息完善页面的完善信息点击
	public static final String BTN_ADVERTISEMENT_ICON_CLICK="advertisementIconClick";//开机广告的icon点击
	/**
	 * TO_USER_INFO is named for where the user arrives, while its text keeps the "yf" prefix of
	 * the other yuanfen events.
	 */
	public static final String TO_USER_INFO="yfToUserInfo";//记录从点击的缘分界面的地方到达用户信息页面

	
	public static final String PERFECT_INFO_CLICK= "perfectInfoClick";//注册完善信息有礼页前往完善
	public static final String SECURITY_CENTER_CLICK="securityCenterClick";//安全中心
	public final static String BTN_CHANGE_USER_CLICK= "changeUserBtnClick";//换用户/用过的账户点击率
	
	
	/**实名认证相关**/
	public static final String BTN_PHONE_NUMBER_IDENTIFICATION_CLICK = "phoneNumberIdentificationClick";//手机号码验证点击
	public static final String BTN_SOLDIER_AUTHENTICATION_CLICK = "soldierAuthenticationClick";//军人认证
	public static final String BTN_DENTITY_AUTHENTICATION_CLICK = "dentityAuthenticationClick";//身份证验证点击
	public static final String BTN_GET_SHORT_MESSAGE_AUTHENTICATION_CLICK = "getShortMessageAuthenticationClick";//获取认证短信点击
	
	/**战略级点击**/
	public static final String ATTENTION_CLICK = "attentionClick";//关注选择数量
	public static final String BTN_MODIFY_PASSWORD_CLICK = "modifyPasswordClick";//密码重置点击
	
	
	public static final String HELP_ANSWER_CLICK = "helpAnswerClick";//帮助浏览点击
	/**
	 * Every text in this class is distinct, so no two constants name the same event; a new
	 * constant needs a text different from all of these.
	 */
	public static final String BTN_LOOK_CAUSE_CLICK = "lookCauseClick";//查看原因点击
	
}
