/*
 * Pairs one visitor's UserBase with the time of the visit as text, in a serializable bean whose
 * setters store values unchanged.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 看过我的人
 */
public class SeeMe implements Serializable {
	
	private static final long serialVersionUID = -4372947279658043128L;
	
	private String time;//看过我时间
	private UserBase userBase;//看过我用户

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
	
	

}
