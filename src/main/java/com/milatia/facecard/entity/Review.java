/*
 * A serializable record of one review step on a request. It joins ids and names for the reviewer,
 * the org worker, the company and the worker with a result, a comment, a time, an order number and
 * a valid flag. The single constructor fills only the reviewer id text, the order number and the
 * valid flag. Every other field is set through plain setters and read back unchanged, and nothing
 * here checks or derives values.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 审核(发布)实体
 */
public class Review implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer reviewId;
	
	private Integer requestId;
	
	private Integer reviewWorkerId;
	
	private String reviewWorkerName;
	
	private Integer orgWorkerId;
	
	private Integer companyId;
	
	private String companyName;
	
	private Integer workerId;
	
	private String workerName;
	
	private String orgWorkerName;
	
	private Integer reviewResult;
	
	private String comment;
	
	private BigDecimal reviewTime;
	
	private Integer orderNo;
	
	private Integer validFlag;
	
	/**
	 * The array is stored and returned by reference, so changing the array passed in or handed
	 * back also changes this object's contents.
	 */
	private String[] copyList;

	/**
	 * A primitive, so it starts false and can never be null, unlike the Integer fields around it.
	 */
	private boolean lastNode;
	
	/**
	 * A single string kept apart from the Integer reviewWorkerId. Setting one leaves the other
	 * untouched, and nothing here parses or splits it.
	 */
	private String reviewWorkerIds;
	
	private String reviewWorkerNames;

	public String getReviewWorkerNames() {
		return reviewWorkerNames;
	}

	public void setReviewWorkerNames(String reviewWorkerNames) {
		this.reviewWorkerNames = reviewWorkerNames;
	}

	/**
	 * 构造函数
	 * @param reviewWorkerIds
	 * @param orderNo
	 * @param validFlag
	 */
	public Review(String reviewWorkerIds, Integer orderNo, Integer validFlag) {
		// Because this constructor is declared, Java supplies no no-argument constructor, so every
		// new Review must pass these three values. All other fields stay null, and lastNode stays
		// false, until set.
		super();
		this.reviewWorkerIds = reviewWorkerIds;
		this.orderNo = orderNo;
		this.validFlag = validFlag;
	}
	
	public String getReviewWorkerIds() {
		return reviewWorkerIds;
	}

	public void setReviewWorkerIds(String reviewWorkerIds) {
		this.reviewWorkerIds = reviewWorkerIds;
	}

	public boolean isLastNode() {
		return lastNode;
	}

	public void setLastNode(boolean lastNode) {
		this.lastNode = lastNode;
	}

	public Integer getReviewId() {
		return reviewId;
	}

	public void setReviewId(Integer reviewId) {
		this.reviewId = reviewId;
	}

	public Integer getRequestId() {
		return requestId;
	}

	public void setRequestId(Integer requestId) {
		this.requestId = requestId;
	}

	public Integer getReviewWorkerId() {
		return reviewWorkerId;
	}

	public void setReviewWorkerId(Integer reviewWorkerId) {
		this.reviewWorkerId = reviewWorkerId;
	}

	public Integer getOrgWorkerId() {
		return orgWorkerId;
	}

	public void setOrgWorkerId(Integer orgWorkerId) {
		this.orgWorkerId = orgWorkerId;
	}

	public Integer getReviewResult() {
		return reviewResult;
	}

	public void setReviewResult(Integer reviewResult) {
		this.reviewResult = reviewResult;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public BigDecimal getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(BigDecimal reviewTime) {
		this.reviewTime = reviewTime;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(Integer validFlag) {
		this.validFlag = validFlag;
	}

	public String getReviewWorkerName() {
		return reviewWorkerName;
	}

	public void setReviewWorkerName(String reviewWorkerName) {
		this.reviewWorkerName = reviewWorkerName;
	}

	public String getOrgWorkerName() {
		return orgWorkerName;
	}

	public void setOrgWorkerName(String orgWorkerName) {
		this.orgWorkerName = orgWorkerName;
	}

	public String[] getCopyList() {
		return copyList;
	}

	public void setCopyList(String[] copyList) {
		this.copyList = copyList;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	/**
	 * Returns the fixed stream id 1L. Because it is declared rather than computed, adding or
	 * removing fields does not by itself change the id.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
