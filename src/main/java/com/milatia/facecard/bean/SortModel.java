/*
 * Serializable contact record. Name and letter can be set, while the worker fields (name, phone,
 * photo, gender, job, department, email) have getters only, so they can be filled only by a parser
 * or serializer that writes fields directly.
 */
package com.milatia.facecard.bean;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class SortModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * 首字母
	 */
	private String letter;

	private String workerName;

	private String phoneNumber;

	private String photo;

	/**
	 * 0男
	 */
	private Integer gender;

	private String jobName;

	private String deptName;

	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getWorkerName() {
		return workerName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoto() {
		return photo;
	}

	public Integer getGender() {
		return gender;
	}

	public String getJobName() {
		return jobName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getEmail() {
		return email;
	}
}
