/*
 * Collects the profile values a user edits before they are uploaded: monologue, nickname,
 * birthday, two Area places, height and weight, a set of coded Integer attributes, two Integer
 * lists and a MatcherInfo. Every field is a reference type and there is no explicit constructor,
 * so each value stays null until its setter is called. Callers fill only what changed, and the
 * class itself adds no defaults and no checks.
 */
package com.app.model.request;

import com.app.model.Area;
import com.app.model.MatcherInfo;

import java.util.ArrayList;

public class UploadMyInfoRequest {
    
	private String monologue;
	private String nickName;
	
	
	
  //个人资料   ============================================
    private   String birthday;
    private   Integer constellationId;
    private   Area area;
    private   Area nativePlace;
    private   String height;
    private   String weight;
    
    /**
     * Each coded value is a boxed Integer, so null stands for a value not chosen, and the class
     * enforces no range on any of them.
     */
    private   Integer bloodType;
    private   Integer maritalStatus;
    private   Integer houseStatus;
    private   Integer yiDiLian;
    private   Integer premaritalSex;
    private   Integer parentsLiveWith;
    private   Integer childStatus;
    private   Integer diploma;
    private   Integer work;

    private   Integer income;
    /**
     * The lists are stored and returned as the same reference, so a caller that changes a list
     * after setting or getting it also changes this request.
     */
    private   ArrayList<Integer> listHobby;
    private   ArrayList<Integer> listDisposition;
    
    private   MatcherInfo matcherInfo;
    private   Integer iLikeType;
    private   Integer charm;
    
    
    
    
    
    public String getMonologue() {
        return monologue;
    }
    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public ArrayList<Integer> getListHobby() {
        return listHobby;
    }
    public void setListHobby(ArrayList<Integer> listHobby) {
        this.listHobby = listHobby;
    }
    public ArrayList<Integer> getListDisposition() {
        return listDisposition;
    }
    public void setListDisposition(ArrayList<Integer> listDisposition) {
        this.listDisposition = listDisposition;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public Area getArea() {
        return area;
    }
    public void setArea(Area area) {
        this.area = area;
    }
    public Area getNativePlace() {
        return nativePlace;
    }
    public void setNativePlace(Area nativePlace) {
        this.nativePlace = nativePlace;
    }
    public String getHeight() {
        return height;
    }
    public void setHeight(String height) {
        this.height = height;
    }
    public String getWeight() {
        return weight;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    /**
     * Returns an int by unboxing the Integer field, so it throws NullPointerException if
     * setBloodType has not been called or was given null.
     */
    public  int getBloodType() {
        return bloodType;
    }
    public  void setBloodType(Integer bloodType) {
        this.bloodType = bloodType;
    }
    
    /**
     * Unboxes like getBloodType, so it throws NullPointerException while diploma is still null.
     */
    public  int getDiploma() {
        return diploma;
    }
    public  void setDiploma(Integer diploma) {
        this.diploma = diploma;
    }
    public  Integer getWork() {
        return work;
    }
    public  void setWork(Integer work) {
        this.work = work;
    }
    
    public  Integer getIncome() {
        return income;
    }
    public  void setIncome(Integer income) {
        this.income = income;
    }
    public  Integer getCharm() {
        return charm;
    }
    public  void setCharm(Integer charm) {
        this.charm = charm;
    }
    public  Integer getMaritalStatus() {
        return maritalStatus;
    }
    public  void setMaritalStatus(Integer maritalStatus) {
        this.maritalStatus = maritalStatus;
    }
    
    public Integer getHouseStatus() {
        return houseStatus;
    }
    public void setHouseStatus(Integer houseStatus) {
        this.houseStatus = houseStatus;
    }
    public Integer getYiDiLian() {
        return yiDiLian;
    }
    public void setYiDiLian(Integer yiDiLian) {
        this.yiDiLian = yiDiLian;
    }
    /**
     * The lowercase i after get and set keeps these accessor names aligned with the field name
     * iLikeType.
     */
    public Integer getiLikeType() {
        return iLikeType;
    }
    public void setiLikeType(Integer iLikeType) {
        this.iLikeType = iLikeType;
    }
    public Integer getPremaritalSex() {
        return premaritalSex;
    }
    public void setPremaritalSex(Integer premaritalSex) {
        this.premaritalSex = premaritalSex;
    }
    public Integer getParentsLiveWith() {
        return parentsLiveWith;
    }
    public void setParentsLiveWith(Integer parentsLiveWith) {
        this.parentsLiveWith = parentsLiveWith;
    }
    public Integer getChildStatus() {
        return childStatus;
    }
    public void setChildStatus(Integer childStatus) {
        this.childStatus = childStatus;
    }
    public MatcherInfo getMatcherInfo() {
        return matcherInfo;
    }
    public void setMatcherInfo(MatcherInfo matcherInfo) {
        this.matcherInfo = matcherInfo;
    }
    public Integer getConstellationId() {
        return constellationId;
    }
    /**
     * Takes a primitive int that is boxed into the field, so this setter can never reset the value
     * to null, while the getter returns null before the first call.
     */
    public void setConstellationId(int constellationId) {
        this.constellationId = constellationId;
    }

    
    
}
