/*
 * Schedule extended with the BigDecimal date it belongs to, which can only be read.
 */
package com.milatia.facecard.entity;

import java.math.BigDecimal;

/**
 * 日程列表项：日程及其日期
 */
public class ScheduleReq extends Schedule {

	private static final long serialVersionUID = 1L;

	private BigDecimal date;

	public BigDecimal getDate() {
		return date;
	}
}
