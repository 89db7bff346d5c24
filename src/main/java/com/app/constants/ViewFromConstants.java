/*
 * String tags naming the place a screen was reached from, one per source: chat and message
 * screens, nearby items, registration, pushes, adverts and admin messages. Each text is distinct,
 * and most are camelCase, while "NearbyNewReplyActivity" starts with a capital letter, so
 * comparisons must be exact and case-sensitive.
 */
package com.app.constants;

public class ViewFromConstants {
	public static final String FROM_MESSAGE_CHAT = "messageChat";
	public static final String FROM_MSG_QA = "msgQA";
	public static final String FROM_RECENTLY_CONTACT = "recentlyContactActivity";
	public static final String FROM_SHOW_MESSAGE = "showMsgTab";
	public static final String FROM_MY_SPACE = "mySpace";
	public static final String FROM_NEARBY_MSG_ITEM_COMMENT = "nearbyMsgItemComment";
	public static final String FROM_NEARBY_NEW_REPLY = "NearbyNewReplyActivity";
	public static final String FROM_EXIT_RECOMMEND_CONTACT = "exitRecommendContact";
	public static final String FROM_REGISTER_ASK_4_INFO = "ask4info";
	/**
	 * All six push sources here have text starting with "push", and no other value in this class
	 * does.
	 */
	public static final String FROM_PUSH_WAP_URL = "pushWapUrl";
	public static final String FROM_PUSH_NOTICE = "pushNotice";
	public static final String FROM_PUSH_NEW_MESSAGE = "pushNewMessage";
	public static final String FROM_PUSH_RECALL = "pushRecall";
	public static final String FROM_PUSH_USER_SPACE = "pushUserSpace";
	public static final String FROM_PUSH_NEW_REPLY_MSG = "pushNewReplyMsg";
	public static final String FROM_ADVERT = "advert";
	public static final String FROM_ADVERT_URL = "advertUrl";
	public static final String FROM_ADMIN_MESSAGE = "adminMessage";
}
