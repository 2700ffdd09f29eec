/*
 * Id and display name of one dictionary entry, with getters only.
 */
package com.milatia.facecard.entity;

/**
 * 数据字典值
 */
public class DataValue {

	private Integer sysDataValueId;

	private String valueName;

	public Integer getSysDataValueId() {
		return sysDataValueId;
	}

	public String getValueName() {
		return valueName;
	}
}
