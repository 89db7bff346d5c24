/*
 * Carries the result of a login: token, session id, registration time, the logged-in User, a list
 * of UserBase entries, two int show flags and a list of recall tag strings. Every field is a plain
 * value with a getter and setter and no checks. Each starts as null, or as 0 for the two int
 * flags, until it is set.
 */
package com.app.model.response;

import com.app.model.User;
import com.app.model.UserBase;

import java.util.ArrayList;

public class LoginResponse {

    
    private  String token;
    private  String regTime;
    private  User user;
    private  ArrayList<UserBase> listUser;
    private  String sessionId;
    
    /**
     * These are plain ints, so a value that is never set reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    private  int isShowService;
    private  int isShowUploadImg;
    private  ArrayList<String> recallTags;

    
    
    public String getRegTime() {
        return regTime;
    }


    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }


    public String getToken() {
        return token;
    }


    public void setToken(String token) {
        this.token = token;
    }


    public User getUser() {
        return user;
    }


    public void setUser(User user) {
        this.user = user;
    }


    public ArrayList<UserBase> getListUser() {
        return listUser;
    }


    public void setListUser(ArrayList<UserBase> listUser) {
        this.listUser = listUser;
    }


    public String getSessionId() {
        return sessionId;
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public int getIsShowService() {
        return isShowService;
    }


    public void setIsShowService(int isShowService) {
        this.isShowService = isShowService;
    }


    public int getIsShowUploadImg() {
        return isShowUploadImg;
    }


    public void setIsShowUploadImg(int isShowUploadImg) {
        this.isShowUploadImg = isShowUploadImg;
    }


    public ArrayList<String> getRecallTags() {
        return recallTags;
    }


    public void setRecallTags(ArrayList<String> recallTags) {
        this.recallTags = recallTags;
    }
    
    

    
}
