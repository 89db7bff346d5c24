/*
 * Shared fixed values: int codes for the kinds of common dialog, with the "type" and "objs" keys
 * that go with them; meta key names, of which META_API_HOST is the key ConfigConstants.getHost
 * reads; broadcast action strings; and small int or string states for cards, praise, message kinds
 * and nearby lists.
 */
package com.app.constants;

public class Constants {
	public static final String FLAG_EMPTY_IMAGE = "empty";
	public static final int FLAG_RECORD_SELECT_TYPE = 9;
	public static final int FLAG_WOMAN_PERSONAL_LETTER = 10;
	public static final int FLAG_IDENTITY_AUTH = 11;
	
	/**
	 * 弹出对话框
	 */
	public static final String FLAG_COMMOM_DIALOG_TYPE = "type";
	public static final String FLAG_COMMOM_DIALOG_OBJS = "objs";
	
	/**
	 * Values 1 to 8 here and 9 to 11 above form one run with no repeated value, so each dialog
	 * kind has its own number.
	 */
	public static final int PROVINCE_CHANGE_DIALOG_TYPE = 1;//省份更改的dialog
	public static final int PULL_BLACK_DIALOG_TYPE = 2;//拉入黑名单dialog
	public static final int CUSTOMER_SERVICE_DIALOG_TYPE = 3;//联系客服dialog
	public static final int UPLOAD_IMAGE_TYPE = 4;//上传照片dialog
	public static final int SAY_HELLO_DIALOG_TYPE = 5;//提示打招呼dialog
	public static final int EXIT_DIALOG_TYPE = 6;//退出确认dialog
	public static final int FLAG_QUCIK_REPLY = 7;//快捷回复
	public static final int FLAG_OVER_LOOK_TYPE = 8;//溢点浏览

	public static final String META_API_HOST = "api_host";
	public static final String META_VER_TYPE = "ver_type";
	public static final String META_LOG_FLAG = "logFlag";
	public static final String META_RELEASE = "release";
	
	
	/** 接收广播事件 **/
	public static final String RECEIVER_RESET_LOGIN = "com.yy.RESET_LOGIN";
	public static final String RECEIVER_AUTH_FAILED = "com.yy.AUTH_FAILED";
	public static final String RECEIVER_UPDATE_SESSION_ID = "com.yy.UPDATE_SESSION_ID";
	public static final String RECEIVER_PUSH_PRIVATE_MSG = "com.yy.PUSH_PRIVATE_MSG";
	public static final String RECEIVER_LOOP_NOTIFICATION = "com.yy.LOOP_NOTIFICATION";
	public static final String RECEIVER_SHOW_SAYHELLO_ERROR = "com.yy.SHOW_SAYHELLO_ERROR";
	/**
	 * These two actions carry a different prefix from the five above; Android matches an intent
	 * action by its whole string, so a sender and its receiver must use the same constant.
	 */
	public static final String RECEIVER_CLOSE_HOME_ACTIVITY_ACTION = "com.youyuan.CLOSE_HOME_ACTIVITY";
	public static final String RECEIVER_CLOSE_ACTIVITY_ACTION = "com.youyuan.CLOSE_ACTIVITY";
	/** Signature permission that the screens' receivers ask of a sender: only this app holds it. */
	public static final String RECEIVER_PERMISSION = "com.app.permission.BROADCAST";
	
	/** lMsg操作状态 **/
	public static final String LMSG_CARD_ONE = "1";
	/**
	 * The card states are the strings "1" and "0", unlike the int states that follow, so they
	 * compare with equals rather than ==.
	 */
	public static final String LMSG_CARD_NO = "0";
	/**
	 * Values repeat across groups, for example 1 is LMSG_CARD_DIALOG, LMSG_PRAISE_ED, MSG_REPLY,
	 * NEARBY_TYPE_PERSON and NEARBY_SAY_HELLOED, so a number has meaning only inside its own
	 * group.
	 */
	public static final int LMSG_CARD_DIALOG = 1;
	public static final int LMSG_CARD_FINISH_DIALOG = 2;
	public static final int LMSG_PRAISE_ED = 1;//已赞
	public static final int LMSG_PRAISE_NO = 0;//未赞
	

	public static final String KEY_RECEIVE_LETTER_ENTRANCE = "entrance_1";
	public static final int VALUE_RECEIVE_LETTER_ENTRANCE_1 = 1;
	public static final int VALUE_RECEIVE_LETTER_ENTRANCE_2 = 2;
	public static final String FLAG_WOMAN_VOICE_DIALOG_TYPE = "dialogType";
	
	/**message type**/
	public static final int MSG_REPLY = 1;
	public static final int MSG_ACCORD = 2;
	public static final int MSG_REPLY_COMMENT = 3;

	/*****nearby say hello 态用于nearby list*/
	public static final int NEARBY_TYPE_DEFAULT = 0;
	public static final int NEARBY_TYPE_PERSON = 1;
	public static final int NEARBY_TYPE_LMSG = 2;
	
	/** 打招呼状态 **/
	public static final int NEARBY_SAY_HELLONO = 0;
	public static final int NEARBY_SAY_HELLOED = 1;
}
