/*
 * A serializable share group with its id, a workerId, a name, a mark, a member count, member id
 * and name lists, and a boolean state. All of these are read and written through plain accessors
 * with no checks.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.util.List;

public class ShareGroup implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Integer shareGroupId;
	
	/**
	 * A separate count that nothing here keeps equal to workerList.size(), so code that changes
	 * one must update the other itself.
	 */
	private Integer workerNum;
	
	private Integer workerId;
	
	private String shareGroupName;
	
	private String mark;
	
	/**
	 * workerList and workerNameList are independent lists. No code pairs their entries by index,
	 * and both getters return the stored list itself.
	 */
	private List<Integer>workerList;
	
	private List<String> workerNameList;
	
	private boolean state;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public Integer getShareGroupId() {
		return shareGroupId;
	}

	public void setShareGroupId(Integer shareGroupId) {
		this.shareGroupId = shareGroupId;
	}

	public Integer getWorkerNum() {
		return workerNum;
	}

	public void setWorkerNum(Integer workerNum) {
		this.workerNum = workerNum;
	}

	public Integer getWorkerId() {
		return workerId;
	}

	public void setWorkerId(Integer workerId) {
		this.workerId = workerId;
	}

	public String getShareGroupName() {
		return shareGroupName;
	}

	public void setShareGroupName(String shareGroupName) {
		this.shareGroupName = shareGroupName;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public List<Integer> getWorkerList() {
		return workerList;
	}

	public void setWorkerList(List<Integer> workerList) {
		this.workerList = workerList;
	}

	public List<String> getWorkerNameList() {
		return workerNameList;
	}

	public void setWorkerNameList(List<String> workerNameList) {
		this.workerNameList = workerNameList;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
