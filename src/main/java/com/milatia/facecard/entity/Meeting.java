/*
 * Serializable meeting record: subject, content, room, date, meeting and sign-in time windows,
 * creation time and attached files. Only fileList can be replaced after creation; every other
 * field has a getter only.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 会议实体
 */
public class Meeting implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer meetingId;

	private String meetingSubject;

	private String content;

	private String remark;

	private String roomName;

	/**
	 * The meeting date is a BigDecimal, while its times of day are kept as separate strings.
	 */
	private BigDecimal meetingDate;

	/**
	 * HH:mm
	 */
	private String beginTime;

	private String endTime;

	private String signBeginTime;

	private String signEndTime;

	private BigDecimal addTime;

	private List<MeetingFile> fileList;

	public Integer getMeetingId() {
		return meetingId;
	}

	public String getMeetingSubject() {
		return meetingSubject;
	}

	public String getContent() {
		return content;
	}

	public String getRemark() {
		return remark;
	}

	public String getRoomName() {
		return roomName;
	}

	public BigDecimal getMeetingDate() {
		return meetingDate;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getSignBeginTime() {
		return signBeginTime;
	}

	public String getSignEndTime() {
		return signEndTime;
	}

	public BigDecimal getAddTime() {
		return addTime;
	}

	public List<MeetingFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<MeetingFile> fileList) {
		this.fileList = fileList;
	}
}
