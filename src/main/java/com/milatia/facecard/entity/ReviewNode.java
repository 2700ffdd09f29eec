/*
 * A serializable node of a review flow, linked to its flow through reviewFlowId. It carries the
 * node's worker id and name text, an order number, a condition number, a valid flag and a
 * last-node mark, all read and written through plain accessors.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;

public class ReviewNode implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer reviewNodeId;
	
	private Integer reviewFlowId;
	
	/**
	 * Held as a String, unlike the Integer worker ids in the other entities, and nothing here
	 * parses it.
	 */
	private String nodeWorkerId;
	
	private String nodeWorkerName;
	
	private Integer orderNo;
	
	private Integer conditionNum;
	
	/**
	 * A primitive int, so an unset flag reads as 0 rather than null.
	 */
	private int validFlag;
	
	private boolean lastNode;

	public int getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(int validFlag) {
		this.validFlag = validFlag;
	}

	public boolean isLastNode() {
		return lastNode;
	}

	public void setLastNode(boolean lastNode) {
		this.lastNode = lastNode;
	}

	public Integer getReviewNodeId() {
		return reviewNodeId;
	}

	public void setReviewNodeId(Integer reviewNodeId) {
		this.reviewNodeId = reviewNodeId;
	}

	public Integer getReviewFlowId() {
		return reviewFlowId;
	}

	public void setReviewFlowId(Integer reviewFlowId) {
		this.reviewFlowId = reviewFlowId;
	}

	public String getNodeWorkerId() {
		return nodeWorkerId;
	}

	public void setNodeWorkerId(String nodeWorkerId) {
		this.nodeWorkerId = nodeWorkerId;
	}

	public String getNodeWorkerName() {
		return nodeWorkerName;
	}

	public void setNodeWorkerName(String nodeWorkerName) {
		this.nodeWorkerName = nodeWorkerName;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getConditionNum() {
		return conditionNum;
	}

	public void setConditionNum(Integer conditionNum) {
		this.conditionNum = conditionNum;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
