/*
 * A serializable record of one notification, holding its id, a worker id, a send time, a subject
 * and a content text. It has no logic: each getter returns exactly what its setter stored, and
 * every field starts as null.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 手机端：判断是否有新消息的实体
 */
public class MobileNotify implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer mobileNotifyId;
	
	private Integer workerId;
	
	/**
	 * Stored as a BigDecimal rather than a date type, and this class gives the number no unit or
	 * format.
	 */
	private BigDecimal sendTime;
	
	private String notifySubject;
	
	private String notifyContent;

	public Integer getMobileNotifyId() {
		return mobileNotifyId;
	}

	public void setMobileNotifyId(Integer mobileNotifyId) {
		this.mobileNotifyId = mobileNotifyId;
	}

	public Integer getWorkerId() {
		return workerId;
	}

	public void setWorkerId(Integer workerId) {
		this.workerId = workerId;
	}

	public BigDecimal getSendTime() {
		return sendTime;
	}

	public void setSendTime(BigDecimal sendTime) {
		this.sendTime = sendTime;
	}

	public String getNotifySubject() {
		return notifySubject;
	}

	public void setNotifySubject(String notifySubject) {
		this.notifySubject = notifySubject;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
