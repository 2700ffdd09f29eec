/*
 * Pairs two lists of ScheduleReq, scheduleList and shareScheduleList, in one object. Unlike the
 * other entities here, it is not Serializable, and its fields are package-visible.
 */
package com.milatia.facecard.entity;

import java.util.List;

public class ScheduleAll {
	
	List<ScheduleReq>  scheduleList;
	
	List<ScheduleReq>  shareScheduleList;

	public List<ScheduleReq> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(List<ScheduleReq> scheduleList) {
		this.scheduleList = scheduleList;
	}

	public List<ScheduleReq> getShareScheduleList() {
		return shareScheduleList;
	}

	public void setShareScheduleList(List<ScheduleReq> shareScheduleList) {
		this.shareScheduleList = shareScheduleList;
	}
	
	

}
