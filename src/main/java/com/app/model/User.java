/*
 * Extends UserBase with a full profile: account and contact data, personal details, membership and
 * currency counts, verification and review states, hobby, trait, photo and recent-visitor lists, a
 * matcher, follow data and login time. Every getter returns its field and every setter stores its
 * argument. List fields are therefore shared by reference, and a caller that mutates a returned
 * list changes this object. Status fields are plain ints or strings whose codes appear only in the
 * field notes, and no setter checks them.
 */
package com.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据
 */
public class User extends UserBase {

	/**
	 * Its own serial version, separate from UserBase; changing it breaks reading of User objects
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 9104163732945630532L;
	private String account;                           //账号
	private String password;                          //密码
	private String mobile;                            //手机号
	private String name;                              //姓名
	/**
	 * Stays a formatted string; nothing in this class derives age or any other field from it.
	 */
	private String birthday; 						  //出生(如:1990-01-01)
	private Area nativePlace;						  //籍贯
	/**
	 * 0 is the value before any setter runs and matches none of the listed codes.
	 */
	private int bloodType;							  //血型1:A 2:B 3:O 4:AB 5:其它血型
	private String constellation; 					  //星座
	private String charm;							  //魅力
	private int level;								  //等级
	private String work; 							  //工作
	private String houseStatus;						  //住房状态

	/**
	 * Stored as text codes rather than an enum, so the setter accepts any string.
	 */
	private String premaritalSex; 					  //婚前性行为(yes-是,no-不是,unknow-不知道)
	private int isMonthly;							  //是否为包月
	private int isVipUser;                            //是否vip会员
	private int isBeanUser;                           //是否聊币用户
	/**
	 * A plain int with no arithmetic or bounds here; the setter accepts negative values.
	 */
	private int beanCurrencyCount;                    //聊币数
	private int isMatchmakerUser;                     //是否红娘
	/**
	 * The count codes are kept as a String, so compare against "0", "1" and "2", not ints.
	 */
	private String childStatus; 					  //小孩数（0-无，1-只一个，2-多于一个）
	private String parentsLiveWith; 				  //和父母一起生活

	private String cardNo;                            //身份证号码


	private String yiDiLian;              //异地恋
	private String iLikeType;							//我喜欢的类型
	/**
	 * Typed as ArrayList, unlike listImage and listSeeMe, so its setter accepts only ArrayList
	 * instances.
	 */
	private ArrayList<String> listHobby;			//爱好列表
	private ArrayList<String> listDisposition;		//性情
	/**
	 * Null until set; callers that iterate it must handle null.
	 */
	private List<Image> listImage;                  //相册列表
	private List<SeeMe> listSeeMe;                  //近期看过我的人列表
	/**
	 * Null when no matcher has been set; no getter substitutes a default.
	 */
	private MatcherInfo matcherInfo;				//配对人
	private long followNum; 						//粉丝数
	private int isFollow;							//是否关注（0-没有关注，1-已关注，2-为自己）
	private int isVerifyIdentity;		            //是否已经认证 0,：未认证身份，1：通过认证
	private int isVerifyMobile;		 	            //是否已经认证手机号 0:未认证手机号码，1：通过手机认证
	/**
	 * Separate from isVerifyIdentity; each flag is set on its own and neither setter touches the
	 * other.
	 */
	private int isVerifyServiceman;                  //是否通过人工身份认证 0:未认证则显示上传证件红点，1：已经认证
	private String nameState;						  //姓名审核状态
	/**
	 * The explicit 0 here and on onlineState equals Java's int default, which is the code the
	 * notes give for default and offline.
	 */
	private int monologueState=0;					  //独白审核状态0:默认、1:未审核、2:审核通过、3:未通过审核
	private int onlineState=0;						  //在线状态3:隐身、4:忙碌、0:离线、1:在线、2:在线可聊
	
	/**
	 * 用户信息完善度
	 */
	private int infoLevel;
	
	/**
	 * Text like birthday; never parsed in this class.
	 */
	private String loginTime;                        //登录时间

	public String getCharm() {
		return charm;
	}

	public void setCharm(String charm) {
		this.charm = charm;
	}

	public Area getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(Area nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getHouseStatus() {
		return houseStatus;
	}

	public void setHouseStatus(String houseStatus) {
		this.houseStatus = houseStatus;
	}

	public String getChildStatus() {
		return childStatus;
	}

	public void setChildStatus(String childStatus) {
		this.childStatus = childStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ArrayList<String> getListHobby() {
		return listHobby;
	}

	/**
	 * Replaces the list reference, not its contents; passing null clears it.
	 */
	public void setListHobby(ArrayList<String> listHobby) {
		this.listHobby = listHobby;
	}

	public ArrayList<String> getListDisposition() {
		return listDisposition;
	}

	public void setListDisposition(ArrayList<String> listDisposition) {
		this.listDisposition = listDisposition;
	}

	public List<Image> getListImage() {
		return listImage;
	}

	public void setListImage(List<Image> listImage) {
		this.listImage = listImage;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public MatcherInfo getMatcherInfo() {
		return matcherInfo;
	}

	public void setMatcherInfo(MatcherInfo matcherInfo) {
		this.matcherInfo = matcherInfo;
	}

	/**
	 * Static, so it reads the constant without an instance and is not an instance property getter.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The accessor names keep the lowercase i right after get and set, matching the field name as
	 * written.
	 */
	public String getiLikeType() {
		return iLikeType;
	}

	public void setiLikeType(String iLikeType) {
		this.iLikeType = iLikeType;
	}

	public int getInfoLevel() {
		return infoLevel;
	}

	public void setInfoLevel(int infoLevel) {
		this.infoLevel = infoLevel;
	}

	public int getBeanCurrencyCount() {
		return beanCurrencyCount;
	}

	public void setBeanCurrencyCount(int beanCurrencyCount) {
		this.beanCurrencyCount = beanCurrencyCount;
	}

	public List<SeeMe> getListSeeMe() {
		return listSeeMe;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getListSeeMe.
	 */
	public void setListSeeMe(List<SeeMe> listSeeMe) {
		this.listSeeMe = listSeeMe;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public String getYiDiLian() {
		return yiDiLian;
	}

	public void setYiDiLian(String yiDiLian) {
		this.yiDiLian = yiDiLian;
	}
	public String getPremaritalSex() {
		return premaritalSex;
	}
	public void setPremaritalSex(String premaritalSex) {
		this.premaritalSex = premaritalSex;
	}
	public String getParentsLiveWith() {
		return parentsLiveWith;
	}
	public void setParentsLiveWith(String parentsLiveWith) {
		this.parentsLiveWith = parentsLiveWith;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public int getIsVipUser() {
		return isVipUser;
	}
	public void setIsVipUser(int isVipUser) {
		this.isVipUser = isVipUser;
	}
	public int getIsMonthly() {
		return isMonthly;
	}
	public void setIsMonthly(int isMonthly) {
		this.isMonthly = isMonthly;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getNameState() {
		return nameState;
	}
	public void setNameState(String nameState) {
		this.nameState = nameState;
	}
	public int getMonologueState() {
		return monologueState;
	}
	public void setMonologueState(int monologueState) {
		this.monologueState = monologueState;
	}
	public int getOnlineState() {
		return onlineState;
	}
	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}
	public int getIsBeanUser() {
		return isBeanUser;
	}
	public void setIsBeanUser(int isBeanUser) {
		this.isBeanUser = isBeanUser;
	}
	public int getIsMatchmakerUser() {
		return isMatchmakerUser;
	}
	public void setIsMatchmakerUser(int isMatchmakerUser) {
		this.isMatchmakerUser = isMatchmakerUser;
	}
	public int getBloodType() {
		return bloodType;
	}
	public void setBloodType(int bloodType) {
		this.bloodType = bloodType;
	}
	public int getIsVerifyIdentity() {
		return isVerifyIdentity;
	}
	public void setIsVerifyIdentity(int isVerifyIdentity) {
		this.isVerifyIdentity = isVerifyIdentity;
	}
	public int getIsVerifyMobile() {
		return isVerifyMobile;
	}
	public void setIsVerifyMobile(int isVerifyMobile) {
		this.isVerifyMobile = isVerifyMobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public long getFollowNum() {
		return followNum;
	}

	/**
	 * followNum is a long, unlike the other counts here, so it is not limited to the int range.
	 */
	public void setFollowNum(long followNum) {
		this.followNum = followNum;
	}
	public int getIsVerifyServiceman() {
		return isVerifyServiceman;
	}
	public void setIsVerifyServiceman(int isVerifyServiceman) {
		this.isVerifyServiceman = isVerifyServiceman;
	}

}
