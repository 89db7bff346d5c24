/*
 * Describes one row of the message list as a serializable bean that a sqlite helper maps to a
 * table through its annotations. It holds the other party's identity, read and type codes, the
 * time as text, and that party's data both as a UserBase object and as a JSON string. It also
 * holds profile-check flags, an optional voice note, and a client-side row kind taken from four
 * constants. Each setter stores its argument unchanged, and no method checks a code against its
 * listed values.
 */
package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * Table name handed to the sqlite annotation layer through this annotation.
 */
@Table(name = "db_msg_box")
public class MsgBox implements Serializable {

	/**
	 * Fixed so that objects serialized by one build still deserialize in another; changing it
	 * makes reading existing serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2722557602247940860L;
	
    private String id;//消息id
	
	/**
	 * The column named by the Id annotation is uid, the other party, not the message id field
	 * above.
	 */
	@Id(column = "uid")
    private String uid;//对方uid
	
    private int isRead;//0 未读，1 已读， 2 显示 他谁看过了 消息
    
    private int type;//消息类型 1:接受聊天消息 2:广播消息
    
    /**
     * Kept as text and never parsed here, so any sorting or comparing by time is left to callers.
     */
    private String time;//消息时间
    
    /**
     * Holds the same party's data as userJson below but in object form; nothing in this class
     * keeps the two in step.
     */
    private UserBase userBase;//用户基本数据
    
    private String ownedUid;//所属用户uid
    
    private int noHeadImg; //0 有头像，1 无头像 2无头像且不让看
    
    private int diffProvinces;//0 不同省，1 相同省 2毕业证或身份证不同省
    
    private int noConformAge;//0 符合年龄，1 不符合年龄 2年龄范围不满足
    
    private int noVerifyIdentity;//0 已验证身证证 1 未验证
    
    private String msg;//公告信息
    
    /**语音留言**/
    private String audioUrl;//语音留言地址
    private long audioTime;//语音留言时间
    
    private String userJson;//用户数据json
    
    private int isShowMsgGuide=0;//是否显示消息引导 0:不显示，1:显示
    
    /**
     * The default, RECEIVE_CHAT_MESSAGE_ITEM, makes an object that is never set up render as an
     * ordinary chat row.
     */
    private int itemType = RECEIVE_CHAT_MESSAGE_ITEM;//条目类型 由客户端设置，跟上面type区分，取值见下方常量
    
	/**
	 * Nothing in this class sets it apart from its setter, so it stays 0 for every row that is not
	 * explicitly given a greeting count.
	 */
	private int sayHelloMsgCount = 0;//当类型为新人自动打招呼功能时，是招呼数 
    
    //itemType 取值
	public static final int RECEIVEE_CHAT_MESSAG_COUNT_ITEM = 1;
	/**
	 * These codes are the values itemType is meant to take; they are separate from the type
	 * field's codes 1 and 2, and the numbers overlap, so do not compare the two fields.
	 */
	public static final int RECEIVE_CHAT_MESSAGE_ITEM = 2;
	public static final int RECEIVE_MESSAGE_RECOMMEND_TITLE_ITEM = 3;
	public static final int RECEIVE_MESSAGE_RECOMMEND_ITEM = 4;
    
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public String getOwnedUid() {
		return ownedUid;
	}

	public void setOwnedUid(String ownedUid) {
		this.ownedUid = ownedUid;
	}

	public int getNoHeadImg() {
		return noHeadImg;
	}

	public void setNoHeadImg(int noHeadImg) {
		this.noHeadImg = noHeadImg;
	}

	public int getDiffProvinces() {
		return diffProvinces;
	}

	public void setDiffProvinces(int diffProvinces) {
		this.diffProvinces = diffProvinces;
	}

	public int getNoConformAge() {
		return noConformAge;
	}

	public void setNoConformAge(int noConformAge) {
		this.noConformAge = noConformAge;
	}

	public int getNoVerifyIdentity() {
		return noVerifyIdentity;
	}

	public void setNoVerifyIdentity(int noVerifyIdentity) {
		this.noVerifyIdentity = noVerifyIdentity;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public long getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(long audioTime) {
		this.audioTime = audioTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserJson() {
		return userJson;
	}

	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}

	public int getIsShowMsgGuide() {
		return isShowMsgGuide;
	}

	public void setIsShowMsgGuide(int isShowMsgGuide) {
		this.isShowMsgGuide = isShowMsgGuide;
	}

	public int getItemType() {
		return itemType;
	}

	/**
	 * Accepts any int; a value outside the four item constants is stored as given.
	 */
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getSayHelloMsgCount() {
		return sayHelloMsgCount;
	}

	public void setSayHelloMsgCount(int sayHelloMsgCount) {
		this.sayHelloMsgCount = sayHelloMsgCount;
	}
	
	
}
