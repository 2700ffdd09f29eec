/*
 * Immutable event pair: msg names the event and object carries any payload, such as the count for
 * MyFragment.
 */
package com.milatia.facecard.entity;

/**
 * EventBus 消息
 */
public class EventMsg {

	private String msg;

	private Object object;

	public EventMsg(String msg, Object object) {
		this.msg = msg;
		this.object = object;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObject() {
		return object;
	}
}
