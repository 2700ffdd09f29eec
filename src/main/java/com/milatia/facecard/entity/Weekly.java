/*
 * Weekly report of one worker for a given year and week number, with four free-text sections: work
 * done, summary, next week's plan and help needed. Every field has a getter and setter. year and
 * week are primitive ints, so an unset report has 0 for both, while workerId stays null.
 */
package com.milatia.facecard.entity;

/**
 * 周报实体
 */
public class Weekly {

	private Integer workerId;

	private int year;

	private int week;

	/**
	 * 本周完成工作
	 */
	private String weekContent;

	/**
	 * 本周工作总结
	 */
	private String weekSummary;

	/**
	 * 下周工作计划
	 */
	private String nextPlan;

	/**
	 * 需协调与帮助
	 */
	private String neededHelp;

	public Integer getWorkerId() {
		return workerId;
	}

	public void setWorkerId(Integer workerId) {
		this.workerId = workerId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getWeekContent() {
		return weekContent;
	}

	public void setWeekContent(String weekContent) {
		this.weekContent = weekContent;
	}

	public String getWeekSummary() {
		return weekSummary;
	}

	public void setWeekSummary(String weekSummary) {
		this.weekSummary = weekSummary;
	}

	public String getNextPlan() {
		return nextPlan;
	}

	public void setNextPlan(String nextPlan) {
		this.nextPlan = nextPlan;
	}

	public String getNeededHelp() {
		return neededHelp;
	}

	public void setNeededHelp(String neededHelp) {
		this.neededHelp = neededHelp;
	}
}
