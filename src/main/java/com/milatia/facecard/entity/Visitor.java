/*
 * A serializable visitor record. It holds the visitor's id, name and photo, the company and worker
 * visited, invite and check times and state, and a begin/end window. It also carries device, group
 * and sync fields, display flags and a response message. It has no logic beyond accessors: each
 * getter returns what its setter stored, and every field starts as null.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class Visitor implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 访客Id
	 */
	private Integer csVisitorId;
	
	private String visitorName;

	private Integer companyId;
	
	/**
	 * 被访人公司
	 */
	private String companyName;

	private Integer workerId;
	
	/**
	 * 被访人姓名
	 */
	private String workerName;
	
	private String visitorPhoto;
	
	/**
	 * The times here are BigDecimal values whose unit this class does not fix, and beginTime and
	 * endTime are not checked against each other.
	 */
	private BigDecimal inviteTime;
	
	private Integer checkState;
	
	private BigDecimal checkTime;
	
	private Integer groupId;
	
	private Integer addUserId;
	
	private BigDecimal beginTime;
	
	private BigDecimal endTime;
	
	private Integer deviceId;

	/**
	 * Kept as a String here, while Review uses an Integer and ReviewNode an int for a field of the
	 * same name, so values need conversion before they can be compared across classes.
	 */
	private String validFlag;
	
	private Integer syncState;
	
	/**
	 * isGuest and isVisitor are plain strings rather than booleans. Nothing here limits which
	 * values they take or keeps the two consistent.
	 */
	private String isGuest;
	
	private String isVisitor;
	
	private String workerIdEncode;

	private String responseMsg;
	
	/**
	 * Declared explicitly because the name-taking constructor below would otherwise leave Visitor
	 * with no no-argument constructor.
	 */
	public Visitor() {
		super();
	}

	/**
	 * Sets only visitorName, so every other field, the id included, stays null until its setter is
	 * called.
	 */
	public Visitor(String visitorName) {
		super();
		this.visitorName = visitorName;
	}
	
	public String getIsVisitor() {
		return isVisitor;
	}

	public void setIsVisitor(String isVisitor) {
		this.isVisitor = isVisitor;
	}

	public String getIsGuest() {
		return isGuest;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	public void setCsVisitorId(Integer csVisitorId) {
		this.csVisitorId = csVisitorId;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public void setWorkerId(Integer workerId) {
		this.workerId = workerId;
	}

	public void setVisitorPhoto(String visitorPhoto) {
		this.visitorPhoto = visitorPhoto;
	}

	public void setInviteTime(BigDecimal inviteTime) {
		this.inviteTime = inviteTime;
	}

	public void setCheckState(Integer checkState) {
		this.checkState = checkState;
	}

	public void setCheckTime(BigDecimal checkTime) {
		this.checkTime = checkTime;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setAddUserId(Integer addUserId) {
		this.addUserId = addUserId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public void setBeginTime(BigDecimal beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(BigDecimal endTime) {
		this.endTime = endTime;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	public void setSyncState(Integer syncState) {
		this.syncState = syncState;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public void setWorkerIdEncode(String workerIdEncode) {
		this.workerIdEncode = workerIdEncode;
	}

	public Integer getCsVisitorId() {
		return csVisitorId;
	}

	public String getVisitorName() {
		return visitorName;
	}

	public Integer getWorkerId() {
		return workerId;
	}

	public String getVisitorPhoto() {
		return visitorPhoto;
	}

	public BigDecimal getInviteTime() {
		return inviteTime;
	}

	public Integer getCheckState() {
		return checkState;
	}

	public BigDecimal getCheckTime() {
		return checkTime;
	}

	public String getWorkerName() {
		return workerName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public Integer getAddUserId() {
		return addUserId;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public BigDecimal getBeginTime() {
		return beginTime;
	}

	public BigDecimal getEndTime() {
		return endTime;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public Integer getSyncState() {
		return syncState;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public String getWorkerIdEncode() {
		return workerIdEncode;
	}

	/**
	 * Returns the fixed stream id 1L used when Visitor objects are serialized.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}


	
}
