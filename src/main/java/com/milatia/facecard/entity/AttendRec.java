package com.milatia.facecard.entity;

import java.math.BigDecimal;

/**
 * 考勤记录
 */
public class AttendRec {

	/**
	 * 上班时间 HH:mm:ss
	 */
	private String beginTime;

	/**
	 * 下班时间 HH:mm:ss
	 */
	private String endTime;

	private BigDecimal onDutyTime;

	private BigDecimal offDutyTime;

	/**
	 * 0正常 1迟到 2旷工 6外出 7出差 8请假 9缺勤
	 */
	private Integer onDutyState;

	/**
	 * 0正常 1早退 6外出 7出差 8请假 9缺勤
	 */
	private Integer offDutyState;

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public BigDecimal getOnDutyTime() {
		return onDutyTime;
	}

	public BigDecimal getOffDutyTime() {
		return offDutyTime;
	}

	public Integer getOnDutyState() {
		return onDutyState;
	}

	public Integer getOffDutyState() {
		return offDutyState;
	}
}
