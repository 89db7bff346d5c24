/*
 * Holds push-notification settings as a serializable bean: an on/off flag, an hour window, a
 * timed-push switch, a repeat delay and two loop times; setters store values without checks.
 */
package com.app.model;

import java.io.Serializable;

public class PushCfg implements Serializable {
	
	private static final long serialVersionUID = -5438097341240181786L;
	
	//是否打开推送 1:打开, 0:关闭
	private int isOpen=1;
	//开始推送时间 单位小时 24小时
	private int startTime=0;
	//结束推送时间 单位小时 24小时
	private int endTime=23;
	//前台 0:关闭定时推送, 1:开启定时推送
	private int isOpneJPush;
	//推送的隔延时间 单位：秒 如果延时时间不等于0就循环推送 ,0：不重复推送
	private int delayedTime;
	//后台循环通知 需要唤醒屏幕时间
	private long bgLoopTime;
	//前台循环通知 时间
	private long loopTime;

	public int getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	/**
	 * startTime and endTime default to 0 and 23, the first and last hour of a 24-hour day; nothing
	 * here checks their range or that start comes before end.
	 */
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	/**
	 * Left at the int default 0, unlike isOpen, which starts at 1.
	 */
	public int getIsOpneJPush() {
		return isOpneJPush;
	}
	public void setIsOpneJPush(int isOpneJPush) {
		this.isOpneJPush = isOpneJPush;
	}
	public int getDelayedTime() {
		return delayedTime;
	}
	public void setDelayedTime(int delayedTime) {
		this.delayedTime = delayedTime;
	}
	public long getBgLoopTime() {
		return bgLoopTime;
	}
	public void setBgLoopTime(long bgLoopTime) {
		this.bgLoopTime = bgLoopTime;
	}
	public long getLoopTime() {
		return loopTime;
	}
	public void setLoopTime(long loopTime) {
		this.loopTime = loopTime;
	}
	
}
