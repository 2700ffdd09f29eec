/*
 * A serializable worker record. It joins identity data (ids, number, name, gender, birthday,
 * photo, phone, email), organization data (company, department, job, group, worker group) and
 * account fields (code, password, token, auth id). It also keeps add, operate, send and sync
 * bookkeeping. Every member is a plain field with a getter and setter. Only getCompanyName changes
 * what it returns, giving an empty string for null.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so Java derives the stream id from the class's shape. Adding,
 * removing or retyping a member changes that id, and older serialized Worker data can then no
 * longer be read.
 */
public class Worker implements Serializable {

	private Integer workerGroupId;

	private Integer addUserId;

	private String token;

	private Integer operateId;

	private BigDecimal operateTime;

	private String companyName;

	private String workerGroupName;

	/**
	 * validFlag is a String here, matching Visitor but not the numeric flags in Review and
	 * ReviewNode.
	 */
	private String validFlag;

	private Integer csAuthId;
	
	/**
	 * isAllowVisitor is an Integer rather than a boolean, and no code here limits its values.
	 */
	private Integer isAllowVisitor;
	
	private String code;
	
	/**
	 * password, code and token are stored and returned as given, with no transformation applied by
	 * this class.
	 */
	private String password;
	
	/**
	 * syncState, sendTime and responseMsg repeat fields of the same names in Visitor, and each
	 * class keeps its own copy.
	 */
	private Integer syncState;

	private BigDecimal sendTime;

	private String responseMsg;
	
	private String deptName;
	
	private String jobName;
	
	private Integer companyId;
	private Integer deptId;
	private String workerName;
	private String workerNo;
	/**
	 * gender is an Integer with no range check, so any number or null can be stored.
	 */
	private Integer gender;
	/**
	 * birthday, addTime, operateTime and sendTime are BigDecimal values whose unit this class
	 * leaves open.
	 */
	private BigDecimal birthday;
	private String photo;
	private Integer groupId;
	private String phoneNumber;
	/**
	 * csWorkerId and workerIdEncode are separate fields, and setting one does not compute or
	 * update the other.
	 */
	private Integer csWorkerId;
	private String workerIdEncode;
	
	private String email;
	
	public String getDeptName() {
		return deptName;
	}
	
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	
	public String getJobName() {
		return jobName;
	}
	
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getWorkerIdEncode() {
		return workerIdEncode;
	}

	public void setWorkerIdEncode(String workerIdEncode) {
		this.workerIdEncode = workerIdEncode;
	}

	public Integer getCsWorkerId() {
		return csWorkerId;
	}
	
	public void setCsWorkerId(Integer csWorkerId) {
		this.csWorkerId = csWorkerId;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getWorkerNo() {
		return workerNo;
	}

	public void setWorkerNo(String workerNo) {
		this.workerNo = workerNo;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public BigDecimal getBirthday() {
		return birthday;
	}

	public void setBirthday(BigDecimal birthday) {
		this.birthday = birthday;
	}

	public Integer getIsAllowVisitor() {
		return isAllowVisitor;
	}

	public void setIsAllowVisitor(Integer isAllowVisitor) {
		this.isAllowVisitor = isAllowVisitor;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getAddUserId() {
		return addUserId;
	}

	public void setAddUserId(Integer addUserId) {
		this.addUserId = addUserId;
	}
	
	/**
	 * 添加时间
	 */
	private BigDecimal addTime;

	public BigDecimal getAddTime() {
		return addTime;
	}

	public void setAddTime(BigDecimal addTime) {
		this.addTime = addTime;
	}
	
	public Integer getOperateId() {
		return operateId;
	}

	public void setOperateId(Integer operateId) {
		this.operateId = operateId;
	}

	public BigDecimal getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(BigDecimal operateTime) {
		this.operateTime = operateTime;
	}
	
	public Integer getWorkerGroupId() {
		return workerGroupId;
	}

	public void setWorkerGroupId(Integer workerGroupId) {
		this.workerGroupId = workerGroupId;
	}

	public String getCompanyName() {
		// Returns "" for a null company name so string use of the result does not fail, while the
		// field itself keeps null. Callers therefore cannot tell an unset name from an empty one.
		return companyName == null ? "" : companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getWorkerGroupName() {
		return workerGroupName;
	}

	public void setWorkerGroupName(String workerGroupName) {
		this.workerGroupName = workerGroupName;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public Integer getCsAuthId() {
		return csAuthId;
	}

	public void setCsAuthId(Integer csAuthId) {
		this.csAuthId = csAuthId;
	}

	public Integer getSyncState() {
		return syncState;
	}

	public void setSyncState(Integer syncState) {
		this.syncState = syncState;
	}

	public BigDecimal getSendTime() {
		return sendTime;
	}

	public void setSendTime(BigDecimal sendTime) {
		this.sendTime = sendTime;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
