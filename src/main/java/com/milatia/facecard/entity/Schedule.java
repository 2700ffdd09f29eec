/*
 * A serializable schedule entry for one worker, holding its title, type id and name, date values,
 * begin and end time text, content, state, attached files and the worker's name. The getters for
 * title and content turn a null field into an empty string. Every other getter returns the stored
 * value, null included.
 */
package com.milatia.facecard.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 日程安排实体类
 */
public class Schedule implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 安排Id
	 */
	private Integer scheduleId;
	
	/**
	 * 员工Id
	 */
	private Integer workerId;
	
	/**
	 * 安排标题
	 */
	private String title;
	
	/**
	 * 安排类型 
	 */
	private Integer scheduleType;
	
	/**
	 * 安排类型名
	 */
	private String scheduleTypeName;
	
	/**
	 * 约会时间
	 */
	private BigDecimal scheduleDate;
	
	/**
	 * 约会时间
	 */
	private BigDecimal scheduleBigDecimal;
	
	/**
	 * 开始时间
	 */
	private String beginTime;
	
	/**
	 * 结束时间
	 */
	private String endTime;
	
	/**
	 * 会议内容
	 */
	private String content;
	
	/**
	 * 安排状态
	 */
	private Integer scheduleState;
	
	/**
	 * 附件列表
	 */
	private List<ScheduleFile> fileList;
	
	/**
	 *  工作人员名
	 */
	private String workerName;

	/**
	 * scheduleDate and scheduleBigDecimal are two separate fields with no link between them, so
	 * setting one leaves the other as it was.
	 */
	public BigDecimal getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(BigDecimal scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public Integer getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Integer scheduleId) {
		this.scheduleId = scheduleId;
	}

	public Integer getWorkerId() {
		return workerId;
	}

	public void setWorkerId(Integer workerId) {
		this.workerId = workerId;
	}

	public String getTitle() {
		// A null title comes back as "" while the field itself still holds null, so callers cannot
		// tell an unset title from an empty one.
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(Integer scheduleType) {
		this.scheduleType = scheduleType;
	}

	public BigDecimal getScheduleBigDecimal() {
		return scheduleBigDecimal;
	}

	public void setScheduleBigDecimal(BigDecimal scheduleBigDecimal) {
		this.scheduleBigDecimal = scheduleBigDecimal;
	}

	/**
	 * Begin and end times are free text, unlike the BigDecimal date fields, and nothing here
	 * checks that begin comes before end.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getContent() {
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getScheduleState() {
		return scheduleState;
	}

	public void setScheduleState(Integer scheduleState) {
		this.scheduleState = scheduleState;
	}

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getScheduleTypeName() {
		return scheduleTypeName;
	}

	public void setScheduleTypeName(String scheduleTypeName) {
		this.scheduleTypeName = scheduleTypeName;
	}

	public List<ScheduleFile> getFileList() {
		// Returns the stored list itself, possibly null, so edits made through it change this
		// schedule.
		return fileList;
	}

	public void setFileList(List<ScheduleFile> fileList) {
		this.fileList = fileList;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
