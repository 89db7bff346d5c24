package com.app.constants;

/** 系统代码状态  **/
public final class SystemConstants {

	
	/** 返回操作结果 **/
	public static final int SYS_RESULT_SUCCESS = 1;// 操作成功
	/**
	 * 1 means success and 0 failure, so a missing field read as 0 counts as failure.
	 */
	public static final int SYS_RESULT_FAIL = 0;//操作失败
	
	/** 返回错误代码 **/
	public static final int SYS_SERVER_ERROR = -500; //服务器错误
	public static final int SYS_USER_TOKEN_ERROR = -99; //用户验证码失败
	/**
	 * Unlike the other error codes this one is positive, so a sign test alone does not catch it.
	 */
	public static final int SYS_AUTH_FAILED = 501; //用户验证码失败
	public static final int SYS_CONTENT_FROBID = -994;//关键字被禁止
	public static final int SYS_RESULT_ERROR = -995; //结果出错

	/** 通用消息 **/
	public static final int MSG_PERFECT_INFO = 11; //完善信息有礼
	public static final int MSG_VERIFY_IDENTITY = 15; //验证身份有礼
	
	public static final int MSG_VERIFY_PHONE = 9; //验证手机有礼

}
