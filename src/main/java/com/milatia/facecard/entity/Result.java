/*
 * Response envelope: a numeric code, message text and an untyped result that callers must cast or
 * convert.
 */
package com.milatia.facecard.entity;

/**
 * 接口返回结果
 */
public class Result {

	private Integer code;

	private String returnMsg;

	private Object result;

	public Integer getCode() {
		return code;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public Object getResult() {
		return result;
	}
}
