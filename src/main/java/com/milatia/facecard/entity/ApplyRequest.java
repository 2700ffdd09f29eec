/*
 * Serializable approval request: who asked, the company, request and leave types, date range,
 * place, reason, copy recipients, review history and state. Identity and state fields such as
 * requestId, reviewId, companyName, addTime, checkState and the names have getters only, while the
 * form fields also have setters, so a request can be filled in on the client.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 申请实体
 */
public class ApplyRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer requestId;

	private Integer reviewId;

	private Integer workerId;

	private String workerName;

	private String companyName;

	private Integer requestType;

	private String requestTypeName;

	private Integer leaveType;

	private String leaveTypeName;

	/**
	 * 是否带薪 0是 1否
	 */
	private Integer isSalary;

	/**
	 * Dates are held as BigDecimal rather than a date type, so any conversion happens where they
	 * are read.
	 */
	private BigDecimal beginDate;

	private BigDecimal endDate;

	/**
	 * beginDutyOn and endDutyOff are primitive ints, so they are 0 when absent, unlike the Integer
	 * fields, which stay null.
	 */
	private int beginDutyOn;

	private int endDutyOff;

	private Double dateSpan;

	private String place;

	private String reason;

	/**
	 * String array that is null when absent; the getter and setter pass the same array object, not
	 * a copy.
	 */
	private String[] copyList;

	/**
	 * List of Review entries, null when absent; the getter returns the stored list itself.
	 */
	private List<Review> reviewList;

	private BigDecimal addTime;

	/**
	 * 0已通过 1未通过 2审核中
	 */
	private Integer checkState;

	private String reviewWorkerName;

	private String orgWorkerName;

	public Integer getRequestId() {
		return requestId;
	}

	public Integer getReviewId() {
		return reviewId;
	}

	public Integer getWorkerId() {
		return workerId;
	}

	public void setWorkerId(Integer workerId) {
		this.workerId = workerId;
	}

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public Integer getRequestType() {
		return requestType;
	}

	public void setRequestType(Integer requestType) {
		this.requestType = requestType;
	}

	public String getRequestTypeName() {
		return requestTypeName;
	}

	public Integer getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(Integer leaveType) {
		this.leaveType = leaveType;
	}

	public String getLeaveTypeName() {
		return leaveTypeName;
	}

	public Integer getIsSalary() {
		return isSalary;
	}

	public void setIsSalary(Integer isSalary) {
		this.isSalary = isSalary;
	}

	public BigDecimal getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(BigDecimal beginDate) {
		this.beginDate = beginDate;
	}

	public BigDecimal getEndDate() {
		return endDate;
	}

	public void setEndDate(BigDecimal endDate) {
		this.endDate = endDate;
	}

	public int getBeginDutyOn() {
		return beginDutyOn;
	}

	public void setBeginDutyOn(int beginDutyOn) {
		this.beginDutyOn = beginDutyOn;
	}

	public int getEndDutyOff() {
		return endDutyOff;
	}

	public void setEndDutyOff(int endDutyOff) {
		this.endDutyOff = endDutyOff;
	}

	public Double getDateSpan() {
		return dateSpan;
	}

	public void setDateSpan(Double dateSpan) {
		this.dateSpan = dateSpan;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String[] getCopyList() {
		return copyList;
	}

	public void setCopyList(String[] copyList) {
		this.copyList = copyList;
	}

	public List<Review> getReviewList() {
		return reviewList;
	}

	public void setReviewList(List<Review> reviewList) {
		this.reviewList = reviewList;
	}

	public BigDecimal getAddTime() {
		return addTime;
	}

	public Integer getCheckState() {
		return checkState;
	}

	public String getReviewWorkerName() {
		return reviewWorkerName;
	}

	public String getOrgWorkerName() {
		return orgWorkerName;
	}
}
